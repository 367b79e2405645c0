/*
 * Loads four configurations of channel 0 of one device and keeps them, as beans or raw JSON, for
 * the page to read and change through the getters and setters. Only the human detection and
 * intelligent alert settings are written back. requestConfig sends four reads at once, and
 * OnFunSDKResult stores each answer and counts them down, so the page hears onGetConfigResult once
 * all four have answered. saveConfig compares each editable setting with the JSON snapshot taken
 * at load or after the last successful save, and sends only the settings that differ. release
 * gives up the handle that every request here carries, so it comes last.
 */
package presenter;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import java.util.ArrayList;

import contract.DetectView;

/**
 * A camera's intelligent detection on channel 0: human (and car) detection with its rules
 * ("Detect.HumanDetection": Enable, ObjectType bit 0 people / bit 1 cars, Sensitivity, PedRule),
 * what rules the channel supports ("ChannelHumanRuleLimit"), whether it can follow what it
 * detects ("Detect.DetectTrack") and the intelligent alert ("Alarm.IntellAlertAlarm").
 * The page changes the beans through the setters; saveConfig sends what changed.
 */
public class DetectPresenter implements IFunSDKResult {

    public static final String HUMAN = "Detect.HumanDetection";
    public static final String RULE_LIMIT = "ChannelHumanRuleLimit";
    public static final String TRACK = "Detect.DetectTrack";
    public static final String ALERT = "Alarm.IntellAlertAlarm";
    public static final int CHANNEL = 0;

    public DetectView view;
    public boolean channelDevice;
    public String devId;
    /**
     * The handle each FunSDK request carries and replies come back on; the constructor gets it
     * with this as receiver, and release gives it up and sets it to 0.
     */
    public int userId;
    public HumanDetectionBean humanDetection;
    /**
     * JSON snapshot of humanDetection as the device last held it; it is refreshed only on load and
     * on a successful save reply.
     */
    public String savedHuman;
    public ChannelHumanRuleLimitBean ruleLimit;
    public JSONObject track;
    public JSONObject alert;
    public String savedAlert;
    /**
     * Replies still awaited from requestConfig; at 0 the page is told loading is done, and replies
     * arriving after that no longer count.
     */
    public int pendingLoads;
    /**
     * Rule kind chosen while no rule exists to hold it; getRuleType falls back on it.
     */
    public int ruleType;

    public DetectPresenter(DetectView view, boolean channelDevice) {
        this.view = view;
        this.channelDevice = channelDevice;
        devId = view instanceof BaseActivity ? ((BaseActivity) view).getDevId() : DataCenter.getInstance().getCurDevId();
        userId = FunSDK.GetId(userId, this);
    }

    public void requestConfig() {
        // Reset before the reads go out, so a second call starts a fresh count of four.
        pendingLoads = 4;
        FunSDK.DevGetConfigByJson(userId, devId, HUMAN, 4096, CHANNEL, 8000, 0);
        FunSDK.DevGetConfigByJson(userId, devId, RULE_LIMIT, 1024, CHANNEL, 8000, 0);
        FunSDK.DevGetConfigByJson(userId, devId, TRACK, 1024, CHANNEL, 8000, 0);
        FunSDK.DevGetConfigByJson(userId, devId, ALERT, 1024, CHANNEL, 8000, 0);
    }

    /** Sends what changed since the last load or save; false when nothing did. */
    public boolean saveConfig() {
        boolean started = false;
        // The setters change the bean in place, so a difference between its JSON and savedHuman
        // means something is to be sent; a bean that never loaded is not sent.
        if (humanDetection != null && !JSON.toJSONString(humanDetection).equals(savedHuman)) {
            FunSDK.DevSetConfigByJson(userId, devId, HUMAN, HandleConfigData.getSendData(
                    HandleConfigData.getFullName(HUMAN, CHANNEL), humanDetection), CHANNEL, 8000, 0);
            started = true;
        }
        if (alert != null && !alert.toJSONString().equals(savedAlert)) {
            FunSDK.DevSetConfigByJson(userId, devId, ALERT, HandleConfigData.getSendData(
                    HandleConfigData.getFullName(ALERT, CHANNEL), alert), CHANNEL, 8000, 0);
            started = true;
        }
        return started;
    }

    public HumanDetectionBean getHumanDetection() {
        return humanDetection;
    }

    public void setHumanDetection(HumanDetectionBean bean) {
        humanDetection = bean;
    }

    public ChannelHumanRuleLimitBean getChannelHumanRuleLimit() {
        return ruleLimit;
    }

    public boolean isDetectEnabled() {
        return humanDetection != null && humanDetection.isEnable();
    }

    public void setDetectEnabled(boolean enabled) {
        if (humanDetection != null) {
            humanDetection.setEnable(enabled);
        }
    }

    public boolean hasHumanDetect() {
        return isDetectEnabled();
    }

    /** The device follows what it detects (its track switch is on). */
    public boolean hasTrack() {
        return track != null && track.getIntValue("Enable") > 0;
    }

    /** Cars can be detected besides people when the device's detection knows object types. */
    public boolean isSupportHumanAndCarDetect() {
        return FunSDK.GetDevAbility(devId, "AlarmFunction/PEAInHumanPedAndCar") > 0;
    }

