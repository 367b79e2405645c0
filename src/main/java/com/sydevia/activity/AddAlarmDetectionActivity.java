/*
 * Sensor pairing runs as a small loop on the main thread. startPairing sends StartPair through
 * send and posts the poll runnable, which asks for the device list every POLL_MS until
 * PAIR_TIMEOUT_MS has passed. OnFunSDKResult compares each list's entry count with the first count
 * it saw. A timeout, the cancel button, the back key and the title's back button all go through
 * stopPairing, which drops pending polls and sends StopPair before finishing. Success and
 * onDestroy only remove the polls. All paths share one handler, so removeCallbacks on poll is what
 * ends the loop.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.widget.RadarSearchLayout;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

import codec.DataDecoder;

/**
 * Pairs a smart sensor of the chosen type (extra "type") with the current device: the device is
 * put in pairing mode and its sensor list is read every few seconds; a new sensor ends the page
 * with RESULT_OK, the time running out or the user giving up with RESULT_CANCELED.
 */
public class AddAlarmDetectionActivity extends BaseActivity {
    private static final String LIST = "GetAllDevList";
    private static final String OP = "OPSensorCtrl";
    private static final long POLL_MS = 3000;
    private static final long PAIR_TIMEOUT_MS = 60000;

    public XTitleBar titleBar;
    public TextView tipText;
    public RadarSearchLayout radarLayout;
    public BtnColorBK cancelButton;
    public int sensorType;
    /**
     * -1 until the first readable list answer arrives. That answer's entry count becomes the
     * baseline a new sensor must exceed.
     */
    public int sensorsBefore = -1;
    /**
     * Wall-clock milliseconds at startPairing. Each poll measures the pairing time against it.
     */
    public long pairStart;
    public final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Polls run at about 0, 3, 6 s and so on. The test is strictly greater than, so a poll
            // at exactly 60 s does not end pairing. The timeout is seen at the next poll, about 63
            // s in.
            if (System.currentTimeMillis() - pairStart > PAIR_TIMEOUT_MS) {
                stopPairing(RESULT_CANCELED);
                return;
            }
            // OnFunSDKResult reads the answer, but only as message 5131 whose str is LIST.
            FunSDK.DevCmdGeneral(getHandle(), getDevId(), 1042, LIST, -1, 8000, null, 0, 0);
            // Reschedules itself whether or not the last answer has come back.
            handler.postDelayed(this, POLL_MS);
        }
    };

    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_alarm_detection);
        titleBar = findViewById(R.id.add_alarm_detection_title);
        tipText = findViewById(R.id.tv_add_alarm_detection_tip);
        radarLayout = findViewById(R.id.rect_loading);
        cancelButton = findViewById(R.id.btn_add_alarm_detection_cancel);
        titleBar.setLeftClick(() -> stopPairing(RESULT_CANCELED));
        cancelButton.setOnClickListener(this);
        sensorType = getIntent().getIntExtra("type", 0);
        tipText.setText(FunSDK.TS("TR_Sensor_Pairing_Tip"));
        startPairing();
    }

    public final void startPairing() {
        pairStart = System.currentTimeMillis();
        radarLayout.setSearching(true);
        JSONObject op = new JSONObject();
        op.put("Action", "StartPair");
        op.put("Type", sensorType);
        send(op);
        // Uses post rather than postDelayed, so the first list request goes out at once and the
        // baseline is set early.
        handler.post(poll);
    }

    public final void stopPairing(int result) {
        handler.removeCallbacks(poll);
        radarLayout.setSearching(false);
        JSONObject op = new JSONObject();
        op.put("Action", "StopPair");
        send(op);
        setResult(result);
        finish();
    }

    private void send(JSONObject op) {
        JSONObject json = new JSONObject();
        json.put("Name", OP);
        json.put(OP, op);
        // The action is wrapped under its own name. For example, StartPair with type 2 sends
        // {"Name":"OPSensorCtrl","OPSensorCtrl":{"Action":"StartPair","Type":2}}.
        FunSDK.DevCmdGeneral(getHandle(), getDevId(), 1040, OP, -1, 8000, json.toJSONString().getBytes(), -1, 0);
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_add_alarm_detection_cancel) {
            stopPairing(RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super. stopPairing does the finishing, with RESULT_CANCELED.
        stopPairing(RESULT_CANCELED);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Other answers, and answers that arrive after finish, are ignored.
        if (msg.what != 5131 || !LIST.equals(ex.str) || isFinishing()) {
            return 0;
        }
        int count = -1;
        if (msg.arg1 >= 0 && ex.pData != null) {
            try {
                JSONObject root = JSON.parseObject(DataDecoder.bytesToString(ex.pData));
                JSONArray array = root == null ? null : root.getJSONArray(LIST);
                // An error code, no data, unparsable JSON or a null root gives -1, and that answer
                // is dropped. A root without the list counts as 0 sensors.
                count = root == null ? -1 : array == null ? 0 : array.size();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (count < 0) {
            return 0;
        }
        // Example: the first answer has 2 entries, so the baseline is 2. A later answer of 2 keeps
        // polling, and 3 ends with RESULT_OK. A lower count leaves the baseline as it is.
        if (sensorsBefore < 0) {
            sensorsBefore = count;
        } else if (count > sensorsBefore) {
            handler.removeCallbacks(poll);
            setResult(RESULT_OK);
            finish();
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        // Stops the polls when the page is destroyed by any other route.
        handler.removeCallbacks(poll);
        super.onDestroy();
    }
}
