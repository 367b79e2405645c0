package com.sydevia.activity.coin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.sdk.entity.H5TitleBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.base.BaseH5Fragment;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.data.h5.ToDoCoinTaskBean;

import app.common.AppConfig;
import app.common.ToastUtils;
import app.event.EventCode;
import app.event.EventTracker;

import cloudrecord.CloudRecordPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cloud.CloudManager;

import org.greenrobot.eventbus.Subscribe;

public class CoinWebFragment extends BaseH5Fragment {
    /**
     * The date picker created by startPlayer, with this fragment as its listener;
     * onPlaybackTimeSelected dismisses it before opening playback.
     */
    public CloudRecordPicker player;
    /**
     * 开通云服务返回后需要重新刷新页面
     */
    public boolean needReload = false;

    /**
     * Observed in initViews with this fragment as lifecycle owner, so values are delivered only
     * while the fragment is active; null means nothing is pending.
     */
    public MutableLiveData<CoinTaskFinishBean> taskFinishData = new MutableLiveData<>();

    /**
     * Static, so entries outlive any single fragment; dispatchCoinTask only inserts 0 for a task
     * type not yet present and never changes an existing entry.
     */
    public static ConcurrentHashMap<TaskEnum,Integer> taskClickCounts=new ConcurrentHashMap<>();

    @Override
    public void initViews() {
        super.initViews();
        new EventTracker(EventCode.INTO_WEBVIEW_COIN).report();
        taskFinishData.observe(this, taskData -> {
            showCoinTaskDialog(taskData);
        });
    }

    private void showCoinTaskDialog(CoinTaskFinishBean coinTaskFinishBean) {
        if (null != coinTaskFinishBean) {
            CoinTaskDialog.newInstance(coinTaskFinishBean).show(getFragmentManager(), "CoinTaskDialog");
            // Calls the event handler directly so the page reloads and shows the finished task,
            // without waiting for a bus event.
            finishTaskEvent(new CoinTaskCheckEvent());
            // Clearing the value stops a later observer, which LiveData hands the latest value,
            // from showing the dialog again; the null this delivers is ignored by the check above.
            taskFinishData.setValue(null);
        }
    }

    @Override
    public void onRestarted() {
        super.onRestarted();
        // Only the buyCloudService branch of dispatchCoinTask sets this flag.
        if (needReload) {
            webView.reload();
        }
        // Reset on every restart, so only the first return after opening the cloud page reloads.
        needReload = false;
    }

    @Override
    public boolean onPlaybackTimeSelected(int index, Date date, String devId, int ch) {
        if (null != player) {
            player.dismiss();
        }
        // Passes isNvr false, so a non-cloud device always takes the MonitorActivity calendar
        // branch.
        openPlaybackOrMonitor(date, devId, false, ch);
        return false;
    }

