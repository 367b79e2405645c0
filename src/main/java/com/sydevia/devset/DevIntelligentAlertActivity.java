package com.sydevia.devset;

import android.content.Context;
import android.content.Intent;

import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;

/**
 * Advanced notification settings of a wake-up (battery) device: the alarm and push settings of
 * {@link DevAlarmPushSetActivity} for the device the app has open.
 */
public class DevIntelligentAlertActivity extends DevAlarmPushSetActivity {

    public static final String EXTRA_FROM_JS = "from_js";

    /** Opens the screen; fromJs tells that a web page asked for it. */
    public static void start(Context context, boolean fromJs) {
        Intent intent = new Intent(context, DevIntelligentAlertActivity.class);
        intent.putExtra(EXTRA_FROM_JS, fromJs);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
