/*
 * Drives the device list screen: it registers with FunSDK and asks for online state, deletes
 * devices and re-adds cached ones, and opens cloud playback from a cloud date lookup. SDK answers
 * all come back through OnFunSDKResult, chosen by msg.what and told apart by ex.seq. A refresh
 * stores the number of devices queried in pendingRequests and each counted state reply lowers it.
 * At zero the refresh ends, cached devices are re-added and online devices are subscribed. When
 * the new-share feature is on and the user is logged in, an OtherShareDevPresenter loads shared
 * devices, and its list-loaded callback ends in refreshDevices. The view is driven through numeric
 * op codes passed to DeviceListView.updateView.
 */
package app.config;

import app.dorlario.AlarmDeviceManager;
import app.dorlario.DeviceLoginCallback;
import app.dorlario.NewMessageChecker;
import app.common.AppConfig;
import app.common.CacheHelper;
import app.common.CacheKeys;
import app.common.DeviceSecurityUtil;
import app.common.FishEyeFrameCache;
import app.common.LogUtil;
import app.common.ToastUtils;
import app.dialog.ShareUserDialog;
import app.share.ShareManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;

import codec.DataDecoder;

import errors.ErrorReporter;

import util.PreferenceHelper;
import ib.ScreenUtils;

import operations.DeviceOperation;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import contract.OtherShareDevView;

import listeners.OnDeviceStatusListener;

import progress.ProgressDialogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import presenter.OtherShareDevPresenter;

import qd.DeviceCapabilityHelper;

import loading.LoadingDialogHelper;

import app.share.ShareManager.ShareError;

import cloud.CloudManager;

import org.greenrobot.eventbus.EventBus;

/**
 * One object receives the SDK results, the login, share-manager and share-dialog callbacks, so the
 * shared fields below are read and written from all of these paths.
 */
public class DeviceListPresenter implements IFunSDKResult, DeviceLoginCallback, ShareManager.ResultListener, ShareUserDialog.ShareUserCallback {
    /**
     * The handler's only message code. Senders remove any queued copy before sending, so a burst
     * of status changes gives one notification.
     */
    private static final int MSG_NOTIFY_REFRESH = 0x100;
    public Activity activity;
    public int sdkHandle;
    /**
     * Walked by refreshDevices, the state replies and subscribeOnlineDevices. It starts as
     * DataCenter's list, but the 5093 branch replaces it with the freshly parsed list.
     */
    public List<SDBDeviceInfo> devices;
    public ShareManager shareManager;
    public DeviceListView view;
    public RelativeLayout listLayout;
    /**
     * getCurrentDevices returns this list instead of devices while listLayout is visible, so
     * position-based methods then index into it.
     */
    public List<SDBDeviceInfo> filteredDevices;
    /**
     * Milliseconds of the last refresh that actually started; onPullRefresh rejects pulls within
     * 5000 ms of it.
     */
    public long lastRefreshTime = 0;
    /**
     * Counts state replies still awaited in the current refresh. refreshDevices sets it to the
     * number of non-null devices, and each reply that is not seq 1000 or Integer.MAX_VALUE lowers
     * it by one.
     */
    public AtomicInteger pendingRequests;
    public boolean refreshing;
    /**
     * Together with pendingDevice, the slot that restoreDevice writes back into DataCenter's list;
     * -1 means nothing to restore.
     */
    public int pendingIndex;
    public SDBDeviceInfo pendingDevice;
    public Map<String, SystemFunctionBean> systemFunctionBeans = new HashMap<>();
    /**
     * Cached devices being re-added with seq 4096 upward. The 5004 branch removes each confirmed
     * entry and saves what is left back to the cache.
     */
    public List<SDBDeviceInfo> devicesToAdd;
    /**
     * Holds only the latest queryDevState caller; a later query replaces it before the earlier
     * reply arrives.
     */
    public DevStateCallback stateCallback;
    public DevShareQrCodeInfo qrCodeInfo;
    public OnDeviceStatusListener onlineListener;
    /**
     * Set by startNicknameChange and read, then cleared, by onNicknameSaved together with
     * pendingNickname.
     */
    public OtherShareDevUserBean pendingShareUser;
    public String pendingNickname;
    public OtherShareDevPresenter sharePresenter;

    /**
     * Notifies onlineListener first, then asks the view for op 1. Both are null-checked because
     * either may be unset when a delayed message fires.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NOTIFY_REFRESH) {
                if (onlineListener != null) {
                    onlineListener.onDevicesChanged();
                }
                if (view != null) {
                    view.updateView(1, 0, null);
                }
            }
        }
    };

    /**
     * FunSDK.RegUser must come first: every Sys call below passes sdkHandle so that its answer
     * returns to OnFunSDKResult. The share presenter is built last, and it is only built when its
     * conditions hold.
     */
    public DeviceListPresenter(Activity activity) {
        this.activity = activity;
        sdkHandle = FunSDK.RegUser(this);
        devices = DataCenter.getInstance().getDeviceList();
        shareManager = ShareManager.create(this);
        pendingRequests = new AtomicInteger();
        initSharePresenter();
    }