    public boolean isHumanDetectOn() {
        // ObjectType is a bit set, bit 0 people and bit 1 cars; e.g. 3 turns both on and 2 only
        // cars.
        return humanDetection != null && (humanDetection.getObjectType() & 1) != 0;
    }

    public boolean isCarDetectOn() {
        return humanDetection != null && (humanDetection.getObjectType() & 2) != 0;
    }

    public boolean isSupportLineRule() {
        return ruleLimit != null && ruleLimit.isSupportLine();
    }

    public boolean isSupportAreaRule() {
        return ruleLimit != null && ruleLimit.isSupportArea();
    }

    /** The first rule's kind: 0 a line, 1 an area. */
    public int getRuleType() {
        ArrayList<HumanDetectionBean.PedRule> rules = humanDetection == null ? null : humanDetection.getPedRules();
        // With no rules, the remembered ruleType answers, so a choice made before any rule exists
        // is still shown.
        return rules == null || rules.isEmpty() ? ruleType : rules.get(0).getRuleType();
    }

    public void setRuleType(int type) {
        ruleType = type;
        ArrayList<HumanDetectionBean.PedRule> rules = humanDetection == null ? null : humanDetection.getPedRules();
        if (rules != null && !rules.isEmpty()) {
            // Only the first rule takes the kind; the field keeps the choice as well.
            rules.get(0).setRuleType(type);
        }
    }

    public boolean isRuleEnabled() {
        ArrayList<HumanDetectionBean.PedRule> rules = humanDetection == null ? null : humanDetection.getPedRules();
        return rules != null && !rules.isEmpty() && rules.get(0).isEnable();
    }

    public void setRuleEnabled(boolean enabled) {
        ArrayList<HumanDetectionBean.PedRule> rules = humanDetection == null ? null : humanDetection.getPedRules();
        if (rules != null) {
            // Unlike the rule type, the switch goes to every rule; an empty list changes nothing.
            for (HumanDetectionBean.PedRule rule : rules) {
                rule.setEnable(enabled);
            }
        }
    }

    public boolean isSupportIntelligentDetect() {
        return alert != null;
    }

    public boolean isIntelligentDetectEnabled() {
        return alert != null && alert.getBooleanValue("Enable");
    }

    public void setIntelligentDetectEnabled(boolean enabled) {
        if (alert != null) {
            alert.put("Enable", enabled);
        }
    }

    public void release() {
        FunSDK.UnRegUser(userId);
        userId = 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Replies without content are dropped before anything is stored or counted.
        if (ex == null) {
            return 0;
        }
        if (msg.what == 5128) {
            // A failed read (negative arg1) or one with no data yields null, so no stored value is
            // replaced, but the reply still counts down pendingLoads below.
            Object value = msg.arg1 >= 0 && ex.pData != null ? value(ex) : null;
            if (StringUtils.contrast(ex.str, HUMAN) && value instanceof JSONObject) {
                humanDetection = ((JSONObject) value).toJavaObject(HumanDetectionBean.class);
                // Ensures a list exists, so the rule getters, the setters and the snapshot see an
                // empty list rather than none.
                if (humanDetection.getPedRules() == null) {
                    humanDetection.setPedRules(new ArrayList<>());
                }
                savedHuman = JSON.toJSONString(humanDetection);
            } else if (StringUtils.contrast(ex.str, RULE_LIMIT) && value instanceof JSONObject) {
                ruleLimit = ((JSONObject) value).toJavaObject(ChannelHumanRuleLimitBean.class);
            } else if (StringUtils.contrast(ex.str, TRACK) && value instanceof JSONObject) {
                track = (JSONObject) value;
            } else if (StringUtils.contrast(ex.str, ALERT) && value instanceof JSONObject) {
                alert = (JSONObject) value;
                savedAlert = alert.toJSONString();
                view.onJsonResult(true, alert);
            }
            // Any reply to one of the four names counts, failed or not; onGetConfigResult reports
            // only whether the human detection bean was loaded.
            if (pendingLoads > 0 && (StringUtils.contrast(ex.str, HUMAN) || StringUtils.contrast(ex.str, RULE_LIMIT)
                    || StringUtils.contrast(ex.str, TRACK) || StringUtils.contrast(ex.str, ALERT)) && --pendingLoads == 0) {
                view.onGetConfigResult(humanDetection != null);
            }
        } else if (msg.what == 5129) {
            if (StringUtils.contrast(ex.str, HUMAN)) {
                // The snapshot moves only on success, so after a failed save the bean still
                // differs from it and the next saveConfig sends it again.
                if (msg.arg1 >= 0) {
                    savedHuman = JSON.toJSONString(humanDetection);
                }
                view.onSaveResult(msg.arg1 >= 0);
            } else if (StringUtils.contrast(ex.str, ALERT)) {
                if (msg.arg1 >= 0 && alert != null) {
                    savedAlert = alert.toJSONString();
                }
                view.onSetConfigResult(msg.arg1 >= 0);
            }
        }
        return 0;
    }

    private static Object value(MsgContent ex) {
        // The reply's Name field names the key holding the value; e.g. Name "X" with a key "X"
        // gives that key's value. When there is no such key, the value is looked up under the
        // requested name in ex.str.
        JSONObject reply = JSON.parseObject(new String(ex.pData));
        String name = reply.getString("Name");
        return name != null && reply.containsKey(name) ? reply.get(name) : reply.get(ex.str);
    }
}
