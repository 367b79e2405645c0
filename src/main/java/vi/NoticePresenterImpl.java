/*
 * Reads and writes one device's notice settings through FunSDK and routes the answers back to the
 * NoticeView. OnFunSDKResult matches config answers by the config name in ex.str and keeps the
 * parsed beans in tipSwitch and forceDismantle, so a later save writes them back. saveNoticeConfig
 * counts the writes it starts in pendingSaves, and onSaveAnswer counts the answers down to one
 * success report or a first error.
 */
package vi;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmLocalTipSwitch;
import com.lib.sdk.bean.ForceDismantleSwitchBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import handler.BaseSdkHandler;

/**
 * The notice page's presenter. The device's alarm tone is the voice tip of "Alarm.LocalTipSwitch",
 * the anti-tamper alarm "Consumer.ForceDismantleSwitch"; the WeChat and LINE pushes are the
 * account's alarm listens on the device. A save sends every part and reports success when the
 * last answer came back without an error.
 */
public class NoticePresenterImpl extends BaseSdkHandler implements NoticePresenter {

    public static final String TIP_SWITCH = "Alarm.LocalTipSwitch";
    public static final String FORCE_DISMANTLE = "Consumer.ForceDismantleSwitch";
    /** The kind and type of the LINE alarm listen. */
    public static final String LINE = "line";
    public static final int LINE_TYPE = 6;

    public Context context;
    public NoticeView view;
    public AlarmLocalTipSwitch tipSwitch;
    public ForceDismantleSwitchBean forceDismantle;
    /**
     * Channel used for the tip switch; it stays -1 until getNoticeConfig sets it, so a save made
     * before any load writes the tip switch with channel -1.
     */
    public int channel = -1;
    /**
     * Writes of the current save still unanswered; saveFailed keeps a failure from being reported
     * twice and blocks the success report.
     */
    public int pendingSaves;
    public boolean saveFailed;

    public NoticePresenterImpl(Context context, NoticeView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getNoticeConfig(String devId, int channel) {
        this.channel = channel;
        // Only the tip switch answer hides this loading (see OnFunSDKResult), so the view waits on
        // that one read.
        view.showLoading(true, null);
        FunSDK.DevGetConfigByJson(userId, devId, TIP_SWITCH, 1024, channel, 8000, 0);
        FunSDK.DevGetConfigByJson(userId, devId, FORCE_DISMANTLE, 1024, -1, 8000, 0);
        FunSDK.SysWXAlarmStateCheck(userId, devId, 0);
        FunSDK.SysThirdPartyAlarmStateCheck(userId, devId, LINE, LINE_TYPE);
    }

    @Override
    public void saveNoticeConfig(String devId, boolean alarmPush, boolean wxShown, boolean wxAlarm, boolean lineShown,
                                 boolean linePush, boolean devRing, boolean forceDismantleOn) {
        view.showLoading(true, FunSDK.TS("Saving"));
        // Two device config writes always go out, and each shown push row adds one more: a save
        // with WeChat shown and LINE hidden waits for 3 answers.
        pendingSaves = 2;
        saveFailed = false;
        // Reuses the bean read from the device, so its other fields go back as they were read;
        // only the voice tip changes.
        AlarmLocalTipSwitch tip = tipSwitch == null ? new AlarmLocalTipSwitch() : tipSwitch;
        tip.setVoiceTip(devRing);
        FunSDK.DevSetConfigByJson(userId, devId, TIP_SWITCH, HandleConfigData.getSendData(
                HandleConfigData.getFullName(TIP_SWITCH, channel), tip), channel, 8000, 0);
        ForceDismantleSwitchBean dismantle = forceDismantle == null ? new ForceDismantleSwitchBean() : forceDismantle;
        dismantle.setEnable(forceDismantleOn);
        FunSDK.DevSetConfigByJson(userId, devId, FORCE_DISMANTLE, HandleConfigData.getSendData(FORCE_DISMANTLE, dismantle), -1, 8000, 0);
        if (wxShown) {
            pendingSaves++;
            // A push is opened only when both its own switch and the global alarm push are on, so
            // turning alarmPush off closes every shown push.
            if (wxAlarm && alarmPush) {
                FunSDK.SysOpenWXAlarmListen(userId, devId, 0);
            } else {
                FunSDK.SysCloseWXAlarmListen(userId, devId, 0);
            }
        }
        if (lineShown) {
            pendingSaves++;
            if (linePush && alarmPush) {
                FunSDK.SysThirdPartyOpenAlarmListen(userId, devId, LINE, LINE_TYPE);
            } else {
                FunSDK.SysThirdPartyCloseAlarmListen(userId, devId, LINE, LINE_TYPE);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5128:
                if (StringUtils.contrast(ex.str, TIP_SWITCH)) {
                    view.hideLoading();
                    // A failed read, empty data or an unparsable answer leaves the control
                    // untouched and the bean null, so a later save sends a fresh bean.
                    if (msg.arg1 >= 0 && ex.pData != null && configData.getDataObj(new String(ex.pData), AlarmLocalTipSwitch.class)) {
                        tipSwitch = (AlarmLocalTipSwitch) configData.getObj();
                        view.showDevRingCtrl(tipSwitch.isVoiceTip());
                    }
                } else if (StringUtils.contrast(ex.str, FORCE_DISMANTLE)) {
                    if (msg.arg1 >= 0 && ex.pData != null && configData.getDataObj(new String(ex.pData), ForceDismantleSwitchBean.class)) {
                        forceDismantle = (ForceDismantleSwitchBean) configData.getObj();
                        view.showForceDismantle(forceDismantle.isEnable());
                    }
                }
                break;
            case 5066:
                view.showWxAlarm(true, msg.arg1 >= 0);
                break;
            case 5085:
                view.showPushLine(true, msg.arg1 >= 0);
                break;
            case 5129:
                // Only answers that name one of the two configs count toward the save; other
                // answers of this kind are just passed on to the base handler.
                if (StringUtils.contrast(ex.str, TIP_SWITCH) || StringUtils.contrast(ex.str, FORCE_DISMANTLE)) {
                    onSaveAnswer(msg, ex);
                }
                break;
            case 5064:
            case 5065:
            case 5083:
            case 5084:
                onSaveAnswer(msg, ex);
                break;
            default:
                break;
        }
        return super.OnFunSDKResult(msg, ex);
    }

    private void onSaveAnswer(Message msg, MsgContent ex) {
        // Answers that arrive while no save is pending are dropped, so the counter never goes
        // below zero.
        if (pendingSaves <= 0) {
            return;
        }
        pendingSaves--;
        // Only the first failure reaches the view; later answers still count down but can no
        // longer report success.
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