    /**
     * Writes the current time in whole seconds (milliseconds divided by 1000) into the SDK's
     * cached info for the device.
     */
    public void updateCacheTime(String devId) {
        FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000, 0, 0, "");
    }

    /**
     * Puts pendingDevice back at pendingIndex in DataCenter's list and redraws with op 0. It then
     * sets the index to -1 so a second call does nothing.
     */
    public final void restoreDevice(Message msg, MsgContent ex) {
        if (pendingIndex >= 0) {
            DataCenter.getInstance().getDeviceList().set(pendingIndex, pendingDevice);
            view.updateView(0, 0, 0);
            pendingIndex = -1;
        }
    }

    /**
     * Used as the unlink callback in deleteDeviceAt. The list index travels as the seq, so the
     * 5006 branch can find the device again.
     */
    private void deleteDevice(SDBDeviceInfo device, int index, boolean removeCache) {
        if (DataCenter.getInstance().containsDevice(device.getSN())) {
            FunSDK.SysDeleteDev(sdkHandle, DataDecoder.decode(device.st_0_Devmac), "", "", index);
        }
    }

    /**
     * Unregisters the SDK handle so no further results reach this object, then tears down the
     * share presenter and the share manager's event bus registration.
     */
    public void release() {
        FunSDK.UnRegUser(sdkHandle);
        if (sharePresenter != null) {
            sharePresenter.destroy();
        }
        if (shareManager != null) {
            shareManager.unregisterEventBus();
        }
    }

    /**
     * Dispatches every SDK answer on msg.what. msg.arg1 below zero is treated as failure
     * throughout, and ex.seq carries the caller's tag (state-query kind, list index or re-add
     * slot). Every branch returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            // Reached by the state queries. Their seq tells which kind: 0 from refreshDevices,
            // 1000 from queryDevState, Integer.MAX_VALUE from refreshDevState.
            case 5009: {
                // With no network the reply is otherwise ignored: the loading dialog is dismissed
                // and the refresh ends, leaving the pending counter as it is.
                if (DataCenter.getInstance().getNetworkType(activity) == 0) {
                    LoadingDialogHelper.getInstance(activity).dismiss();
                    finishRefresh();
                    return 0;
                }
                LoadingDialogHelper.getInstance(activity).dismiss();
                // seq 1000: single query with callback; Integer.MAX_VALUE: silent status refresh
                if (ex.seq == 1000) {
                    if (stateCallback != null) {
                        stateCallback.onResult();
                    }
                } else if (ex.seq != Integer.MAX_VALUE) {
                    // Only batch-refresh replies are counted. A lone seq 1000 or silent query must
                    // not push the batch counter toward completion.
                    pendingRequests.decrementAndGet();
                }
                // Each success reply updates the first device whose decoded mac equals ex.str,
                // then leaves the loop.
                if (msg.arg1 >= 0) {
                    for (SDBDeviceInfo device : devices) {
                        if (DataDecoder.decode(device.st_0_Devmac).equals(ex.str)) {
                            // Zero means offline and any positive value online; negative values
                            // take the error branch below.
                            boolean isOnline = msg.arg1 > 0;
                            if (isOnline != device.isOnline) {
                                device.isOnline = isOnline;
                            }

                            // Only for device types that DeviceCapabilityHelper supports, and only
                            // when a listener is set, is status code 10003 forwarded.
                            if (DeviceCapabilityHelper.isSupported(device.st_7_nType) && onlineListener != null) {
                                onlineListener.onStatusChanged(ex.str, 10003);
                            }

                            // A silent refresh notifies at once and returns, so it never reaches
                            // the completion check below. A counted reply instead schedules the
                            // notification 500 ms later, replacing any one already queued.
                            if (ex.seq == Integer.MAX_VALUE) {
                                LogUtil.log(activity, String.format("Dev[%s] is online status:%s", ex.str,
                                        device.isOnline));
                                handler.removeMessages(MSG_NOTIFY_REFRESH);
                                handler.sendEmptyMessage(MSG_NOTIFY_REFRESH);
                                return 0;
                            } else {
                                handler.removeMessages(MSG_NOTIFY_REFRESH);
                                handler.sendEmptyMessageDelayed(MSG_NOTIFY_REFRESH, 500);
                            }
                            break;
                        }
                    }
                    // Completion. Example: three devices queried gives pendingRequests 3, and the
                    // third counted success reply brings it to 0 and runs this block once.
                    if (pendingRequests.get() <= 0) {
                        finishRefresh();
                        if (CacheHelper.contains(activity, CacheKeys.getKey(activity))) {
                            List<SDBDeviceInfo> cacheList = (List<SDBDeviceInfo>) CacheHelper.load(activity,
                                    CacheKeys.getKey(activity));
                            // The cached list is kept in devicesToAdd so the 5004 replies can
                            // remove confirmed entries from it.
                            devicesToAdd = cacheList;
                            if (cacheList != null && cacheList.size() > 0) {

                                // seq from 4096 marks the re-adding of cached devices
                                for (int i = 0; i < devicesToAdd.size(); i++) {
                                    FunSDK.SysAddDevice(
                                            sdkHandle,
                                            DataDecoder.encodeDevice(devicesToAdd.get(i)),
                                            "",
                                            "",
                                            4096 + i);
                                }
                            }
                        }
                        // Subscription and pid update run after the states are known, because
                        // subscribeOnlineDevices keeps only devices now marked online.
                        subscribeOnlineDevices();
                        updateDevicePids();
                    }
                } else if (ex.seq != Integer.MAX_VALUE) {
                    // Failure replies do not change the counter. They end the refresh and report
                    // only when devices exist and the counter is already at or below zero.
                    if (devices.size() != 0 && pendingRequests.get() <= 0) {
                        finishRefresh();
                        ErrorReporter.getInstance().report(msg.what, msg.arg1, ex.str, false);
                    }
                }
            }
            break;
            // ex.seq is the list index given to SysDeleteDev by deleteDevice or deleteDeviceAt.
            case 5006: {
                LoadingDialogHelper.getInstance(activity).dismiss();
                if (msg.arg1 >= 0) {
                    // The device is read before handleDeleteResult removes that index; reading it
                    // afterwards would return the next device or null.
                    SDBDeviceInfo deleteDevInfo = DataCenter.getInstance().getDeviceByIndex(ex.seq);
                    String devName = null;
                    if (deleteDevInfo != null) {
                        String devMac = DataDecoder.decode(deleteDevInfo.st_0_Devmac);
                        PreferenceHelper.getInstance(activity).remove("device_push_" + devMac);
                        PreferenceHelper.getInstance(activity).remove("device_subscribe_status_" + devMac);
                        devName = devMac;
                    }
                    // After the two preference keys are removed above, handleDeleteResult writes
                    // them again as false and 0. The view then gets op 3 with the decoded mac, or
                    // null when the index was not found.
                    handleDeleteResult(msg, ex);
                    view.updateView(3, 0, devName);
                } else {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, ex.str, false);
                }
            }
            break;
            // Only successful replies for re-add seqs (4096 and up) that carry data are handled;
            // other 5004 replies are ignored.
            case 5004: {
                if (msg.arg1 >= 0 && ex.seq >= 4096 && ex.pData != null) {
                    if (devicesToAdd != null && devicesToAdd.size() > 0) {
                        for (Iterator<SDBDeviceInfo> iterator = devicesToAdd.iterator(); iterator.hasNext(); ) {
                            SDBDeviceInfo devicesToAddInfo = iterator.next();
                            // Matches by decoded mac against the decoded reply data. Every
                            // matching entry is removed through the iterator, so duplicates in the
                            // cache go too.
                            if (devicesToAddInfo != null && DataDecoder.decode(devicesToAddInfo.st_0_Devmac).equals(DataDecoder.decode(ex.pData))) {
                                iterator.remove();
                            }
                        }
                    }

                    // Saves the shrinking list on every confirmation. Example: two cached devices,
                    // re-added as seq 4096 and 4097; after both confirm, an empty list is saved.
                    CacheHelper.save(activity, (Serializable) devicesToAdd, CacheKeys.getKey(activity));
                }
            }
            break;
            // Parse failures are caught and only printed, so the refresh below still runs with the
            // previous devices list.
            case 5093: {
                try {
                    if (msg.arg1 >= 0) {
                        List<SDBDeviceInfo> tmpDeviceList = new ArrayList<>();
                        List<SDBDeviceInfo> tmpFishEyeList = new ArrayList<>();
                        // Replaces the field with the parsed list. The parser fills tmpDeviceList and
                        // tmpFishEyeList, and each of their entries is posted as a MessageEvent of
                        // type 11 or 12.
                        devices = DataCenter.getInstance().parseDeviceList(ex.pData, tmpDeviceList, tmpFishEyeList);
                        for (SDBDeviceInfo info : tmpDeviceList) {
                            EventBus.getDefault().post(new MessageEvent(11, info.getSN(), info.st_7_nType));
                        }

                        for (SDBDeviceInfo info : tmpFishEyeList) {
                            EventBus.getDefault().post(new MessageEvent(12, info.getSN(), info.st_7_nType));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With a share presenter, the shared devices are cleared and reloaded;
                // onSharedListLoaded below then ends in refreshDevices. Without one, the refresh
                // starts directly.
                if (sharePresenter != null) {
                    DataCenter.getInstance().clearSharedDevices();
                    sharePresenter.loadShareList();
                } else {
                    refreshDevices();
                }
            }
            break;
            // A success reply puts the saved device back through restoreDevice.
            case 5005: {
                if (msg.arg1 >= 0) {
                    restoreDevice(msg, ex);
                }
            }
            break;
            // The progress dialog is dismissed first, so every outcome below, including the early
            // exits, clears it.
            case 6017: {
                ProgressDialogHelper.dismiss();
                CloudMediaDatesBean bean = new CloudMediaDatesBean();
                boolean hasCloudData = false;

                // The do-while(false) lets each failed check break out to the single
                // no-cloud-video toast at the end.
                do {
                    if (msg.arg1 < 0 || StringUtils.isStringNULL(ex.str)) {
                        break;
                    }

                    List<CloudMediaDatesBean.CloudDate> list = bean.parseJsonV2(ex.str);
                    if (list == null || list.isEmpty()) {
                        break;
                    }
                    // Only the first returned date is used; it must match the yyyy-MM-dd HH:mm:ss
                    // pattern, or the ParseException leaves hasCloudData false.
                    String date = list.get(0).getTime();
                    if (StringUtils.isStringNULL(date)) {
                        break;
                    }

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date dateSeq = format.parse(date);
                        // Devices that support cloud playback open the portrait or landscape
                        // player with the date split into extras. Others open the playback
                        // calendar at that date.
                        if (DataCenter.getInstance().supportsCloudPlayback(DataCenter.getInstance().getCurrentDevId())) {
                            Intent skip;
                            if (DeviceSecurityUtil.isPortraitDevice(activity, DataCenter.getInstance().getCurrentDevId())) {
                                skip = new Intent(activity, CloudPlayBackPortraitActivity.class);
                            } else {
                                skip = new Intent(activity, CloudPlayBackActivity.class);
                            }
                            // Date.getYear counts from 1900, so 1900 is added back here and again
                            // in the calendar path.
                            skip.putExtra("year", dateSeq.getYear() + 1900);
                            skip.putExtra("month", dateSeq.getMonth());
                            skip.putExtra("day", dateSeq.getDate());
                            skip.putExtra("hour", dateSeq.getHours());
                            skip.putExtra("min", dateSeq.getMinutes());
                            skip.putExtra("sec", dateSeq.getSeconds());
                            skip.putExtra("devId", DataCenter.getInstance().getCurrentDevId());
                            skip.putExtra("devType", DataCenter.getInstance().getDevType(DataCenter.getInstance().getCurrentDevId()));
                            activity.startActivity(skip);
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateSeq);
                            calendar.set(Calendar.YEAR, dateSeq.getYear() + 1900);
                            MonitorActivity.launchPlaybackCalendar(
                                activity,
                                calendar,
                                DataCenter.getInstance().getCurrentDevId(),
                                0,
                                false,
                                DataCenter.getInstance().getDevType(DataCenter.getInstance().getCurrentDevId()),
                                true);
                        }
                        hasCloudData = true;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } while (false);

                // Shown when any check fails or the date fails to parse. When an activity was
                // started, the flag is true and no toast appears.
                if (!hasCloudData) {
                    Toast.makeText(activity, FunSDK.TS("Have_No_Cloud_Video"), Toast.LENGTH_LONG).show();
                }
            }
            break;
        }

        return 0;
    }

    /**
     * Same routing as the end of the 5093 branch, without clearing shared devices first.
     */
    public void refreshList() {
        if (sharePresenter != null) {
            sharePresenter.loadShareList();
        } else {
            refreshDevices();
        }
    }

    /**
     * Re-points the field at DataCenter's list, dropping any list the 5093 branch parsed.
     */
    public void reloadDevices() {
        devices = DataCenter.getInstance().getDeviceList();
    }

    /**
     * A pull while a refresh is running only stops the spinner, so two batches never share the
     * pending counter.
     */
    public void onPullRefresh() {
        if (refreshing) {
            // Ignore repeated requests
            view.setRefreshing(false);
            return;
        }
        // Example: a pull 3000 ms after the last started refresh gets the too-often toast. One at
        // 6000 ms proceeds: logged-in users clear the cloud cache and reload the account's device
        // list, and others only re-query the states.
        if (System.currentTimeMillis() - lastRefreshTime > 5000) {
            if (DataCenter.getInstance().isLoggedIn(activity)) {
                CloudManager.getInstance().clearCache();
                requestUserDevList();
            } else {
                refreshDevices();
            }
        } else {
            Toast.makeText(activity, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();

            finishRefresh();
        }
    }

    /**
     * Uses Integer.MAX_VALUE as seq, so replies update devices and notify at once without touching
     * the pending counter or the loading dialog's refresh.
     */
    public void refreshDevState(String deviceList) {
        if (!TextUtils.isEmpty(deviceList) && DataCenter.getInstance().getNetworkType(activity) != 0) {
            FunSDK.SysGetDevState(sdkHandle, deviceList, Integer.MAX_VALUE);
        }
    }

    /**
     * Uses seq 0.
     */
    public final void requestUserDevList() {
        FunSDK.SysGetCurrentUserDevList(sdkHandle, 0);
    }

    /**
     * Ends at once with no network or no devices. The view still gets finishRefresh so a pull
     * spinner stops.
     */
    public final void refreshDevices() {
        if (DataCenter.getInstance().getNetworkType(activity) == 0) {
            finishRefresh();
            return;
        }
        if (devices == null || devices.isEmpty()) {
            finishRefresh();
            return;
        }
        // The counter is reset before counting so leftovers from an earlier batch cannot end this
        // one early or late.
        pendingRequests.set(0);
        LoadingDialogHelper.getInstance(activity).show(FunSDK.TS("refresh_device_list"));
        refreshing = true;
        StringBuilder all = new StringBuilder();
        // Builds one semicolon-separated query and skips null entries. Example: devices A, null, B
        // gives "A;B;" and a counter of 2.
        for (int i = 0; i < devices.size(); i++) {
            SDBDeviceInfo d = devices.get(i);
            if (d != null) {
                all.append(DataDecoder.decode(d.st_0_Devmac) + ";");
                pendingRequests.incrementAndGet();
            }
        }
        FunSDK.SysGetDevState(sdkHandle, all.toString(), 0);

        // lastRefreshTime is set only here, so the throttle in onPullRefresh measures from the
        // last refresh that really started.
        CloudManager.getInstance().requestDeviceList(activity);
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Clears the in-progress flag that onPullRefresh checks and sends op 2 to the view.
     */
    public final void finishRefresh() {
        refreshing = false;
        if (view != null) {
            view.updateView(2, 0, 0);
        }
    }

    /**
     * Expects a JSON object whose data array holds objects with uuid and pid. Entries missing
     * either value are skipped, and each found pair is stored with ScreenUtils.
     */
    public final void updateDevicePids() {
        String callBack = FunSDK.GetFunStrAttr(29);
        try {
            JSONObject jsonObject = new JSONObject(callBack);
            if (jsonObject.has("data")) {
                JSONArray dataArray = jsonObject.optJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int index = 0; index < dataArray.length(); ++index) {
                        // A non-object entry throws here. The catch below then stops the loop, and
                        // the pairs saved before it remain saved.
                        JSONObject jsonObj = (JSONObject) dataArray.get(index);
                        if (jsonObj != null) {
                            String uuid = jsonObj.optString("uuid");
                            String pid = jsonObj.optString("pid");
                            if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(pid)) {
                                Log.e("jdoe","updateDevicePid devId:"+uuid+" pid:"+pid);
                                ScreenUtils.saveDevicePid(activity, uuid, pid);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pos indexes the current list (filtered or full). Out-of-range positions do nothing, and a
     * null entry gives the delete-failed toast.
     */
    public void deleteDeviceAt(int pos) {
        List<SDBDeviceInfo> ds = getCurrentDevices();
        if (pos >= 0 && ds != null && pos <= ds.size() - 1) {
            final SDBDeviceInfo deviceInfo = ds.get(pos);
            if (deviceInfo == null) {
                Toast.makeText(activity, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The 5006 branch, or the share's answer, dismisses the loading dialog shown here.
            LoadingDialogHelper.getInstance(activity).show(FunSDK.TS("Waiting2"));
            // The index is taken from DataCenter's full list, not from pos. Example: filtered
            // position 0 may be full-list index 4, and 4 is the seq the 5006 branch looks up.
            final int dPos = DataCenter.getInstance().getDeviceList().indexOf(deviceInfo);
            final OtherShareDevUserBean user = deviceInfo.getOtherShareDevUserBean();
            // With a share bean and a share presenter, the share is given back (rejectShare) and
            // this method returns.
            if (user != null && sharePresenter != null) {
                sharePresenter.rejectShare(user);
                return;
            }
            // When cloud alarms are enabled, an UNLINK operation is posted and the SDK delete
            // happens in its callback; otherwise the delete is sent directly.
            if (AlarmDeviceManager.isCloudEnabled(activity)) {
                EventBus.getDefault().post(new DeviceOperation(deviceInfo.getSN(), DeviceOperation.OperationType.UNLINK, success -> deleteDevice(deviceInfo, dPos, success)));
            } else {
                if (DataCenter.getInstance().containsDevice(deviceInfo.getSN())) {
                    FunSDK.SysDeleteDev(sdkHandle, DataDecoder.decode(deviceInfo.st_0_Devmac), "", "", dPos);
                }
            }
        }
    }

    /**
     * Removes the device at the reply's seq from DataCenter and tells CloudManager. It posts
     * MessageEvent 6 with the mac and name, clears the fish-eye frame and resets push and
     * subscribe preferences. A stale index that finds nothing does nothing, not even the toast.
     */
    public final void handleDeleteResult(Message msg, MsgContent ex) {
        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByIndex(ex.seq);
        if (sdbDeviceInfo != null) {
            String mac = DataDecoder.decode(sdbDeviceInfo.st_0_Devmac);
            String name = sdbDeviceInfo.getDevName();
            DataCenter.getInstance().removeDeviceByIndex(ex.seq);
            CloudManager.getInstance().onDeviceDeleted(mac);
            CloudManager.getInstance().refreshCache();
            MessageEvent event = new MessageEvent(6, mac, sdbDeviceInfo.st_7_nType);
            event.setDevName(name);
            EventBus.getDefault().post(event);
            // The lookup key is the mac followed by the digit 0 (string concatenation), while
            // removeFrame is given the bare mac.
            if (FishEyeFrameCache.getInstance().getFrame(mac + 0) != null) {
                FishEyeFrameCache.getInstance().removeFrame(mac);
            }
            PreferenceHelper.getInstance(activity).putBoolean("device_push_" + mac, false);
            PreferenceHelper.getInstance(activity).putInt("device_subscribe_status_" + mac, 0);
            Toast.makeText(activity, FunSDK.TS("Delete_dev_s"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the progress dialog that the 6017 branch dismisses when the date result arrives.
     */
    public void searchAlarmLastTime(String devId) {
        ProgressDialogHelper.show();
        MpsClient.SearchAlarmLastTimeByType(sdkHandle, devId, "Main", "VIDEO", 0, 0);
    }

    public void setOnlineListener(OnDeviceStatusListener listener) {
        this.onlineListener = listener;
    }

    public void setView(DeviceListView view) {
        this.view = view;
    }

    /**
     * 获取设备创建时间
     */
    public String getCreateTime(String devMac) {
        return FunSDK.SysGetDevInfoByField(devMac, "createTime");
    }

    /**
     * Returns null for a negative or too-large position, or for a missing list, instead of
     * throwing.
     */
    public SDBDeviceInfo getDeviceAt(int pos) {
        if (pos < 0) {
            return null;
        }
        List<SDBDeviceInfo> devices = getCurrentDevices();
        if (devices == null || pos >= devices.size()) {
            return null;
        }
        return devices.get(pos);
    }

    /**
     * Fills the field from DataCenter on first use only; later calls return whatever list the
     * field holds.
     */
    public List<SDBDeviceInfo> getDevices() {
        if (devices == null) {
            devices = DataCenter.getInstance().getDeviceList();
        }

        return devices;
    }

    /**
     * Checks only the field, not the filtered list.
     */
    public boolean isDeviceListEmpty() {
        return devices == null || devices.isEmpty();
    }

    /**
     * seq 1000 makes the 5009 branch call the callback once per reply, when a network is present,
     * before the result is checked.
     */
    public void queryDevState(String monId, DevStateCallback callback) {
        this.stateCallback = callback;
        FunSDK.SysGetDevState(sdkHandle, monId, 1000);
    }

    public void setListLayout(RelativeLayout listLayout) {
        this.listLayout = listLayout;
    }

    public void setFilteredDevices(List<SDBDeviceInfo> filteredDevices) {
        this.filteredDevices = filteredDevices;
    }

    /**
     * Visibility of listLayout picks the list, so callers must index positions against the same
     * list the UI shows.
     */
    public List<SDBDeviceInfo> getCurrentDevices() {
        if (listLayout != null && listLayout.getVisibility() == View.VISIBLE) {
            return filteredDevices;
        }
        return devices;
    }

    /**
     * Returns the share account of the device at pos in the current list, or an empty string when
     * there is no device or share bean.
     */
    public String getAccountAt(int pos) {
        String account = "";
        List<SDBDeviceInfo> ds = getCurrentDevices();
        if (ds != null && pos < ds.size()) {
            SDBDeviceInfo dev = ds.get(pos);
            if (dev != null) {
                OtherShareDevUserBean bean = dev.getOtherShareDevUserBean();
                if (bean != null) {
                    account = bean.getAccount();
                }
            }
        }
        return account;
    }

    /**
     * -1 means no device or share bean at pos; any other value is the bean's share state.
     */
    public int getShareStateAt(int pos) {
        int shareState = -1;
        List<SDBDeviceInfo> ds = getCurrentDevices();
        if (ds != null && pos < ds.size()) {
            SDBDeviceInfo dev = ds.get(pos);
            if (dev != null) {
                OtherShareDevUserBean bean = dev.getOtherShareDevUserBean();
                if (bean != null) {
                    shareState = bean.getShareState();
                }
            }
        }
        return shareState;
    }

    /**
     * Only devices with a share bean are renamed. The bean and name are kept so onNicknameSaved
     * can apply the name on success.
     */
    public void startNicknameChange(String devId, String nickname) {
        SDBDeviceInfo device = DataCenter.getInstance().getDevice(devId);
        if (device == null) {
            return;
        }
        OtherShareDevUserBean user = device.getOtherShareDevUserBean();
        if (user != null) {
            pendingShareUser = user;
            pendingNickname = nickname;
            ProgressDialogHelper.show();
            sharePresenter.requestNicknameChange(user, nickname);
        }
    }

    /**
     * Builds the share presenter only when the SUPPORT_NEW_SHARE flag is on and the user is logged
     * in. Otherwise sharePresenter stays null, and the null checks elsewhere fall back to
     * refreshDevices.
     */
    public final void initSharePresenter() {
        if (AppConfig.isEnabled(activity, "SUPPORT_NEW_SHARE") && DataCenter.getInstance().isLoggedIn(MyApplication.getInstance())) {
            sharePresenter = new OtherShareDevPresenter(new OtherShareDevView() {
                @Override
                public Context getContext() {
                    return activity;
                }

                // Prompts only for beans whose share state is 0; a null bean or any other state is
                // ignored.
                @Override
                public void onShareRequest(int state, OtherShareDevUserBean bean) {
                    if (bean == null) {
                        return;
                    }
                    if (bean.getShareState() != 0) {
                        return;
                    }
                    CommonDialogs.showTwoButtonDialog(getContext(), FunSDK.TS("TR_Is_Accpet_Or_Reject"), FunSDK.TS("TR_Reject"), FunSDK.TS("TR_Accpet"), v -> acceptShareFromDialog(bean, v), v -> rejectShareFromDialog(bean, v));
                }

                // Sends op 5 with result code 2 and the boolean outcome.
                @Override
                public void onShareStateChanged(boolean result) {
                    if (view != null) {
                        view.updateView(5, 2, result);
                    }
                }

                // Applies pendingNickname to the stored bean only on success, then clears both
                // fields in every case.
                @Override
                public void onNicknameSaved(boolean result) {
                    if (result) {
                        pendingShareUser.setNickname(pendingNickname);
                        if (view != null) {
                            view.updateView(2, 0, 0);
                        }
                        ToastUtils.show(getContext(), FunSDK.TS("Save_Success"), true);
                    } else {
                        ToastUtils.show(getContext(), FunSDK.TS("Save_Failed"), true);

                    }
                    pendingShareUser = null;
                    pendingNickname = null;
                }

                // A success, or a failure with no error, goes to the view as op 5 with result code
                // 1. Known errors get a dialog and the rest a toast.
                @Override
                public void onShareResult(boolean result, ShareError error) {
                    if (result || error == null) {
                        if (view != null) {
                            view.updateView(5, 1, result);
                        }
                    } else {
                        ProgressDialogHelper.dismiss();
                        if (error == ShareError.SHARED_DEV_REACH_MAX) {
                            CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("TR_You_Have_Reached_Share_Limit"), null);
                        }  else if (error == ShareError.REQUEST_TIME_OUT) {
                            CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("EE_DVR_SDK_TIMEOUT"), null);
                        } else {
                            Toast.makeText(getContext(), FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // Rebuilds DataCenter's shared devices from the loaded list and sends op 4 per
                // device. It queues a dialog for each state-0 device still pending, sends op 6,
                // and starts the state refresh.
                @Override
                public void onSharedListLoaded(List<OtherShareDevUserBean> shareDevUserBeans) {
                    DataCenter.getInstance().clearSharedDevices();

                    List<ShareUserDialog> dialogs = new ArrayList<>();
                    if (shareDevUserBeans != null) {
                        for (OtherShareDevUserBean bean : shareDevUserBeans) {
                            DataCenter.getInstance().addSharedDevice(activity, bean);
                            if (view != null) {
                                view.updateView(4, 0, bean.getDevId());
                            }
                            // Only unanswered shares (state 0) that DataCenter still marks pending
                            // get a dialog, and the dialog answers through onConfirm and onCancel
                            // on this presenter.
                            if (bean.getShareState() == 0 && DataCenter.getInstance().isSharedDevicePending(bean.getDevId())) {
                                ShareUserDialog dialog = new ShareUserDialog(activity);
                                dialog.setCallback(DeviceListPresenter.this);
                                dialog.setShareUser(bean);
                                String showInfo = String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), bean.getAccount());
                                dialog.setTitleText(showInfo);
                                dialog.setDevSn(ScreenUtils.getDeviceName(bean.getDevId()));
                                // The bean's nickname is used when it is a String; otherwise the
                                // device name from ScreenUtils is used.
                                dialog.setNickName(bean.getNickname() instanceof String ? (String) bean.getNickname() : ScreenUtils.getDeviceName(bean.getDevId()));
                                dialogs.add(dialog);
                            }
                        }
                        if (dialogs.size() > 0) {
                            // 逆序逐个显示对话框
                            for (int index = dialogs.size() - 1; index >= 0; index--) {
                                dialogs.get(index).showDialog();
                            }
                        }
                    }

                    if (view != null) {
                        view.updateView(6, 0, 0);
                    }
                    // Starts the state refresh after the shared devices are in DataCenter.
                    refreshDevices();
                    if (MyApplication.getInstance().isInForeground()) {
                        NewMessageChecker.getInstance().checkNewMessages(getContext());
                    }
                }

                // The loading dialog is dismissed first for both outcomes.
                @Override
                public void onAddDevice(boolean success, ShareError message) {
                    LoadingDialogHelper.getInstance(activity).dismiss();
                    if (success) {
                        // Success builds a share bean with state 1 from qrCodeInfo, adds it as a
                        // shared device, attaches the AdminToken when the QR data has one, and
                        // posts MessageEvent 10. With no qrCodeInfo, nothing follows.
                        if (qrCodeInfo != null) {
                            OtherShareDevUserBean user = new OtherShareDevUserBean();
                            user.setDevId(qrCodeInfo.getDevId());
                            user.setDevType("" + qrCodeInfo.getDevType());
                            user.setPassword(qrCodeInfo.getPwd());
                            user.setLoginName(qrCodeInfo.getLoginName());
                            user.setShareState(1);
                            user.setDevName(ScreenUtils.getDeviceName(qrCodeInfo.getDevId()));
                            DataCenter.getInstance().addSharedDevice(activity, user);

                            if (!StringUtils.isStringNULL(qrCodeInfo.getDt())) {
                                com.alibaba.fastjson.JSONObject deviceTokenObj = new com.alibaba.fastjson.JSONObject();
                                try {
                                    deviceTokenObj.put("AdminToken", qrCodeInfo.getDt());
                                    user.setDeviceToken(deviceTokenObj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            Toast.makeText(getContext(), FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                            MessageEvent event = new MessageEvent(10, qrCodeInfo.getDevId(), qrCodeInfo.getDevType());
                            EventBus.getDefault().post(event);
                        }


                    } else {
                        // Each known share error gets its own confirm dialog; adding one's own
                        // device also posts MessageEvent 1 when qrCodeInfo is set.
                        if (message == ShareError.CAN_NOT_ADD_DEV_FOR_YOURSELF) {

                            CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("CAN_NOT_ADD_DEV_FOR_YOURSELF"), null);

                            if (qrCodeInfo != null)
                                EventBus.getDefault().post(new MessageEvent(1, qrCodeInfo.getDevId()));
                        } else if (message == ShareError.DELETE_FROM_SHARED) {

                            CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("TR_Delete_From_Shared"), null);
                        } else if (message == ShareError.SHARED_DEV_REACH_MAX) {

                            CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("TR_You_Have_Reached_Share_Limit"), null);
                        } else if (message == ShareError.REQUEST_TIME_OUT) {
                            CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("EE_DVR_SDK_TIMEOUT"), null);
                        } else {

                            Toast.makeText(getContext(), FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // Both dialog actions show the progress dialog before calling the presenter.
                private void acceptShareFromDialog(OtherShareDevUserBean user, View v) {
                    ProgressDialogHelper.show();
                    sharePresenter.acceptShare(user);
                }

                private void rejectShareFromDialog(OtherShareDevUserBean user, View v) {
                    ProgressDialogHelper.show();
                    sharePresenter.rejectShare(user);
                }
            });
        }
    }

    /**
     * Accepts the share of the device at pos in the current list. It returns silently without a
     * presenter, for out-of-range positions, or when the device has no share bean.
     */
    public void acceptShareAt(int pos) {
        List<SDBDeviceInfo> ds = getCurrentDevices();
        if (sharePresenter == null || ds == null || pos >= ds.size()) {
            return;
        }
        SDBDeviceInfo device = ds.get(pos);
        if (device == null || device.getOtherShareDevUserBean() == null) {
            return;
        }
        OtherShareDevUserBean user = device.getOtherShareDevUserBean();
        sharePresenter.acceptShare(user);
    }

    /**
     * Same checks as acceptShareAt, but rejects the share.
     */
    public void rejectShareAt(int pos) {
        List<SDBDeviceInfo> ds = getCurrentDevices();
        if (sharePresenter == null || ds == null || pos >= ds.size()) {
            return;
        }
        SDBDeviceInfo device = ds.get(pos);
        if (device == null || device.getOtherShareDevUserBean() == null) {
            return;
        }
        OtherShareDevUserBean user = device.getOtherShareDevUserBean();
        sharePresenter.rejectShare(user);
    }

    /**
     * Subscribes through shareManager only devices that are online and whose config the user may
     * modify. Null entries are skipped, and an empty result sends nothing.
     */
    public final void subscribeOnlineDevices() {
        // 如果没有登录，则不进行订阅
        if (!DataCenter.getInstance().isLoggedIn(activity)) return;

        if (devices == null || devices.isEmpty()) {
            return;
        }
        List<String> devList = new ArrayList<>();
        for (SDBDeviceInfo info : devices) {
            if (info == null) {
                continue;
            }
            if (!info.isOnline) continue;
            if (!info.hasPermissionModifyConfig()) continue;
            devList.add(DataDecoder.decode(info.st_0_Devmac));
        }
        if (!devList.isEmpty()) {
            String[] array = new String[devList.size()];
            shareManager.subscribeDevices(devList.toArray(array));
        }
    }

    /**
     * Required by DeviceLoginCallback; firmware info is ignored here.
     */
    @Override
    public void onFirmwareInfo(String devId, DevFirmwareInfoBean bean) {
    }

    /**
     * Accepts the share with the bean as given, unlike onConfirm, which first sets the nickname
     * and device name.
     */
    public void onShareAccept(OtherShareDevUserBean user) {
        ProgressDialogHelper.show();
        sharePresenter.acceptShare(user);
    }

    /** The share dialog's reject button. */
    @Override
    public void onCancel(OtherShareDevUserBean user) {
        ProgressDialogHelper.show();
        sharePresenter.rejectShare(user);
    }

    @Override
    public void onConfirm(final OtherShareDevUserBean user, String nickname) {
        ProgressDialogHelper.show();
        user.setNickname(nickname);
        // The share dialog's accept button: the device joins the list under the chosen name.
        user.setDevName(nickname);
        sharePresenter.acceptShare(user);
    }

    /**
     * Required by one of the implemented callbacks; the state is ignored.
     */
    @Override
    public void onResult(int state) {

    }

    /**
     * One-shot notice used by queryDevState; it carries no result, so callers read device state
     * from DataCenter's list afterwards.
     */
    public interface DevStateCallback {
        void onResult();
    }

    public interface DeviceListView {
        /**
         * Ops sent by this presenter: 0 after a restore; 1 after status changes; 2 when a refresh
         * ends or a nickname is saved; 3 after a delete, with the mac; 4 per shared device, with
         * its id; 5 with result code 1 or 2 for share results; 6 when the shared list has loaded.
         */
        void updateView(int op, int result, Object data);

        void setRefreshing(boolean refreshing);
    }
}
