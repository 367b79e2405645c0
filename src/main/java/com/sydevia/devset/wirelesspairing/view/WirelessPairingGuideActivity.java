/*
 * Walks the user through three wireless-pairing guide panels before opening
 * WirelessPairingActivity. The visibility of the three RelativeLayouts is the only record of the
 * current step. The Next button moves forward, while the back key and the title's left button move
 * back. On each resume, parts of two guide texts are recoloured with the theme colour. The
 * permission callbacks do nothing, and the two permission flags return false.
 */
package com.sydevia.devset.wirelesspairing.view;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import com.mobile.base.BaseActivity;
import imageloader.ImageLoader;
import channel.ChannelInfo;
import permission.PermissionResult;

/**
 * @Description: 无线配对引导页面
 */
public class WirelessPairingGuideActivity extends BaseActivity {

    public XTitleBar title;
    public RelativeLayout baseStationRl1;
    public RelativeLayout baseStationRl2;
    /**
     * Third step; while visible, both Next and a tap on iv3 open the pairing screen.
     */
    public RelativeLayout baseStationRl3; //无线基站配置网络
    public ImageView iv1;
    public ImageView iv2;
    public ImageView iv3;
    public Button btnNext;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        return 0;
    }

    @Override
    public void onCreateContent(Bundle bundle) {

        setContentView(R.layout.dlg_add_dev_wifi);
        initViews();
    }

    public final void initViews() {
        title = findViewById(R.id.remind_title);
        baseStationRl1 = findViewById(R.id.rl_dlg_add_dev_wifi_1);
        baseStationRl2 = findViewById(R.id.rl_dlg_add_dev_wifi_2);
        baseStationRl3 = findViewById(R.id.rl_trigger_base_station_config);
        iv1 = findViewById(R.id.iv_add_dev_by_wifi_1);
        iv2 = findViewById(R.id.iv_add_dev_by_wifi_ll_2);
        iv3 = findViewById(R.id.iv_start_pairing_guide);
        // iv3 reacts only on step three; engineLeftButtonClick ignores taps on it before then.
        iv3.setOnClickListener(this);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                navigateBack();
            }
        });
        ImageLoader.with(this).load(R.drawable.start_pairing_tips_1).into(iv1);
        ImageLoader.with(this).load(R.drawable.start_pairing_tips_2).into(iv2);
        ImageLoader.with(this).load(R.drawable.start_pairing_tips_3).into(iv3);
    }

    @Override
    public void engineLeftButtonClick(int viewId) {
        if (viewId == R.id.btn_next) {
            // The step is read from visibility: panel 1 shown with panel 2 hidden means step one.
            // Each branch sets all three panels so exactly one stays visible.
            if (baseStationRl1.getVisibility() == View.VISIBLE && baseStationRl2.getVisibility() == View.GONE) {
                baseStationRl1.setVisibility(View.GONE);
                baseStationRl2.setVisibility(View.VISIBLE);
                baseStationRl3.setVisibility(View.GONE);
                title.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
            } else if (baseStationRl1.getVisibility() == View.GONE && baseStationRl2.getVisibility() == View.VISIBLE) {
                baseStationRl1.setVisibility(View.GONE);
                baseStationRl2.setVisibility(View.GONE);
                baseStationRl3.setVisibility(View.VISIBLE);
                //触发基站配网
                title.setTitleText(FunSDK.TS("TR_Trigger_Base_Station_Config_Net"));
            } else if (baseStationRl3.getVisibility() == View.VISIBLE) {
                turnToActivity(WirelessPairingActivity.class);
                // Closes the guide after starting the pairing screen, so back from that screen
                // skips the guide. The transition call then applies the slide animations.
                finish();
                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
            }
        } else if (viewId == R.id.iv_start_pairing_guide) {
            if (baseStationRl3.getVisibility() == View.VISIBLE) {
                turnToActivity(WirelessPairingActivity.class);
                finish();
                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            // Returns true so the system does not close the activity; navigateBack decides whether
            // to step back or finish.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Undoes one step of engineLeftButtonClick. Step three goes to two, step two goes to one, and
     * only step one finishes.
     */
    public final void navigateBack() {
        if (baseStationRl1.getVisibility() == View.VISIBLE && baseStationRl2.getVisibility() == View.GONE) {
            finish();
        } else if (baseStationRl2.getVisibility() == View.VISIBLE && baseStationRl1.getVisibility() == View.GONE) {
            baseStationRl1.setVisibility(View.VISIBLE);
            baseStationRl2.setVisibility(View.GONE);
            baseStationRl3.setVisibility(View.GONE);
            title.setLeftBtnValue(0);
            title.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
        } else if (baseStationRl3.getVisibility() == View.VISIBLE) {
            baseStationRl1.setVisibility(View.GONE);
            baseStationRl2.setVisibility(View.VISIBLE);
            baseStationRl3.setVisibility(View.GONE);
            title.setLeftBtnValue(0);
            title.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String str = "";
        TextView tv1 = findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        str = tv1.getText().toString();
        // Colours the text up to and including the first fullwidth comma. Example: "Step
        // one，press" gives win[0] of length 8, so characters 0 to 8 are coloured.
        String win[] = str.split("，");
        int sp1 = 0, sp2 = 0;
        if (win.length > 1) {
            sp1 = win[0].length() + 1;
        } else {
            sp1 = 0;
        }
        // Falls back to an ASCII comma when no fullwidth comma is found; with neither, sp1 stays 0
        // and the span is empty.
        if (sp1 == 0) {
            win = str.split(",");
            if (win.length > 1) {
                sp1 = win[0].length() + 1;
            } else {
                sp1 = 0;
            }
        }
        SpannableStringBuilder spb = new SpannableStringBuilder(tv1.getText());
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 0, sp1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv1.setText(spb);

        str = "";
        TextView tv2 = findViewById(R.id.tv_start_pairing_tips_1);
        str = tv2.getText().toString();
        // Fullwidth brackets are tried first. Example: "Press button (3s)" gives sp1 13 and sp2
        // 16, so characters 13 to 16, brackets included, are coloured.
        if (str.contains("（") && str.contains("）")) {
            sp1 = str.indexOf("（");
            sp2 = str.indexOf("）");
        } else if (str.contains("(") && str.contains(")")) {
            sp1 = str.indexOf("(");
            sp2 = str.indexOf(")");
        }

        // With no brackets found, sp2 is still 0, so nothing is coloured. A bracket at position 0
        // is also left plain.
        if (sp1 > 0 && sp2 > sp1) {
            SpannableStringBuilder spb2 = new SpannableStringBuilder(str);
            spb2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), sp1, sp2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv2.setText(spb2);
        }
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
    }

    @Override
    public void onPermissionResult(boolean granted, PermissionResult result) {
    }

    /**
     * Returns null; this guide keeps no channel information.
     */
    public ChannelInfo getChannelInfo() {
        return null;
    }

    @Override
    public boolean isShowPermissionDialog() {
        // Together with isAutoRequestPermission, returns false, so this screen neither shows a
        // permission dialog nor requests permissions by itself.
        return false;
    }

    @Override
    public boolean isAutoRequestPermission() {
        return false;
    }

    public void onPermissionStateChanged(String permission, int requestCode, int result, boolean granted) {
    }
}
