/*
 * Reads a channel's human detection config into a HumanDetectionBean, shows it as two switches and
 * a sensitivity group, and writes the whole bean back after each change. Controls stay disabled
 * until the first read succeeds; if that read fails, the page closes. A failed save triggers a new
 * read, so the page returns to the device's stored state. The showing flag keeps the programmatic
 * radio check in show from looping back into another save.
 */
package com.sydevia.devset.idr.humandetection;

import android.os.Bundle;
import android.os.Message;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import codec.DataDecoder;

/**
 * Human detection of a camera channel ("Detect.HumanDetection"): on or off, whether the camera
 * draws what it follows (ShowTrack), and how readily it reacts (Sensitivity 1 low, 2 middle,
 * 3 high). Each change is saved at once; a failed save shows the device's state again.
 */
public class HumanDetectionActivity extends BaseActivity {

    public static final String CONFIG = "Detect.HumanDetection";

    public HumanDetectionBean humanDetection;
    public ListSelectItem switchItem;
    public ListSelectItem trackItem;
    public RadioGroup sensitivityGroup;
    /**
     * True only while show() is updating the controls, so the radio listener does not treat that
     * as a user change.
     */
    public boolean showing;

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.human_detection_act);
        XTitleBar titleBar = findViewById(R.id.human_detection_title);
        titleBar.setTitleText(FunSDK.TS("Human_Detection"));
        titleBar.setLeftClick(this::finish);
        switchItem = findViewById(R.id.human_detection_switch);
        trackItem = findViewById(R.id.human_detection_track);
        sensitivityGroup = findViewById(R.id.human_detection_sensitivity);
        switchItem.setTitle(FunSDK.TS("Human_Detection"));
        trackItem.setTitle(FunSDK.TS("Show_Track"));
        ((android.widget.RadioButton) findViewById(R.id.human_detection_low)).setText(FunSDK.TS("Low"));
        ((android.widget.RadioButton) findViewById(R.id.human_detection_middle)).setText(FunSDK.TS("Middle"));
        ((android.widget.RadioButton) findViewById(R.id.human_detection_high)).setText(FunSDK.TS("High"));
        // save reads the switches' right values, so it relies on the item already showing its new
        // state when this runs.
        switchItem.setOnRightClick((item, v) -> save());
        trackItem.setOnRightClick((item, v) -> save());
        sensitivityGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (!showing) {
                save();
            }
        });
        // Controls are disabled until the device's config arrives, because save needs the bean.
        setEnabled(false);
        getLoadingDialog().show();
        FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), CONFIG, 4096, channel(), 8000, 0);
    }

    private int channel() {
        // A negative channel is sent as channel 0.
        return Math.max(0, getChannel());
    }

    private void setEnabled(boolean enabled) {
        switchItem.setEnabled(enabled);
        trackItem.setEnabled(enabled);
        for (int i = 0; i < sensitivityGroup.getChildCount(); i++) {
            sensitivityGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    private void show(HumanDetectionBean bean) {
        showing = true;
        switchItem.setRightImage(bean.isEnable() ? 1 : 0);
        trackItem.setRightImage(bean.isShowTrack() ? 1 : 0);
        int sensitivity = bean.getSensitivity();
        // Sensitivity 0 or less shows as Low, 2 as Middle, and 3 or more as High.
        sensitivityGroup.check(sensitivity <= 1 ? R.id.human_detection_low
                : sensitivity == 2 ? R.id.human_detection_middle : R.id.human_detection_high);
        showing = false;
    }

    /** Sends the page's state; nothing before the device's state was read. */
    public void save() {
        if (humanDetection == null) {
            return;
        }
        humanDetection.setEnable(switchItem.getRightValue() == 1);
        humanDetection.setShowTrack(trackItem.getRightValue() == 1);
        int checked = sensitivityGroup.getCheckedRadioButtonId();
        // The reverse mapping: any id other than Low or Middle, including -1 for no selection, is
        // saved as 3.
        humanDetection.setSensitivity(checked == R.id.human_detection_low ? 1 : checked == R.id.human_detection_middle ? 2 : 3);
        getLoadingDialog().show();
        FunSDK.DevSetConfigByJson(getUserHandle(), getDevId(), CONFIG,
                HandleConfigData.getSendData(HandleConfigData.getFullName(CONFIG, channel()), humanDetection), channel(), 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Answers for other configs are ignored, compared with StringUtils.contrast.
        if (ex == null || !StringUtils.contrast(ex.str, CONFIG)) {
            return 0;
        }
        getLoadingDialog().dismiss();
        if (msg.what == 5128) {
            HandleConfigData<Object> data = new HandleConfigData<>();
            // Any of a negative result, missing data or a parse failure counts as a failed read.
            if (msg.arg1 >= 0 && ex.pData != null && data.getDataObj(DataDecoder.bytesToString(ex.pData), HumanDetectionBean.class)) {
                humanDetection = (HumanDetectionBean) data.getObj();
                show(humanDetection);
                setEnabled(true);
            } else {
                Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (msg.what == 5129) {
            if (msg.arg1 < 0) {
                Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                // Reading again after a failed save puts the device's real state back on screen.
                FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), CONFIG, 4096, channel(), 8000, 0);
            } else {
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
        }
        return 0;
    }
}
