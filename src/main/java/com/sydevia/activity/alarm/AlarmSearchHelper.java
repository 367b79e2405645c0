package com.sydevia.activity.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.activity.monitor.view.MonitorBottomAlarmMsgFragment;
import com.sydevia.data.PmsTranslateBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.alarm.AlarmTypeAdapter;
import app.dorlario.PmsTranslateCache;

/**
 * The alarm type filter of the alarm list under the live view: a list of "all types" and every
 * alarm type the server names; the picked type filters the list ({@code applySearchType}).
 */
public class AlarmSearchHelper {

    private final Activity activity;
    private MonitorBottomAlarmMsgFragment listener;
    /** Type key to title, in the order shown; "" is all types. */
    private final LinkedHashMap<String, String> types = new LinkedHashMap<>();
    private String selectedLabel = "";
    private AlertDialog dialog;

    public AlarmSearchHelper(Activity activity) {
        this.activity = activity;
    }

    /** The list the picked type goes to. */
    public void setListener(MonitorBottomAlarmMsgFragment listener) {
        this.listener = listener;
    }

    /** Reads the alarm types the server names (its translation table), after "all types". */
    public void start() {
        types.clear();
        types.put("", FunSDK.TS("TR_All_Alarm_Type"));
        List<PmsTranslateBean> translations = PmsTranslateCache.getInstance().getTranslations();
        if (translations != null) {
            for (PmsTranslateBean bean : new ArrayList<>(translations)) {
                if (bean != null && !bean.isDel() && !StringUtils.isStringNULL(bean.getEt())) {
                    types.put(bean.getEt(), StringUtils.isStringNULL(bean.getTl()) ? bean.getEt() : bean.getTl());
                }
            }
        }
    }

    /** The type shown as chosen when the list opens; "" or null for all types. */
    public void setSelectedLabel(String label) {
        selectedLabel = label == null ? "" : label;
        if (!types.containsKey(selectedLabel)) {
            types.put(selectedLabel, selectedLabel);
        }
    }

    /** Opens the list; a tap on a type closes it and filters the alarm list by that type. */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (types.isEmpty()) {
            start();
        }
        final String[] keys = types.keySet().toArray(new String[0]);
        ListView list = new ListView(activity);
        AlarmTypeAdapter adapter = new AlarmTypeAdapter(activity, types);
        int selected = 0;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(selectedLabel)) {
                selected = i;
            }
        }
        adapter.setSelectedPosition(selected);
        adapter.setListener((position, view) -> {
            selectedLabel = keys[position];
            cancel();
            if (listener != null) {
                listener.applySearchType(selectedLabel);
            }
        });
        list.setAdapter(adapter);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("TR_Alarm_Type"))
                .setView(list)
                .create();
        dialog.show();
    }

    /** Closes the list if it is open. */
    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
