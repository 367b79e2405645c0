/*
 * queryMessages builds one time-window query and shows the loading dialog. OnFunSDKResult gets the
 * answer as message 6404, dismisses the dialog and refills the list from scratch. The adapter is
 * the only state shared between the two, and its count decides whether the empty text shows.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.AS.AlarmService;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The alarm messages of one smart sensor (extra "subSn") from the last seven days, newest first,
 * as the cloud alarm service keeps them.
 */
public class AlarmDetectionMsg extends BaseActivity {
    private static final int DAYS = 7;

    public XTitleBar titleBar;
    public ListView messageList;
    public TextView emptyText;
    public ArrayAdapter<String> adapter;
    public String subSn;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_detection_msg);
        titleBar = findViewById(R.id.alarm_detection_msg_title);
        messageList = findViewById(R.id.lv_alarm_detection_msg);
        emptyText = findViewById(R.id.tv_alarm_detection_msg_empty);
        titleBar.setLeftClick(this::finish);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        messageList.setAdapter(adapter);
        subSn = getIntent().getStringExtra("subSn");
        queryMessages();
    }

    public final void queryMessages() {
        // Locale.US keeps the digits and the pattern the same whatever the device language is. The
        // times are in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar end = Calendar.getInstance();
        Calendar start = (Calendar) end.clone();
        // The start is the same clock time DAYS days back, and Calendar rolls over month ends. For
        // example, the 3rd at 10:00 goes back to the 26th of the month before at 10:00.
        start.add(Calendar.DAY_OF_MONTH, -DAYS);
        JSONObject request = new JSONObject();
        request.put("msg", "alarm_query");
        request.put("sn", subSn);
        request.put("am", "1");
        request.put("ch", 0);
        request.put("st", format.format(start.getTime()));
        request.put("et", format.format(end.getTime()));
        // Only the first page of up to 50 messages is asked for. No further page is ever
        // requested.
        request.put("pgsize", 50);
        request.put("pgnum", 1);
        getLoadingDialog().show();
        AlarmService.QueryAlarmMsgListByTime(getHandle(), request.toJSONString(), 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 6404) {
            return 0;
        }
        getLoadingDialog().dismiss();
        // The list is cleared before the result is checked, so a failed answer leaves it empty and
        // shows the empty text.
        adapter.clear();
        if (msg.arg1 >= 0 && ex.str != null) {
            try {
                // The answer's JSON comes in str: "msglist" holds one alarm per entry.
                JSONObject root = JSON.parseObject(ex.str);
                JSONArray list = root == null ? null : root.getJSONArray("msglist");
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        Object item = list.get(i);
                        AlarmInfo info = new AlarmInfo();
                        // Entries may come as JSON text or as objects, and objects are written
                        // back to text for onParse. Entries it rejects are skipped.
                        if (info.onParse(item instanceof String ? (String) item : JSON.toJSONString(item))) {
                            // Each row is the start time, two spaces, then the event name run
                            // through FunSDK.TS.
                            adapter.add(info.getStartTime() + "  " + FunSDK.TS(info.getEvent()));
                        }
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // An empty string hides the message once there are rows.
        emptyText.setText(adapter.getCount() == 0 ? FunSDK.TS("TR_No_Alarm_Message") : "");
        return 0;
    }
}
