/*
 * Reads the whole Camera.ParamEx config when the page opens, then lets the user switch automatic
 * gain and drag a gain value. Each change replaces only the BroadTrends entry of the loaded object
 * and writes the whole object back. The read and every write show the loading dialog, and
 * OnFunSDKResult closes it for any reply naming this config. Nothing is saved until a read has
 * succeeded, because save() needs paramEx, and only the read reply fills it.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import codec.DataDecoder;

/**
 * The camera's wide dynamic range ("BroadTrends" of Camera.ParamEx, channel 0): automatic, or a
 * fixed gain 0..100. The rest of Camera.ParamEx is written back as read.
 */
public class DevBroadTrendsSettingActivity extends BaseActivity {

    public static final String CONFIG = "Camera.ParamEx";

    /**
     * The full config object from the last successful read; it stays null until then, which makes
     * save() return without sending.
     */
    public JSONObject paramEx;
    public ListSelectItem autoItem;
    public SeekBar gainBar;
    public TextView gainText;

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.broad_trends_act);
        XTitleBar titleBar = findViewById(R.id.broad_trends_title);
        titleBar.setTitleText(FunSDK.TS("Broad_Trends"));
        titleBar.setLeftClick(this::finish);
        autoItem = findViewById(R.id.broad_trends_auto);
        autoItem.setTitle(FunSDK.TS("Auto"));
        gainBar = findViewById(R.id.broad_trends_gain);
        gainText = findViewById(R.id.broad_trends_gain_text);
        // The gain bar shows only when the switch reads 0 (not automatic), and the new state is
        // then saved at once.
        autoItem.setOnRightClick((item, v) -> {
            showGain(item.getRightValue() == 0);
            save();
        });
        gainBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                gainText.setText(FunSDK.TS("Gain") + ": " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving on release rather than on each progress step sends one write per drag.
                save();
            }
        });
        // The bar stays hidden until the read tells whether automatic gain is off.
        showGain(false);
        getLoadingDialog().show();
        FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), CONFIG, 1024, 0, 8000, 0);
    }

    private void showGain(boolean visible) {
        gainBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        gainText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void save() {
        if (paramEx == null) {
            return;
        }
        // An ordered fastjson object, so AutoGain is written before Gain.
        JSONObject broadTrends = new JSONObject(true);
        broadTrends.put("AutoGain", autoItem.getRightValue() == 1 ? 1 : 0);
        // Gain is sent even in automatic mode, carrying the bar's last value.
        broadTrends.put("Gain", gainBar.getProgress());
        paramEx.put("BroadTrends", broadTrends);
        getLoadingDialog().show();
        FunSDK.DevSetConfigByJson(getUserHandle(), getDevId(), CONFIG,
                HandleConfigData.getSendData(HandleConfigData.getFullName(CONFIG, 0), paramEx), 0, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null || !StringUtils.contrast(ex.str, CONFIG)) {
            return 0;
        }
        getLoadingDialog().dismiss();
        if (msg.what == 5128) {
            // In the 5128 branch, a negative arg1 or an empty payload leaves reply null, which
            // ends in the failure toast below.
            JSONObject reply = msg.arg1 >= 0 && ex.pData != null ? JSON.parseObject(DataDecoder.bytesToString(ex.pData)) : null;
            // The reply names the key that holds the config: with Name "Camera.ParamEx", the value
            // under "Camera.ParamEx" is taken. Anything but a JSON object, such as an array or a
            // missing key, counts as failure.
            Object value = reply == null ? null : reply.get(reply.getString("Name"));
            if (value instanceof JSONObject) {
                paramEx = (JSONObject) value;
                JSONObject broadTrends = paramEx.getJSONObject("BroadTrends");
                // A config without BroadTrends is shown as automatic, with gain 0.
                boolean auto = broadTrends == null || broadTrends.getIntValue("AutoGain") == 1;
                autoItem.setRightImage(auto ? 1 : 0);
                gainBar.setProgress(broadTrends == null ? 0 : broadTrends.getIntValue("Gain"));
                showGain(!auto);
            } else {
                Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (msg.what == 5129) {
            // A write reply only shows a toast; the switch and bar keep the user's values even
            // when the save failed.
            Toast.makeText(this, FunSDK.TS(msg.arg1 < 0 ? "Save_Failed" : "Save_Success"), Toast.LENGTH_SHORT).show();
        }
        return 0;
    }
}