    /**
     * 选择播放回放设备
     */
    public final void selectPlaybackDevice() {
        // The selection reply can arrive after the activity has gone, hence the guard before any
        // UI work.
        CloudManager.getInstance().selectDevice(getActivity(), (sdbDeviceInfo, hasChannel, ch, enableChannels) -> {
            if (getActivity() == null || getActivity().isDestroyed()) {
                return;
            }
            if (sdbDeviceInfo == null) {
                Toast.makeText(MyApplication.getInstance(),FunSDK.TS("TR_CLOUD_There_is_no_playback_device_avaliable"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Devices with channels go to the channel list first; others open the date picker
            // directly with the given channel.
            if (hasChannel) {
                openCloudChannelList(sdbDeviceInfo.getSN(), enableChannels);
            } else {
                startPlayer(sdbDeviceInfo, ch);
            }
        });
    }

    public final void startPlayer(SDBDeviceInfo sdbDeviceInfo, int ch) {
        Calendar calendar = Calendar.getInstance();
        // The picker starts at the current date and time.
        player = new CloudRecordPicker(getActivity(), calendar,sdbDeviceInfo.getSN(), "h264", 1, 0,true);
        // -1 means no specific channel, so the picker keeps its own default.
        if (ch != -1) {
            player.setChannel(ch);
        }
        player.setListener(this);
        player.show();
    }

    public final void openCloudChannelList(String devId, Map<String, Object> enableChannels) {
        // Only a String entry under the video-enable key counts as a usable device; a null map, a
        // missing key or another type falls through to the no-device toast.
        if (null != enableChannels && enableChannels.containsKey("xmc.css.vid.enable.channels") && enableChannels.get("xmc.css.vid.enable.channels") instanceof String) {
            Intent intent = new Intent(getContext(), CloudServiceChannelListActivity.class);
            intent.putExtra("expiration_time", (String) enableChannels.get("xmc.css.pic.expirationtime.channels"));
            intent.putExtra("video_enable", (String) enableChannels.get("xmc.css.vid.enable.channels"));
            intent.putExtra("max_channel", (Integer) enableChannels.get("xmc.css.maxchannel"));
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            intent.putExtra("devId", devId);
            intent.putExtra("isCoinTask",true);
            intent.putExtra("is_activity_destroy_sleep_dev",true);
            startActivity(intent);
        } else {
            Toast.makeText(MyApplication.getInstance(),FunSDK.TS("TR_CLOUD_There_is_no_playback_device_avaliable"), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Cloud playback devices open CloudPlayBackActivity with the date split into separate fields;
     * other devices open a local playback calendar. The month is Calendar's zero-based value, so
     * March is passed as 2.
     */
    public final void openPlaybackOrMonitor(Date date, String devId, boolean isNvr, int ch) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (DataCenter.getInstance().isCloudPlaybackDevice(devId)) {
            Intent intent = new Intent(getActivity(), CloudPlayBackActivity.class);
            intent.putExtra("year", calendar.get(Calendar.YEAR));
            intent.putExtra("month", calendar.get(Calendar.MONTH));
            intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
            intent.putExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
            intent.putExtra("min", calendar.get(Calendar.MINUTE));
            intent.putExtra("sec", calendar.get(Calendar.SECOND));
            intent.putExtra("isCoinTask", true);
            intent.putExtra("devId", devId);
            intent.putExtra("isNvr", isNvr);
            // chnId is sent only for a real channel; the local branches below map -1 to channel 0
            // instead.
            if (-1 != ch) {
                intent.putExtra("chnId", ch);
            }
            getActivity().startActivity(intent);
        } else {
            if (isNvr) {
                WbsMonitorActivity.showCalendarDialog(getActivity(), calendar, devId, ch == -1 ? 0 : ch, false, DataCenter.getInstance().getDevType(devId), true);
            } else {
                MonitorActivity.launchPlaybackCalendar(getActivity(), calendar, devId, ch == -1 ? 0 : ch, false, DataCenter.getInstance().getDevType(devId), true);
            }
        }
    }

    public final void openCloudServiceH5(){
       // Opens the cloud service web page at its "index" route; dispatchCoinTask then sets
       // needReload so the coin page reloads on return.
       BaseH5Activity.startH5WithRouting(getActivity(), BaseH5Activity.DEFAULT_URL,FunSDK.TS("Cloud"),"index",null);
    }

    /**
     * Also called directly from showCoinTaskDialog. The lifecycle check skips the reload once the
     * fragment has reached DESTROYED.
     */
    @Subscribe
    public void finishTaskEvent(CoinTaskCheckEvent event) {
        if (Lifecycle.State.DESTROYED != getLifecycle().getCurrentState()) {
            Log.d("tag1", "reload");
            webView.reload();
        }
    }

    /**
     * Static accessor through which CoinTaskCallBack reaches the LiveData. It returns a raw type,
     * so the posted value is not type-checked.
     */
    public static MutableLiveData getTaskFinishData(CoinWebFragment fragment) {
        return fragment.taskFinishData;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * JavaScript bridge methods run on a WebView background thread, not the UI thread, so the
     * parsed task is posted to the main looper before any UI work. JSON that fails to parse is
     * caught and logged, and nothing is dispatched.
     */
    @JavascriptInterface
    public void toDoCoinTask(String data) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        try {
            ToDoCoinTaskBean bean = new Gson().fromJson(data, ToDoCoinTaskBean.class);
            new Handler(Looper.getMainLooper()).post(() -> dispatchCoinTask(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  type              任务编号
     * */
    private void dispatchCoinTask(ToDoCoinTaskBean bean) {
        if (TaskEnum.viewRewardedAd.type() == bean.getType()) {
            new EventTracker(EventCode.CLICK_WEBVIEW_COIN_WATCH_AD).report();

            // Without the ad feature the task stops here with a toast, after the click has already
            // been reported.
            if(!AppConfig.isSupport(getActivity(),"SUPPORT_GOOGLE_AD")){
                ToastUtils.show("谷歌广告请求失败");
                return;
            }

            if(!taskClickCounts.containsKey(TaskEnum.viewRewardedAd)){
                taskClickCounts.put(TaskEnum.viewRewardedAd,0);
            }

        } else if (TaskEnum.shareCloudVideo.type() == bean.getType()) {
            new EventTracker(EventCode.CLICK_WEBVIEW_COIN_SHARE).report();

            if(!taskClickCounts.containsKey(TaskEnum.shareCloudVideo)){
                taskClickCounts.put(TaskEnum.shareCloudVideo,0);
            }

            // Sharing starts from the media picking screen.
            CoinMediaActivity.start(getActivity());
        } else if (TaskEnum.playBackCloudVideo.type() == bean.getType()) {
            new EventTracker(EventCode.CLICK_WEBVIEW_COIN_PLAY_BACK).report();

            if(!taskClickCounts.containsKey(TaskEnum.playBackCloudVideo)){
                taskClickCounts.put(TaskEnum.playBackCloudVideo,0);
            }

            // Starts the chain: device selection, then the channel list or date picker, then
            // onPlaybackTimeSelected.
            selectPlaybackDevice();
        } else if (TaskEnum.buyCloudService.type() == bean.getType()) {
            new EventTracker(EventCode.CLICK_WEBVIEW_COIN_OPEN_CLOUD).report();

            if(!taskClickCounts.containsKey(TaskEnum.buyCloudService)){
                taskClickCounts.put(TaskEnum.buyCloudService,0);
            }

            openCloudServiceH5();
            // Set after launching the page so that onRestarted reloads the coin page when the user
            // comes back.
            needReload = true;
        }
    }

    @Override
    public void updateRightMenu(H5TitleBean rightMenusBean) {
        List<H5TitleBean.RightFunBtn> rightFunBtn = rightMenusBean.getRightFunBtn();
        if (rightFunBtn == null || rightFunBtn.size() == 0) {
            rightImageBtn.setVisibility(View.GONE);
            rightTextBtn.setVisibility(View.GONE);
            return;
        }
        rightImageBtn.setVisibility(View.VISIBLE);
        if (rightFunBtn.size() == 1 && "coinRule".equals(rightFunBtn.get(0).getFunName())) {
            rightImageBtn.setImageResource(R.drawable.icon_coin_rule);
            rightImageBtn.setVisibility(View.VISIBLE);
            rightTextBtn.setVisibility(View.GONE);
        } else if (rightFunBtn.size() == 1 && "changeRecord".equals(rightFunBtn.get(0).getFunName())) {
            rightTextBtn.setVisibility(View.GONE);
            rightImageBtn.setImageResource(R.drawable.icon_exchange_record);
            rightImageBtn.setVisibility(View.VISIBLE);
        } else if (rightFunBtn.size() == 1 && "Done".equals(rightFunBtn.get(0).getFunName())) {
            rightTextBtn.setVisibility(View.VISIBLE);
            rightTextBtn.setText(FunSDK.TS("Done"));
            rightImageBtn.setVisibility(View.GONE);
        } else {
            rightImageBtn.setVisibility(View.VISIBLE);
            rightTextBtn.setVisibility(View.GONE);
        }
    }
}
