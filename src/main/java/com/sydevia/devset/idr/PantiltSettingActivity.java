/*
 * Lets the user pick one of three pan-tilt turn speeds and keeps the choice in local preferences
 * per device instead of sending it to the device. onCreateContent binds the row and fills the
 * spinner through initSpeedSetting. A selection writes the chosen value under a key made of
 * "turn_around_speed" plus the device id, and no SDK replies are handled.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import util.PreferenceHelper;
import spinner.SpinnerItemListeners;

public class PantiltSettingActivity extends BaseActivity {

    public ListSelectItem speedItem;
    public ExtraSpinner speedSpinner;
    public XTitleBar titleBar;
    /**
     * Parallel arrays: speedValues holds 0, 1 and 2, so each value equals its label's index and a
     * stored value can index speedNames directly.
     */
    public String[] speedNames;
    public Integer[] speedValues;


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_pantilt);
        speedItem = (ListSelectItem) findViewById(R.id.lsi_speed_turn_round);
        titleBar = (XTitleBar) findViewById(R.id.xtb_title);
        initSpeedSetting();
        speedItem.setOnClickListener(this);
        // Back closes an open spinner panel first and finishes only when none is open.
        titleBar.setLeftClick(this::finishIfNoPending);
        speedItem.setRightText(speedNames[PreferenceHelper.getInstance(getApplicationContext()).getInt("turn_around_speed" + getDevId(), 1)]);
    }

    private void finishIfNoPending() {
        if (speedItem.isExtraViewShowing()) {
            speedItem.hideExtraView(true);
        } else {
            finish();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PantiltSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.lsi_speed_turn_round) {
            speedItem.toggleExtraView();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public void initSpeedSetting() {
        speedItem.setVisibility(View.VISIBLE);
        speedNames = new String[]{FunSDK.TS("slow_speed"), FunSDK.TS("medium_speed"), FunSDK.TS("high_speed")};
        speedValues = new Integer[]{0, 1, 2};
        speedSpinner = speedItem.getExtraSpinner();
        speedSpinner.setData(speedNames, speedValues);
        // Default 1 selects the middle entry when nothing is stored yet; a stored value past the
        // end falls back to 0, the first entry.
        int index = PreferenceHelper.getInstance(getApplicationContext()).getInt("turn_around_speed" + getDevId(), 1);
        if (index >= speedValues.length) {
            index = 0;
        }
        speedSpinner.setValue(index);
        speedItem.setRightText(speedNames[index]);
        speedItem.setOnExtraSpinnerItemListener(new SpinnerItemListeners.ExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int index, String item, Integer value) {
                // Stores the spinner's selected value, which equals the chosen index, then only
                // shows a toast; nothing is sent to the device.
                PreferenceHelper.getInstance(getApplicationContext()).putInt("turn_around_speed" + getDevId(), (Integer) speedSpinner.getSelectedValue());
                Toast.makeText(PantiltSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
