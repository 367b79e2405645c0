/*
 * Lets the user draw the first human rule of a detection config as a line or an area on a live
 * preview, and returns the edited config. initLayout reads the extras and attaches
 * AlertSetPreviewFragment synchronously. showRuleShape then copies the rule's type, direction and
 * points into the fragment, once only. Undo, redo and the direction dialog act directly on the
 * fragment. save takes the fragment's points and direction back into the first PedRule and returns
 * the whole HumanDetectionBean to the caller.
 */
package com.sydevia.devset.alert.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.smartanalyze.Points;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a human detection rule on the device's live picture: an alert line (RuleType 0) or area
 * (1), and which crossing raises the alarm. Extras: "HumanDetection", "RuleType",
 * "ChannelHumanRuleLimit"; the edited "HumanDetection" comes back with RESULT_OK on save.
 */
public class AlertSetActivity extends BaseActivity implements DirectionSelectDialog.OnDirectionSelectListener {

    private XTitleBar titleBar;
    private View toolBar;
    private AlertSetPreviewFragment previewFragment;
    private DirectionSelectDialog directionDialog;
    private HumanDetectionBean humanDetection;
    private int ruleType;
    /**
     * Guards showRuleShape so later calls do not overwrite what the user has drawn.
     */
    private boolean shapeShown;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alert_set);
        humanDetection = (HumanDetectionBean) getIntent().getSerializableExtra("HumanDetection");
        ruleType = getIntent().getIntExtra("RuleType", 0);
        ChannelHumanRuleLimitBean limit = (ChannelHumanRuleLimitBean) getIntent().getSerializableExtra("ChannelHumanRuleLimit");
        // Without a config there is nothing to edit, and the return skips setting up views that
        // would need it.
        if (humanDetection == null) {
            finish();
            return;
        }
        titleBar = findViewById(R.id.alert_set_title);
        titleBar.setTitleText(FunSDK.TS(ruleType == 0 ? "TR_Alert_Line" : "TR_Alert_Area"));
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTvClick(this::save);
        toolBar = findViewById(R.id.ll_alert_tools);
        findViewById(R.id.tv_alert_revoke).setOnClickListener(this);
        findViewById(R.id.tv_alert_restore).setOnClickListener(this);
        View direction = findViewById(R.id.tv_alert_direction);
        direction.setOnClickListener(this);
        // The crossing direction belongs to lines only.
        direction.setVisibility(ruleType == 0 ? View.VISIBLE : View.GONE);
        // The tip appears only when limits were passed and the device lacks this rule type;
        // without limits no tip is shown.
        if (limit != null && ((ruleType == 0 && !limit.isSupportLine()) || (ruleType == 1 && !limit.isSupportArea()))) {
            findViewById(R.id.tv_alert_tip).setVisibility(View.VISIBLE);
        }
        previewFragment = new AlertSetPreviewFragment();
        // commitNow attaches the fragment before initLayout returns, so click handlers can use
        // previewFragment at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_alert_preview, previewFragment).commitNow();
    }

    /**
     * Always yields the first rule. A missing or empty rule list is replaced by one default rule
     * stored in the bean, so edits land in the config that is returned.
     */
    private HumanDetectionBean.PedRule rule() {
        ArrayList<HumanDetectionBean.PedRule> rules = humanDetection.getPedRules();
        if (rules == null || rules.isEmpty()) {
            rules = new ArrayList<>();
            rules.add(new HumanDetectionBean.PedRule());
            humanDetection.setPedRules(rules);
        }
        return rules.get(0);
    }

    /** The preview got its size: the rule's shape is drawn on it (once). */
    public void showRuleShape() {
        if (shapeShown || previewFragment == null) {
            return;
        }
        shapeShown = true;
        HumanDetectionBean.PedRule rule = rule();
        previewFragment.setGeometryType(ruleType);
        previewFragment.setDirection(rule.getDirection());
        List<Points> points = rule.getPoints();
        // Points of the other rule type are not reused: editing an area over a saved line starts
        // with an empty drawing.
        if (points != null && rule.getRuleType() == ruleType) {
            previewFragment.setPoints(points, points.size());
        }
    }

    /** In full screen only the picture shows. */
    public void setFullScreen(boolean isFull) {
        titleBar.setVisibility(isFull ? View.GONE : View.VISIBLE);
        toolBar.setVisibility(isFull ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.tv_alert_revoke) {
            previewFragment.undoDraw();
        } else if (id == R.id.tv_alert_restore) {
            previewFragment.redoDraw();
        } else if (id == R.id.tv_alert_direction) {
            if (directionDialog == null) {
                directionDialog = new DirectionSelectDialog();
                directionDialog.setListener(this);
            }
            // The dialog opens with the fragment's current direction selected; its choice comes
            // back through onDirectionSelected.
            directionDialog.setSelectedDirection(previewFragment.getDirection());
            directionDialog.show(getSupportFragmentManager(), "direction");
        }
    }

    @Override
    public void onDirectionSelected(int directionValue) {
        previewFragment.setDirection(directionValue);
    }

    /** The drawn shape becomes the rule; a line needs two points, an area three. */
    private void save() {
        List<Points> points = previewFragment.getPoints();
        // For example, an area with only two points is refused with a tip, and the page stays
        // open.
        if (points.size() < (ruleType == 0 ? 2 : 3)) {
            app.common.ToastUtils.showToast(this, FunSDK.TS("TR_Alert_Draw_Tip"), true);
            return;
        }
        HumanDetectionBean.PedRule rule = rule();
        rule.setEnable(true);
        rule.setRuleType(ruleType);
        // The copy keeps later changes to the fragment's list out of the saved rule.
        rule.setPoints(new ArrayList<>(points));
        rule.setDirection(previewFragment.getDirection());
        Intent result = new Intent();
        result.putExtra("HumanDetection", humanDetection);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // No SDK answers are handled here; the page only edits the config and passes it back.
        return 0;
    }
}
