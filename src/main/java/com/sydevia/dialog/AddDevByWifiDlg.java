/*
 * Shows a two-step guide dialog for adding a device over Wi-Fi. Two layouts inside one root view
 * stand for the steps, and their visibility pair is the only record of the current step.
 * initViews, called from onCreateView, binds the views, wires the next button and the title bar's
 * back button, and loads the two tip images. The next button moves step one to step two, and on
 * step two it starts RouteSettingActivity, reporting a separate tracking event for each move.
 * onResume colors the first phrase of one text view in the theme color.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.common.AccountHelper;
import app.event.EventCode;
import app.event.EventTracker;

import com.lib.FunSDK;
import com.mobile.base.BasePermissionDialogFragment;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.bumptech.glide.Glide;

public class AddDevByWifiDlg extends BasePermissionDialogFragment implements View.OnClickListener {
    public RelativeLayout layoutStepOne;
    public RelativeLayout layoutStepTwo;

    public XTitleBar titleBar;
    public BtnColorBK nextButton;

    public ImageView tipImageOne;
    public ImageView tipImageTwo;

    /**
     * Needs rootView to be set first, so onCreateView inflates it before calling this. Both tip
     * images are loaded through Glide with the fragment's context.
     */
    public final void initViews() {
        layoutStepOne = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_1);
        layoutStepTwo = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_2);
        nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        titleBar = rootView.findViewById(R.id.remind_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // On step one, back calls dismiss(). On step two, back returns to step one and restores
                // the left button value and the step-one title. Any other visibility pair makes
                // back do nothing.
                if (layoutStepOne != null && layoutStepOne.getVisibility() == View.VISIBLE && layoutStepTwo.getVisibility() == View.GONE) { //当前在第一步
                    dismiss();
                } else if (layoutStepTwo != null && layoutStepTwo.getVisibility() == View.VISIBLE && layoutStepOne.getVisibility() == View.GONE) { // 当前在第二步
                    layoutStepOne.setVisibility(View.VISIBLE);
                    layoutStepTwo.setVisibility(View.GONE);
                    titleBar.setLeftBtnValue(0);
                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
                }
            }
        });

        tipImageOne = rootView.findViewById(R.id.iv_add_dev_by_wifi_1);
        tipImageTwo = rootView.findViewById(R.id.iv_add_dev_by_wifi_ll_2);
        Glide.with(getContext()).load(R.drawable.add_dev_by_wifi_rl_tips_1).into(tipImageOne);
        Glide.with(getContext()).load(R.drawable.add_dev_by_wifi_rl_tips_2).into(tipImageTwo);
    }

    /**
     * Reads the step from the two layouts' visibility, and a click does nothing when neither
     * expected pair holds. Step two leaves the layouts and the dialog as they are and only starts
     * the next activity.
     */
    public final void onNextClicked() {
        // Both layouts are null until initViews has run.
        if(layoutStepOne == null || layoutStepTwo == null){
            return;
        }

        if(layoutStepOne.getVisibility() == View.VISIBLE && layoutStepTwo.getVisibility() == View.GONE){
            layoutStepOne.setVisibility(View.GONE);
            layoutStepTwo.setVisibility(View.VISIBLE);
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));

            // 跳转下一步埋点
            new EventTracker(EventCode.CLICK_WIFI_CONFIG_GUIDE_FIRST_NEXT_BUTTON).report();
        }else if(layoutStepOne.getVisibility() == View.GONE && layoutStepTwo.getVisibility() == View.VISIBLE){
            Intent intent = new Intent();
            intent.setClass(getContext(), RouteSettingActivity.class);
            startActivity(intent);

            new EventTracker(EventCode.CLICK_WIFI_CONFIG_GUIDE_SECOND_NEXT_BUTTON).report();
        }
    }

    /**
     * Colors the text up to and including the first comma, trying the full-width comma first and
     * the ASCII comma only when that gives no split. For "Hold reset，then wait" the first piece
     * has 10 characters, so subLength is 11 and the span covers indices 0 to 10, comma included.
     * With no comma, or a comma only at the very end (split drops trailing empty pieces),
     * subLength stays 0 and the span is empty.
     */
    public final void highlightFirstPhrase(View view){
        TextView textViewLL1 = view.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String content = textViewLL1.getText().toString();
        int subLength = 0;

        if(content.split("，").length > 1){
            subLength = content.split("，")[0].length() + 1;
        }

        if(subLength == 0 && content.split(",").length > 1){
            subLength = content.split(",")[0].length() + 1;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(textViewLL1.getText());
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                0, subLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewLL1.setText(builder);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, after onCreateView has set rootView.
        highlightFirstPhrase(rootView);
    }

    public AccountHelper wifiHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle is called before super.onCreate so the style is in place before the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        wifiHelper = AccountHelper.getInstance(getContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The parent is used only for layout params because attachToRoot is false. initViews must
        // come after this line, since it reads rootView.
        rootView = inflater.inflate(R.layout.dlg_add_dev_wifi, viewGroup, false);

        initViews();

        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Only the next button is registered with this listener.
        if(view.getId() == R.id.btn_next){
            onNextClicked();
        }
    }
}
