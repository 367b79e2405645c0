/*
 * Requests go out through FunSDK and every answer comes back through OnFunSDKResult, sorted by
 * msg.what and, for configs, by the config name in ex.str. The lock-added read is sent from the
 * constructor, while requestConfig sends the statistics read and the push state check. A save uses
 * pendingSaves as a countdown of outstanding write answers and saveFailed so that an error is
 * shown at most once. Neither field is reset elsewhere.
 */
package notice;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import handler.BaseSdkHandler;

/**
 * The door lock notice page's presenter. Made with the page, it reads whether the lock is there
 * ("Consumer.IsDoorLockAdded"); then the message statistics switch ("Consumer.MsgStatistics",
 * Enable) and the account's WeChat push on the device. A save writes both and reports success
 * after the last answer.
 */
public class DoorLockNoticePresenterImpl extends BaseSdkHandler implements DoorLockNoticePresenter {

    public static final String LOCK_ADDED = "Consumer.IsDoorLockAdded";
    public static final String MSG_STATISTICS = "Consumer.MsgStatistics";

    public Context context;
    public DoorLockNoticeView view;
    public int pendingSaves;
    public boolean saveFailed;

    public DoorLockNoticePresenterImpl(Context context, DoorLockNoticeView view) {
        this.context = context;
        this.view = view;
        // The page's own device id is used when the context is a BaseActivity; otherwise it falls
        // back to the current device kept by DataCenter.
        String devId = context instanceof BaseActivity ? ((BaseActivity) context).getDevId()
                : DataCenter.getInstance().getCurDevId();
        // The answer goes to onDeviceStateLoaded, and arg1 >= 0 counts as success.
        FunSDK.DevGetConfigByJson(userId, devId, LOCK_ADDED, 1024, -1, 8000, 0);
    }

    @Override
    public void requestConfig(String devId, int channel) {
        // Only the statistics read answer hides this loading dialog; the push state answer leaves
        // it as it is.
        view.showLoading(true, null);
        FunSDK.DevGetConfigByJson(userId, devId, MSG_STATISTICS, 1024, -1, 8000, 0);
        FunSDK.SysWXAlarmStateCheck(userId, devId, 0);
    }

    @Override
    public void savePushConfig(String devId, boolean alarmPush, boolean wxShown, boolean wxAlarm) {
        view.showLoading(true, FunSDK.TS("Saving"));
        // One answer is expected for the statistics write, plus one more when the push row is
        // shown. With wxShown true, the counter is 2.
        pendingSaves = 1;
        saveFailed = false;
        JSONObject statistics = new JSONObject(true);
        // A null from the view counts as off, because Boolean.TRUE.equals is false for null.
        statistics.put("Enable", Boolean.TRUE.equals(view.getMsgStatisticsValue()));
        FunSDK.DevSetConfigByJson(userId, devId, MSG_STATISTICS, HandleConfigData.getSendData(MSG_STATISTICS, statistics), -1, 8000, 0);
        if (wxShown) {
            pendingSaves++;
            // The push is opened only when both alarmPush and wxAlarm are true; any other pair
            // closes it.
            if (wxAlarm && alarmPush) {
                FunSDK.SysOpenWXAlarmListen(userId, devId, 0);
            } else {
                FunSDK.SysCloseWXAlarmListen(userId, devId, 0);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5128:
                if (StringUtils.contrast(ex.str, LOCK_ADDED)) {
                    view.onDeviceStateLoaded(msg.arg1 >= 0);
                } else if (StringUtils.contrast(ex.str, MSG_STATISTICS)) {
                    view.hideLoading();
                    // This is false when the read failed, when there is no data, or when the data
                    // does not parse as a JSON object. The && chain stops before getObj in each of
                    // these cases.
                    boolean enable = msg.arg1 >= 0 && ex.pData != null
                            && configData.getDataObj(new String(ex.pData), JSONObject.class)
                            && ((JSONObject) configData.getObj()).getBooleanValue("Enable");
                    view.setMsgStatisticsState(enable);
                }
                break;
            case 5066:
                // The first argument is always true here; only arg1 decides whether the push is
                // shown as enabled.
                view.setWxAlarmState(true, msg.arg1 >= 0);
                break;
            case 5129:
                // Write answers for other configs are not counted against the save.
                if (StringUtils.contrast(ex.str, MSG_STATISTICS)) {
                    onSaveAnswer(msg, ex);
                }
                break;
            case 5064:
            case 5065:
                // Both message ids are counted as answers to the push change of a save.
                onSaveAnswer(msg, ex);
                break;
            default:
                break;
        }
        return super.OnFunSDKResult(msg, ex);
    }

    private void onSaveAnswer(Message msg, MsgContent ex) {
        // Answers that arrive while no save is pending are ignored, so they can't drive the
        // counter below zero.
        if (pendingSaves <= 0) {
            return;
        }
        pendingSaves--;
        // Only the first failure shows an error, and success is reported only when every answer
        // has arrived with none failed. With 2 pending, a failed first answer shows the error and
        // leaves 1. The second answer then brings the counter to 0, but saveFailed stops
        // onSaveSuccess.
        if (msg.arg1 < 0 && !saveFailed) {
            saveFailed = true;
            view.showError(msg, ex, null);
        }
        if (pendingSaves == 0 && !saveFailed) {
            view.hideLoading();
            view.onSaveSuccess();
        }
    }
}
