package com.sydevia.activity.alarm.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.RecFaceMemberBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import alarmview.AlarmDataListener;
import api.ApiFactory;
import api.CloudApi;
import app.common.NonceGenerator;
import cloud.CloudManager;
import ib.ScreenUtils;
import retrofit2.Response;
import ui.AlarmView;
import utils.HashUtils;
import utils.MetaDataUtils;

/**
 * The alarm list under the live view: searches a device's alarm messages over a span of days
 * (newest first, a page at a time as the list scrolls), filters them by channel and type, and
 * loads the user's known faces for the rows. The search itself is the alarm edit page's
 * ({@link AlarmMsgEditPresenter}); this presenter drives it for an {@link AlarmDataListener}.
 */
public class AlarmPicVideoShowPresenter {

    private final AlarmDataListener listener;
    private final AlarmMsgEditPresenter search;
    private String devId;
    private List<RecFaceMemberBean> recFaceData = new ArrayList<>();

    public AlarmPicVideoShowPresenter(AlarmDataListener listener) {
        this.listener = listener;
        this.search = new AlarmMsgEditPresenter(new ListenerView());
    }

    /** The page's context: the listener's when it is a shown fragment, else the application. */
    private Context getContext() {
        if (listener instanceof Fragment && ((Fragment) listener).getContext() != null) {
            return ((Fragment) listener).getContext();
        }
        return MyApplication.getInstance();
    }

    public void setDevice(String devId) {
        this.devId = devId;
        search.setDeviceSn(devId);
    }

    /** -1 for every channel. */
    public void setChannel(int channel) {
        search.setChannel(channel);
    }

    /** The type filter (several joined by "_"), sent with the next search. */
    public void setLabelText(String label) {
        search.setAlarmLabel(label);
    }

    public String getLabelText() {
        return search.alarmLabel;
    }

    /**
     * The messages found so far, of one type ("" or null for all) and channel (-1 for all);
     * {@code refresh} searches again with them.
     */
    public List<AlarmPicVideoInfo> loadAlarmList(String type, int channel, boolean refresh) {
        return search.loadAlarmList(type, channel, refresh);
    }

    /** Whether the last page of the search has arrived. */
    public boolean isSearchFinished() {
        return search.isSearchFinished();
    }

    /**
     * Whether the device's cloud pictures and videos are kept per channel (a recorder's channels
     * each have their own service), so the purchase tip is per channel too.
     */
    public boolean hasSelectedPics() {
        if (devId == null) {
            return false;
        }
        SysDevAbilityInfoBean bean = CloudManager.getInstance().getDeviceAbilityInfo(getContext(), devId);
        return bean != null && bean.getConfigSupports() != null
                && bean.getConfigSupports().containsKey("xmc.css.vid.enable.channels");
    }

    /** Searches the {@code days} days that end with the given day (its last second). */
    public void searchWithDayRange(Calendar day, int days) {
        if (day == null) {
            return;
        }
        Calendar start = (Calendar) day.clone();
        start.add(Calendar.DAY_OF_YEAR, -(Math.max(1, days) - 1));
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        search.setSearchStartTime(start);
        listener.setLoading(true);
        search.searchByDate((Calendar) day.clone());
    }

    /**
     * Searches the {@code days} days up to the given day; when jumping to an alarm the day was
     * already set to the alarm's day by the caller, so the search is the same.
     */
    public void searchWithDate(Calendar day, int days, boolean jumpToAlarm) {
        searchWithDayRange(day, days);
    }

    /** Searches the one given day (after a channel change). */
    public void searchByDate(Calendar day) {
        searchWithDayRange(day, 1);
    }

    /** The list is shown again: the last search runs again from its first page. */
    public void restartSearch() {
        if (search.searchStartTime == null || search.selectedDate == null) {
            return;
        }
        listener.setLoading(true);
        search.searchByDate(search.selectedDate);
    }

    /** Pull to refresh: drops what was found, so the next search starts empty from page 1. */
    public void resetSearch() {
        if (search.alarmGroups != null) {
            search.alarmGroups.clear();
        }
        if (search.picVideoInfos != null) {
            search.picVideoInfos.clear();
        }
        search.setPageNum(0);
        search.setSearchFinished(false);
    }

