package com.sydevia.service.push;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;

import qd.DeviceCapabilityHelper;

/**
 * Shows an alarm push on a locked phone: wakes the screen, lifts the keyguard and opens the
 * device's live view at the alarm. The live view puts the keyguard back when it closes (it knows
 * it was opened from here by its "fromActivity" extra).
 * Start it with the extras "devId", "devType", "chnId", "alarmTime" and "event".
 */
public class AlarmPushService extends Service {

    private static final long SCREEN_ON_MS = 10000L;

    /** The lock that lifts the keyguard; only it can put the keyguard back, as the live view does. */
    public static KeyguardManager.KeyguardLock keyguardLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            showAlarm(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showAlarm(Intent push) {
        String devId = push.getStringExtra("devId");
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        int devType = push.getIntExtra("devType", 0);
        PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (power != null) {
            PowerManager.WakeLock wakeLock = power.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getSimpleName());
            wakeLock.acquire(SCREEN_ON_MS);
        }
        KeyguardManager keyguard = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard != null) {
            if (keyguardLock == null) {
                keyguardLock = keyguard.newKeyguardLock(getClass().getSimpleName());
            }
            if (keyguardLock != null) {
                keyguardLock.disableKeyguard();
            }
        }
        boolean baseStation = devType == DeviceCapabilityHelper.TYPE_WBS
                || devType == DeviceCapabilityHelper.TYPE_IOT_BASE_STATION;
        Intent intent = new Intent(this, baseStation ? WbsMonitorActivity.class : MonitorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("devIds", new String[]{devId});
        intent.putExtra("devTypes", new int[]{devType});
        intent.putExtra("chnId", push.getIntExtra("chnId", 0));
        intent.putExtra("alarmTime", push.getStringExtra("alarmTime"));
        intent.putExtra("event", push.getStringExtra("event"));
        intent.putExtra("isToAlarmMsg", true);
        intent.putExtra("fromActivity", getClass().getSimpleName());
        startActivity(intent);
    }
}
