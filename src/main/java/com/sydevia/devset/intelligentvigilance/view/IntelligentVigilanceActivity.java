/*
 * Edits a channel's Detect.HumanDetection config: the detection switch, the shown track, and the
 * type of the first rule. initLayout asks at the same time for the config and for the
 * HumanRuleLimit answer, and either may arrive first. Rule items open AlertSetActivity with the
 * request code equal to the rule type, and onActivityResult takes the edited bean back. Outside
 * rule-only mode every change is written to the device at once. In rule-only mode nothing is
 * written, and onBackPressed returns the bean to the caller.
 */
package com.sydevia.devset.intelligentvigilance.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.devset.alert.view.AlertSetActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;

import app.common.ToastUtils;
import codec.DataDecoder;

/**
 * A device channel's human detection ("intelligent vigilance"): on or off, the track shown on the
 * video, and the rule an alarm needs (a person crossing a line, or entering an area), drawn on
 * the alert page. With "is_only_show_rule" only the rule is offered and the edited detection goes
 * back to the caller ("HumanDetection"); otherwise each change is written to the device.
 */
public class IntelligentVigilanceActivity extends BaseActivity {

    private static final String HUMAN_DETECTION = "Detect.HumanDetection";

    private ListSelectItem detectionItem;
    private ListSelectItem trackItem;
    private ListSelectItem lineItem;
    private ListSelectItem areaItem;
    private HumanDetectionBean humanDetection;
    /** The device's human rule limits (which rules it draws), as the device answers them. */
    private ChannelHumanRuleLimitBean ruleLimit;
    /**
     * Rule-only mode hides the switches and holds changes until back is pressed.
     */
    private boolean onlyRule;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_intelligent_vigilance);
        onlyRule = getIntent().getBooleanExtra("is_only_show_rule", false);
        XTitleBar titleBar = findViewById(R.id.intelligent_vigilance_title);
        String title = getIntent().getStringExtra("detection_title");
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }
        titleBar.setLeftClick(this::onBackPressed);
        detectionItem = findViewById(R.id.lsi_human_detection);
        trackItem = findViewById(R.id.lsi_show_track);
        lineItem = findViewById(R.id.lsi_rule_line);
        areaItem = findViewById(R.id.lsi_rule_area);
        detectionItem.setOnClickListener(this);
        trackItem.setOnClickListener(this);
        lineItem.setOnClickListener(this);
        areaItem.setOnClickListener(this);
        if (onlyRule) {
            detectionItem.setVisibility(View.GONE);
            trackItem.setVisibility(View.GONE);
        }
        getLoadingDialog().show();
        // Buffer size 1024 and an 8000 ms timeout; the answer is parsed in OnFunSDKResult.
        FunSDK.DevGetConfigByJson(getHandle(), getDevId(), HUMAN_DETECTION, 1024, getChnId(), 8000, 0);
        // The limits arrive separately; until they do, ruleLimit is null and AlertSetActivity
        // shows no unsupported tip.
        FunSDK.DevCmdGeneral(getHandle(), getDevId(), 1360, "HumanRuleLimit", -1, 8000, null, -1, 0);
    }

    private void showState() {
        boolean enabled = humanDetection.isEnable();
        detectionItem.setRightImage(enabled ? 1 : 0);
        trackItem.setRightImage(humanDetection.isShowTrack() ? 1 : 0);
        int type = ruleType();
        lineItem.setRightImage(type == 0 ? 1 : 0);
        areaItem.setRightImage(type == 1 ? 1 : 0);
        // The rule items show when detection is on, or always in rule-only mode; the track item is
        // always hidden in rule-only mode.
        int rules = onlyRule || enabled ? View.VISIBLE : View.GONE;
        lineItem.setVisibility(rules);
        areaItem.setVisibility(rules);
        trackItem.setVisibility(onlyRule ? View.GONE : rules);
    }

    /** The type of the first rule (0 line, 1 area); -1 without rules. */
    private int ruleType() {
        ArrayList<HumanDetectionBean.PedRule> rules = humanDetection.getPedRules();
        return rules == null || rules.isEmpty() ? -1 : rules.get(0).getRuleType();
    }

    @Override
    public void onViewClick(int id) {
        // Clicks before the config has arrived do nothing.
        if (humanDetection == null) {
            return;
        }
        if (id == R.id.lsi_human_detection) {
            humanDetection.setEnable(!humanDetection.isEnable());
            save();
        } else if (id == R.id.lsi_show_track) {
            humanDetection.setShowTrack(!humanDetection.isShowTrack());
            save();
        } else if (id == R.id.lsi_rule_line || id == R.id.lsi_rule_area) {
            int type = id == R.id.lsi_rule_line ? 0 : 1;
            Intent intent = new Intent(this, AlertSetActivity.class);
            intent.putExtra("HumanDetection", humanDetection);
            intent.putExtra("RuleType", type);
            intent.putExtra("ChannelHumanRuleLimit", ruleLimit);
            // The request code carries the rule type (0 line, 1 area), which onActivityResult
            // reads back.
            startActivityForResult(intent, type);
        }
        // Refreshes the rows after a toggle; for the rule rows it only repeats the current state.
        showState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two rule request codes with a result and data are accepted.
        if (resultCode != RESULT_OK || data == null || (requestCode != 0 && requestCode != 1)) {
            return;
        }
        HumanDetectionBean bean = (HumanDetectionBean) data.getSerializableExtra("HumanDetection");
        // Without a returned bean the current one stays, and only its rule type is updated below.
        if (bean != null) {
            humanDetection = bean;
        }
        ArrayList<HumanDetectionBean.PedRule> rules = humanDetection.getPedRules();
        // As in AlertSetActivity, a missing rule list gets one default rule so the type can be
        // set.
        if (rules == null || rules.isEmpty()) {
            rules = new ArrayList<>();
            rules.add(new HumanDetectionBean.PedRule());
            humanDetection.setPedRules(rules);
        }
        rules.get(0).setEnable(true);
        // The type comes from the request code, so the opened page decides between line and area.
        rules.get(0).setRuleType(requestCode);
        showState();
        if (!onlyRule) {
            save();
        }
    }

    @Override
    public void onBackPressed() {
        // The bean is returned only in rule-only mode; otherwise the changes were already written
        // to the device.
        if (onlyRule && humanDetection != null) {
            Intent result = new Intent();
            result.putExtra("HumanDetection", humanDetection);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private void save() {
        getLoadingDialog().show();
        // Always writes the whole bean under the channel's full config name.
        FunSDK.DevSetConfigByJson(getHandle(), getDevId(), HUMAN_DETECTION,
                HandleConfigData.getSendData(HandleConfigData.getFullName(HUMAN_DETECTION, getChnId()), "0x08", humanDetection),
                getChnId(), 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A limit answer that fails to parse leaves ruleLimit as it was.
        if ("HumanRuleLimit".equals(ex.str) && msg.arg1 >= 0) {
            HandleConfigData<ChannelHumanRuleLimitBean> limit = new HandleConfigData<>();
            if (limit.getDataObj(DataDecoder.decode(ex.pData), ChannelHumanRuleLimitBean.class)) {
                ruleLimit = limit.getObj();
            }
        }
        if (!HUMAN_DETECTION.equals(ex.str)) {
            return 0;
        }
        getLoadingDialog().dismiss();
        if (msg.what == 5128) {
            HandleConfigData<HumanDetectionBean> config = new HandleConfigData<>();
            // A failed or unparsable read closes the page, because no control can work without the
            // bean.
            if (msg.arg1 < 0 || ex.pData == null
                    || !config.getDataObj(DataDecoder.decode(ex.pData), HumanDetectionBean.class)) {
                ToastUtils.showToast(this, FunSDK.TS("get_config_f"), true);
                finish();
                return 0;
            }
            humanDetection = config.getObj();
            showState();
        } else if (msg.what == 5129) {
            // A failed save only shows a toast; the page keeps the local state, unlike
            // HumanDetectionActivity, which reads the config again.
            ToastUtils.showToast(this, FunSDK.TS(msg.arg1 < 0 ? "Save_Failed" : "Save_Success"), true);
        }
        return 0;
    }
}