    /** Messages were deleted elsewhere: searches the same span again from the given start. */
    public void refreshFrom(Calendar start) {
        if (start == null || search.selectedDate == null) {
            return;
        }
        search.setSearchStartTime((Calendar) start.clone());
        search.searchByDate(search.selectedDate);
    }

    /** The list was scrolled to this first row: asks for the next page when near the end. */
    public void onScrollPosition(int position) {
        search.continueSearchIfNeeded(Math.max(0, position));
    }

    public Calendar getStartTime() {
        return search.searchStartTime;
    }

    public Calendar getEndTime() {
        return search.searchEndTime;
    }

    /** The day the search was made for. */
    public Calendar getSearchTime() {
        return search.selectedDate;
    }

    /** The last page asked for. */
    public int getSearchPage() {
        return search.pageNum;
    }

    /** The messages found, grouped by day (handed to the edit page). */
    public Object getSearchCache() {
        return search.alarmGroups;
    }

    public List<RecFaceMemberBean> getRecFaceData() {
        return recFaceData;
    }

    /**
     * Asks the cloud for the user's known faces of this device; the rows show their names. The
     * request is signed like the face marks of the list.
     */
    public void loadRecFaceMembers() {
        Context context = getContext();
        if (devId == null || DataCenter.getInstance().getLoginUserInfo() == null) {
            return;
        }
        try {
            String uuid = MetaDataUtils.getMetaData(context, "APP_UUID");
            String appKey = MetaDataUtils.getMetaData(context, "APP_KEY");
            String appSecret = MetaDataUtils.getMetaData(context, "APP_SECRET");
            String moveCardText = MetaDataUtils.getMetaData(context, "APP_MOVECARD");
            int moveCard = ScreenUtils.isNumeric(moveCardText) ? Integer.parseInt(moveCardText) : 0;
            String timestamp = NonceGenerator.generate();
            String signature = HashUtils.sign(uuid, appKey, appSecret, timestamp, moveCard);
            Map<String, Object> params = new HashMap<>();
            params.put("user", DataCenter.getInstance().getLoginUserInfo().getUserId());
            params.put("sn", devId);
            ApiFactory.create(CloudApi.class).getFaceMembers(uuid, appKey, timestamp, signature, params)
                    .enqueue(new RequestCallBack<BaseResponse<List<RecFaceMemberBean>>>() {
                        @Override
                        public void onSuccess(Response<BaseResponse<List<RecFaceMemberBean>>> response) {
                            if (response.body() != null && response.body().getData() != null) {
                                recFaceData = response.body().getData();
                                listener.onFaceMembersLoaded(recFaceData);
                                listener.onFaceDataUpdated();
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            // the rows keep the faces they had
                        }
                    });
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** The page closes: the search stops answering. */
    public void unregisterCallbacks() {
        if (search.sdkHandle != 0) {
            FunSDK.UnRegUser(search.sdkHandle);
            search.sdkHandle = 0;
        }
    }

    /** What the search reports, passed on to the list. */
    private class ListenerView implements AlarmView {

        @Override
        public Context getContext() {
            return AlarmPicVideoShowPresenter.this.getContext();
        }

        @Override
        public BaseActivity getBaseActivity() {
            if (listener instanceof Fragment && ((Fragment) listener).getActivity() instanceof BaseActivity) {
                return (BaseActivity) ((Fragment) listener).getActivity();
            }
            return null;
        }

        @Override
        public AlarmPicVideoInfo getCurrentAlarm() {
            return listener.getSelectedInfo();
        }

        @Override
        public void onChannelNamesLoaded() {
            // channel names are shown by the player above the list
        }

        @Override
        public void onCloudMediaUpdated() {
            // the list's clips are searched by its download helper
        }

        @Override
        public void onDeleteResult(boolean isOK) {
            // messages are deleted on the edit page
        }

        @Override
        public void onDeviceStateResult(boolean ok, int error) {
            listener.onSearchStateChanged(ok);
        }

        @Override
        public void onSearchFinished(boolean loadMore) {
            listener.onAlarmListUpdated(!search.isSearchFinished());
        }

        @Override
        public void setLoading(boolean show) {
            listener.setLoading(show);
        }
    }
}
