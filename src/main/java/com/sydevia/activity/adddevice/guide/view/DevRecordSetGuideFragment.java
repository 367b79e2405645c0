/*
 * Shows the recording step: mode buttons for always, alarm and off, kept mutually exclusive, plus
 * a storage-card status row. The RecordHelper is created by initRecordHelper before the view
 * exists. createContentView asks it to load the config, and onRecordStateLoaded fills in the mode
 * and card state. If loading fails, the host jumps straight to the alarm step. Saving sends the
 * selected button index, and onRecordSaveResult then moves the host on. onResume bolds storage
 * keywords in two tip texts for Chinese regions.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;

import java.util.Locale;

import qf.GuideCallback;
import qf.RecordCallback;

import loading.LoadingDialogHelper;

import rf.RecordHelper;

public class DevRecordSetGuideFragment extends BaseFragment implements ButtonCheck.ButtonCheckListener, RecordCallback {
    public RecordHelper recordHelper;
    /**
     * Positions are fixed: 0 always, 1 alarm, 2 off. Both the helper's mode index and
     * getSelectedIndex use this order.
     */
    public ButtonCheck[] recordButtons;
    public ButtonCheck alwaysButton, closeButton, alarmButton;
    public GuideCallback callback;
    public LinearLayout storageStateLayout;
    public TextView storageStateText;
    public ImageView storageErrorIcon;
    public TextView memoryFullTips, buyCloudTips;

    public DevRecordSetGuideFragment() {

    }

    public DevRecordSetGuideFragment(GuideCallback callback) {
        this.callback = callback;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        rootView = inflater.inflate(R.layout.fragment_after_add_dev_record_set_guide, null);
        findViews();
        bindButtonListeners();
        LoadingDialogHelper.getInstance(getActivity()).show();
        recordHelper.loadRecordConfig();
        return rootView;
    }

    public final void bindButtonListeners() {
        // 添加监听
        alwaysButton.setOnButtonClick(this);
        closeButton.setOnButtonClick(this);
        alarmButton.setOnButtonClick(this);
    }

    public final void findViews() {
        alarmButton = rootView.findViewById(R.id.btn_record_alarm);
        alwaysButton = rootView.findViewById(R.id.btn_record_always);
        closeButton = rootView.findViewById(R.id.btn_record_close);

        storageStateLayout = rootView.findViewById(R.id.ll_storage_state);
        storageStateText = rootView.findViewById(R.id.tv_storage_state);
        storageErrorIcon = rootView.findViewById(R.id.iv_storage_error);
        memoryFullTips = rootView.findViewById(R.id.memory_full_tips);
        buyCloudTips = rootView.findViewById(R.id.device_buy_cloud_tips);

        recordButtons = new ButtonCheck[3];
        recordButtons[0] = alwaysButton;
        recordButtons[1] = alarmButton;
        recordButtons[2] = closeButton;
        // Only one of always and off is visible, but both stay in recordButtons so the index
        // mapping does not change.
        if (recordHelper.isCloseRecordSupported()) {
            closeButton.setVisibility(View.VISIBLE);
            alwaysButton.setVisibility(View.GONE);
        } else {
            alwaysButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecordStateLoaded(boolean isOK, int errorCode) {
        LoadingDialogHelper.getInstance(getActivity()).dismiss();
        if (isOK) {
            // The helper's mode index selects the array slot, for example 1 checks the alarm
            // button and clears the others.
            setExclusiveChecked(recordButtons[recordHelper.getRecordModeIndex()], true);
            // States 1, 2 and 0 each show the row with their own text; any other value hides the
            // row.
            if (recordHelper.getStorageState() == 1) {
                storageStateLayout.setVisibility(View.VISIBLE);
                storageErrorIcon.setVisibility(View.VISIBLE);
                storageStateText.setText(FunSDK.TS("No_SDcard"));
            } else if (recordHelper.getStorageState() == 2) {
                storageStateLayout.setVisibility(View.VISIBLE);
                storageErrorIcon.setVisibility(View.VISIBLE);
                storageErrorIcon.setImageResource(R.drawable.ic_error);
                storageStateText.setText(FunSDK.TS("TR_SD_Abnormal"));
            } else if (recordHelper.getStorageState() == 0) {
                storageStateLayout.setVisibility(View.VISIBLE);
                storageErrorIcon.setVisibility(View.VISIBLE);
                storageErrorIcon.setImageResource(R.drawable.ic_sd_exist);
                storageStateText.setText(FunSDK.TS("TR_SD_CARD_EXIST"));
            } else {
                storageStateLayout.setVisibility(View.GONE);
            }
        } else {
            // A failed load does not block the guide; the host moves straight on to the alarm
            // step.
            if (callback != null) {
                callback.onShowAlarmSet();
            }
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck btn, boolean value) {
        // Trace: clicking a checked button with value true calls setExclusiveChecked with false.
        // That clears every button, then sets the clicked one back to 1 if no other reports
        // checked, so a click never leaves all off.
        setExclusiveChecked(btn, !value);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the spans are applied again each time the fragment returns.
        highlightStorageKeywords();
    }

    /**
     * 高亮显示存储方案关键词信息，全部的云存储高亮显示以及存储卡信息
     */
    public final void highlightStorageKeywords() {
        // getCountry gives the region code, so the match is on CN, TW or HK rather than on
        // language.
        String language = Locale.getDefault().getCountry();
        // 中文模式
        if (language.equalsIgnoreCase("CN")) {
            // 存储卡信息加粗
            String text = memoryFullTips.getText().toString();
            // Only the first occurrence is styled, and the span length of 3 equals the keyword's
            // length.
            int index = text.indexOf("存储卡");
            if (index > -1) {
                SpannableString s = new SpannableString(text);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                s.setSpan(styleSpan, index, index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
                s.setSpan(colorSpan, index, index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                memoryFullTips.setText(s);
            }
            String cloudString = buyCloudTips.getText().toString();
            int cloudIndex = cloudString.indexOf("云存储");
            if (cloudIndex > -1) {
                // Built from the CharSequence so existing spans are kept, while memoryFullTips is
                // rebuilt from a plain String.
                SpannableString s = new SpannableString(buyCloudTips.getText());
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                s.setSpan(styleSpan, cloudIndex, cloudIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
                s.setSpan(colorSpan, cloudIndex, cloudIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                buyCloudTips.setText(s);
            }
        }
        if (language.equalsIgnoreCase("TW") || language.equalsIgnoreCase("HK")) {
            // 台湾 香港
            String text = memoryFullTips.getText().toString();
            int index = text.indexOf("記憶卡");
            if (index > -1) {
                SpannableString s = new SpannableString(text);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                s.setSpan(styleSpan, index, index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
                s.setSpan(colorSpan, index, index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                memoryFullTips.setText(s);
            }

            String cloudString = buyCloudTips.getText().toString();
            int cloudIndex = cloudString.indexOf("云存儲");
            if (cloudIndex > -1) {
                SpannableString s = new SpannableString(buyCloudTips.getText());
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                s.setSpan(styleSpan, cloudIndex, cloudIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
                s.setSpan(colorSpan, cloudIndex, cloudIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                buyCloudTips.setText(s);
            }
        }
    }


    /**
     * 设置按钮选中互斥
     */
    public final void setExclusiveChecked(ButtonCheck checkedBtn, boolean checked) {
        // The target gets the requested value and every other button is set to 0. If none of the
        // others still reports checked, the target is forced to 1.
        boolean hasOtherChecked = false;
        for (ButtonCheck button : recordButtons) {
            if (checkedBtn == button) {
                button.setBtnValue(checked ? 1 : 0);
            } else {
                button.setBtnValue(0);
                if (button.isBtnChecked()) {
                    hasOtherChecked = true;
                }
            }
        }
        if (!hasOtherChecked) {
            checkedBtn.setBtnValue(1);
        }
    }

    /**
     * 获取当前设置状态下选中的选项
     */
    public final int getSelectedIndex() {
        // Returns the first button whose value is 1. If none is, 0 (always) is returned.
        for (int i = 0; i < recordButtons.length; i++) {
            if (recordButtons[i].getBtnValue() == 1) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 获取存储卡状态 1 没卡 0 有卡 2 坏卡+
     */
    public int getStorageState() {
        return recordHelper.getStorageState();
    }

    /**
     * 初始化录像设置
     */
    public void initRecordHelper(String devId) {
        // Must run before the view is created, because findViews calls isCloseRecordSupported and
        // createContentView calls loadRecordConfig.
        recordHelper = new RecordHelper(this);
        recordHelper.setDevId(devId);
    }

    /**
     * 保存录像设置
     */
    public void saveRecordSetting() {
        LoadingDialogHelper.getInstance(getActivity()).show();
        // The loading dialog stays up until onRecordSaveResult dismisses it.
        recordHelper.saveRecordMode(getSelectedIndex());
    }

    @Override
    public void onRecordSaveResult(boolean isOK, int errorCode) {
        LoadingDialogHelper.getInstance(getActivity()).dismiss();
        // The host advances to the alarm step whether or not the save succeeded.
        if (callback != null) {
            callback.onShowAlarmSet();
        }
    }
}
