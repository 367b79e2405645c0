/*
 * Shows a guide dialog for adding a base station, or a DVR/NVR device when stationMode is false.
 * Pages exist only as the visibility of wifiLayout1 (first page), choiceLayout (wired or wireless
 * access, station mode only) and wifiLayout2 (last page). Next and the title bar's back button
 * read and flip these views together with stationMode. onCreateView binds the views and sets the
 * mode-specific texts, and onResume colours the tips and sizes the choice images. The last page
 * starts SnAddDevActivity with add type 6 for a station or 8 otherwise. Choosing wireless offers a
 * jump to RouteSettingActivity.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import app.common.AccountHelper;
import app.event.EventCode;
import app.event.EventTracker;
import ib.ScreenUtils;

public class AddDevByStationDlg extends BaseDialogFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public TextView descText1;
    public TextView descText2;
    public TextView stationTip;
    public ImageView tipImage1;
    public ImageView tipImage2;
    public RelativeLayout wifiLayout1;
    public RelativeLayout wifiLayout2;
    public LinearLayout choiceLayout;
    public CheckBox wiredCheck;
    public CheckBox wirelessCheck;
    public ImageView wiredImage;
    public ImageView wirelessImage;
    public BtnColorBK nextButton;
    public AccountHelper manager;
    public XTitleBar titleBar;
    /**
     * Read once by updateTexts() during onCreateView, and again on every Next or Back click. Set it before
     * the view is created, or titles and navigation will disagree.
     */
    public boolean stationMode = true;

    /**
     * Picks the title and both tips by stationMode. The images are the same in both modes, and
     * wiredImage shows the same drawable as tipImage2.
     */
    public final void updateTexts() {
        if(stationMode) {
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_1"));
            descText1.setText(FunSDK.TS("TR_Add_Dev_By_Station_Tips_1"));
            descText2.setText(FunSDK.TS("TR_Add_Dev_By_Station_Tips_2"));
        } else {
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Title_1"));
            descText1.setText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Tips_1"));
            descText2.setText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Tips_2"));
        }

        Glide.with(getContext())
                .load(R.drawable.add_dev_by_station_rl_tips_1)
                .into(tipImage1);
        Glide.with(getContext())
                .load(R.drawable.add_dev_by_station_rl_tips_2)
                .into(tipImage2);
        Glide.with(getContext())
                .load(R.drawable.add_dev_by_station_rl_tips_2)
                .into(wiredImage);
        Glide.with(getContext())
                .load(R.drawable.add_dev_by_station_rl_tips_3)
                .into(wirelessImage);
    }

    /**
     * Applies the comma rule to both tip texts in turn. index is reset for the second text, so a
     * comma found in the first cannot carry over. For "Plug in, then wait" the full-width split
     * gives one element, so the ASCII split runs: "Plug in" is 7 chars, index is 8, and "Plug in,"
     * is coloured. No comma, or only a trailing one, leaves an empty span.
     */
    public final void highlightTips(View view) {
        int index = 0;
        TextView textView = view.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String tip = textView.getText().toString();
        // Colour the text up to and including the first comma (full-width or ASCII)
        String[] words = tip.split("\uff0c");
        if(words.length > 1)
            index = words[0].length() + 1;
        if(index == 0){
            words = tip.split(",");
            if(words.length > 1)
                index = words[0].length()+1;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());

        ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        builder.setSpan(blackSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);

        textView = view.findViewById(R.id.tv_add_dev_by_wifi_ll_2);
        tip = textView.getText().toString();
        index = 0;
        words = tip.split("\uff0c");
        if(words.length > 1)
            index = words[0].length() + 1;
        if(index == 0){
            words = tip.split(",");
            if(words.length > 1)
                index = words[0].length()+1;
        }
        builder = new SpannableStringBuilder(textView.getText());
        blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        builder.setSpan(blackSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Reads every view from rootView, so rootView must be inflated first. Tapping either access
     * image checks its checkbox, and onCheckedChanged then clears the other one.
     */
    public final void initViews() {
        descText1 = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        descText2 = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_2);
        wifiLayout1 = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_1);
        wifiLayout2 = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_2);

        nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        titleBar = rootView.findViewById(R.id.remind_title);
        // Back walks the pages in reverse. From the first page it closes the dialog. From the
        // choice page it returns to the first page with the station title. From the last page it
        // returns to the choice page in station mode, or to the first page otherwise.
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                if(wifiLayout1 != null && wifiLayout1.getVisibility() == View.VISIBLE
                        && wifiLayout2.getVisibility() == View.GONE) {
                    dismiss();
                }
                else if(choiceLayout.getVisibility() == View.VISIBLE) {
                    wifiLayout1.setVisibility(View.VISIBLE);
                    choiceLayout.setVisibility(View.GONE);
                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_1"));
                    titleBar.setLeftBtnValue(0);
                }
                else if(wifiLayout2 != null && wifiLayout2.getVisibility() == View.VISIBLE
                        && wifiLayout1.getVisibility() == View.GONE) {
                    if(stationMode) {
                        wifiLayout1.setVisibility(View.GONE);
                        wifiLayout2.setVisibility(View.GONE);
                        choiceLayout.setVisibility(View.VISIBLE);
                        titleBar.setTitleText(FunSDK.TS("TR_Base_Station_Select_Access_Network"));
                    } else {
                        wifiLayout1.setVisibility(View.VISIBLE);
                        wifiLayout2.setVisibility(View.GONE);
                        titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Title_1"));
                    }
                    titleBar.setLeftBtnValue(0);
                }
            }
        });

        stationTip = rootView.findViewById(R.id.tv_add_dev_by_station_tip);
        stationTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        stationTip.setOnClickListener(this);
        tipImage1 = rootView.findViewById(R.id.iv_add_dev_by_station_1);
        tipImage2 = rootView.findViewById(R.id.iv_add_dev_by_station_2);

        choiceLayout = rootView.findViewById(R.id.ll_dlg_add_dev_wifi_choose_connect);
        wiredImage = rootView.findViewById(R.id.iv_add_dev_by_station_wired);
        wirelessImage = rootView.findViewById(R.id.iv_add_dev_by_station_wireless);
        wiredCheck = rootView.findViewById(R.id.cb_base_station_wired_connect);
        wirelessCheck = rootView.findViewById(R.id.cb_base_station_wireless_connect);
        wiredCheck.setOnCheckedChangeListener(this);
        wirelessCheck.setOnCheckedChangeListener(this);
        wiredImage.setOnClickListener((View v) -> checkWired(v));
        wirelessImage.setOnClickListener((View v) -> checkWireless(v));
    }

    public void setStationMode(boolean isStation) {
        stationMode = isStation;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-colours the tips on every resume, after updateTexts has already set the mode-specific
        // text.
        highlightTips(rootView);
        // Both choice images share one LayoutParams object whose height is 40% of the screen
        // width. On a 1080-pixel-wide screen that is 432 pixels, and the cast drops any fraction.
        ViewGroup.LayoutParams lp = wiredImage.getLayoutParams();
        lp.height = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.4);
        wiredImage.setLayoutParams(lp);
        wirelessImage.setLayoutParams(lp);
    }

    private void checkWired(View v){
        wiredCheck.setChecked(true);
    }

    private void checkWireless(View v){
        wirelessCheck.setChecked(true);
    }

    /**
     * The branches are tested in order: first page, then choice page, then last page. A state that
     * matches none, such as every page hidden, ignores the click.
     */
    public final void onNextClicked() {
        if(wifiLayout1 == null || wifiLayout2 == null){
            return;
        }

        if(wifiLayout1.getVisibility() == View.VISIBLE && wifiLayout2.getVisibility() == View.GONE){
            wifiLayout1.setVisibility(View.GONE);

            if(stationMode) {
                titleBar.setTitleText(FunSDK.TS("TR_Base_Station_Select_Access_Network"));
                choiceLayout.setVisibility(View.VISIBLE);
                wifiLayout2.setVisibility(View.GONE);
                // Pre-selects wired each time the choice page opens, so Next there always finds a
                // checked option. Through onCheckedChanged this also selects the wired image and
                // unchecks wireless.
                wiredCheck.setChecked(true);

                EventTracker eventTracker = new EventTracker(EventCode.CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON);
                eventTracker.addParam("type", "WBS").report();
            }
            else {
                choiceLayout.setVisibility(View.GONE);
                wifiLayout2.setVisibility(View.VISIBLE);
                titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Title_2"));

                EventTracker eventTracker = new EventTracker(EventCode.CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON);
                eventTracker.addParam("type", "DVR/NVR").report();
            }
        }
        else if(wifiLayout1.getVisibility() == View.GONE && choiceLayout.getVisibility() == View.VISIBLE){
            if(wiredCheck.isChecked()){
                choiceLayout.setVisibility(View.GONE);
                wifiLayout2.setVisibility(View.VISIBLE);
                titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_2"));
            }
            else if(wirelessCheck.isChecked()){
                CommonDialogs.showConfirmDismissDialog(getContext(), FunSDK.TS("TR_Add_Dev_By_Station_Tips_4"),
                        (View v) -> openRouteSettings(v), null);
            }
        }
        else if(wifiLayout1.getVisibility() == View.GONE && wifiLayout2.getVisibility() == View.VISIBLE){
            // Add type 6 is sent for a station and 8 for DVR/NVR. The event type tag follows the
            // same mode, "WBS" or "DVR/NVR".
            Intent intent = new Intent(getContext(), SnAddDevActivity.class);
            if(stationMode) {
                intent.putExtra("Add_Dev_Type", 6);

                EventTracker eventTracker = new EventTracker(EventCode.CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON);
                eventTracker.addParam("type", "WBS").report();
            }
            else {
                intent.putExtra("Add_Dev_Type", 8);

                EventTracker eventTracker = new EventTracker(EventCode.CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON);
                eventTracker.addParam("type", "DVR/NVR").report();
            }
            startActivity(intent);
        }
    }

    private void openRouteSettings(View v) {
        Intent intent = new Intent();
        intent.setClass(getContext(), RouteSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate, and the AccountHelper instance is fetched with
        // the fragment's context.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        manager = AccountHelper.getInstance(getContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before updateTexts, which writes to titleBar and the text views that
        // initViews binds.
        rootView = inflater.inflate(R.layout.dlg_add_dev_station, container, false);
        initViews();
        updateTexts();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                onNextClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.cb_base_station_wired_connect){
            if(isChecked) {
                wiredImage.setSelected(true);
                wirelessCheck.setChecked(false);
                wirelessImage.setSelected(false);
            }
            if(!wirelessCheck.isChecked()) {
                wiredCheck.setChecked(true);
            }
        }
        else if(buttonView.getId() == R.id.cb_base_station_wireless_connect) {
            if(isChecked) {
                wirelessImage.setSelected(true);
                wiredCheck.setChecked(false);
                wiredImage.setSelected(false);
            }
            if(!wiredCheck.isChecked()) {
                wirelessCheck.setChecked(true);
            }
        }
    }
}
