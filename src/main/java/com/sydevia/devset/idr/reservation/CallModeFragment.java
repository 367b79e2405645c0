/*
 * Shows four switches for the doorbell visit modes: bell, capture, record and message push.
 * Callers set the flags through the setters or parseModes, and createContentView then builds the
 * views and copies the flags into the switches. Every switch tap reports all four current switch
 * values to the host activity when it implements ReserveView. Taps never update the boolean
 * fields.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.reserve.ReserveView;

/**
 * 访问模式选择界面，允许用户配置门铃的访问提醒方式。
 *
 */
public class CallModeFragment extends BaseFragment {

    public ListSelectItem bellItem;
    public ListSelectItem captureItem;
    public ListSelectItem recordItem;
    public ListSelectItem msgPushItem;

    /**
     * These are initial states only. refreshItems reads them, and they are not kept in sync with
     * the switches afterwards.
     */
    public boolean bellEnabled;
    public boolean captureEnabled;
    public boolean alarmPushEnabled;
    public boolean recordEnabled;

    public String title;
    public View rootView;

    public static CallModeFragment newInstance() {
        return new CallModeFragment();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.idr_call_mode_set_fra, container, false);
        initViews();
        refreshItems();
        return rootView;
    }

    public final void initViews() {
        XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                getFragmentManager().popBackStack();
            }
        });
        // A title set before the view exists is applied here; setTitle handles a title set after
        // the view exists.
        if (!StringUtils.isStringNULL(title)) {
            titleBar.setTitleText(title);
        }

        bellItem = rootView.findViewById(R.id.call_mode_bell);
        captureItem = rootView.findViewById(R.id.call_mode_capture);
        recordItem = rootView.findViewById(R.id.call_mode_record);
        msgPushItem = rootView.findViewById(R.id.call_mode_msg_push);

        bellItem.setOnRightClick((item, v) -> {
            onBellClick(item, v);
        });
        captureItem.setOnRightClick((item, v) -> {
            onCaptureClick(item, v);
        });
        recordItem.setOnRightClick((item, v) -> {
            onRecordClick(item, v);
        });
        msgPushItem.setOnRightClick((item, v) -> {
            onMsgPushClick(item, v);
        });
    }

    private void onMsgPushClick(ListSelectItem item, View v) {
        notifyModeChanged();
    }

    private void onRecordClick(ListSelectItem item, View v) {
        notifyModeChanged();
    }

    private void onCaptureClick(ListSelectItem item, View v) {
        notifyModeChanged();
    }

    private void onBellClick(ListSelectItem item, View v) {
        notifyModeChanged();
    }

    public final void notifyModeChanged() {
        // The values are passed in the order bell, capture, message push, record. Nothing is
        // reported when the host is not a ReserveView.
        if (activity instanceof ReserveView) {
            ((ReserveView) activity).setDisplayFlags(bellItem.getRightValue() == 1, captureItem.getRightValue() == 1,
                    msgPushItem.getRightValue() == 1, recordItem.getRightValue() == 1);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        // Before createContentView runs, the title is only stored.
        if (rootView != null) {
            XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);
            if (titleBar != null) {
                titleBar.setTitleText(title);
            }
        }
    }

    public void setBellEnabled(boolean b) {
        bellEnabled = b;
    }

    public void parseModes(String modeText) {
        // All four flags reset first, so text that StringUtils treats as null turns every mode
        // off.
        bellEnabled = captureEnabled = alarmPushEnabled = recordEnabled = false;
        if (!StringUtils.isStringNULL(modeText)) {
            // Each mode is on when the text contains its localized name. For example, a text
            // holding the translated Bell and Records strings turns on only bell and record.
            if (modeText.contains(FunSDK.TS("Bell"))) {
                bellEnabled = true;
            }
            if (modeText.contains(FunSDK.TS("Capture"))) {
                captureEnabled = true;
            }
            if (modeText.contains(FunSDK.TS("Alarm_message_push"))) {
                alarmPushEnabled = true;
            }
            if (modeText.contains(FunSDK.TS("Records"))) {
                recordEnabled = true;
            }
        }
    }

    public void setCaptureEnabled(boolean b) {
        captureEnabled = b;
    }

    public void setAlarmPushEnabled(boolean b) {
        alarmPushEnabled = b;
    }

    public void setRecordEnabled(boolean b) {
        recordEnabled = b;
    }

    public final void refreshItems() {
        // This must run after initViews, since the items are null until the view is inflated.
        bellItem.setRightImage(bellEnabled ? 1 : 0);
        captureItem.setRightImage(captureEnabled ? 1 : 0);
        msgPushItem.setRightImage(alarmPushEnabled ? 1 : 0);
        recordItem.setRightImage(recordEnabled ? 1 : 0);
    }
}
