/*
 * Runs a foreground service that carries out sleep-related device commands through a SleepManager
 * and stops itself once idle. Each start intent carries a serial number in "sn" and an operation
 * code in "operation"; onStartCommand cancels any pending stop and then dispatches the code. When
 * a String event equal to IDRSleepService_QUEUE_EMPTY arrives on the default EventBus, a stop is
 * scheduled 30 s later on the shared handler, and any later command cancels it. InnerService and
 * the outer service post their notification under the same id and both cancel that id when they
 * finish.
 */
package com.manager.device.idr;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.lib.FunSDK;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sleep.SleepManager;

import utils.PackageHelper;

public final class IDRSleepService extends Service {
    /**
     * Created in onCreate, so every onStartCommand call finds it set, and released in onDestroy.
     */
    public SleepManager sleepManager;
    /**
     * Holds the pending stopRunnable; every path that uses it first removes all callbacks, so at
     * most one stop is ever queued.
     */
    public Handler handler = new Handler();

    /**
     * Goes foreground briefly under the same notification id as the outer service, then 200 ms
     * after creation drops foreground state, cancels that id and stops itself.
     */
    public static class InnerService extends Service {

        public final void startForegroundNotification(Notification notification) {
            // Integer.MAX_VALUE - 1 is 2147483646, the id shared with IDRSleepService and passed
            // to NotificationManager.cancel by both services.
            startForeground(Integer.MAX_VALUE - 1, notification);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onCreate() {
            super.onCreate();
            // Android 8.0 and later need a channel for the notification; older releases get an
            // empty notification built without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A failure while creating the channel or going foreground is only printed; the
                // 200 ms shutdown below is still scheduled.
                try {
                    String channelName = FunSDK.TS("TR_Background_Sleep_Service");
                    NotificationChannel notificationChannel = new NotificationChannel("SleepService",
                            channelName, NotificationManager.IMPORTANCE_LOW);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                        Notification.Builder builder = new Notification.Builder(getApplication());
                        builder.setChannelId("SleepService");
                        builder.setContentTitle(FunSDK.TS("TR_Push_Service_Background"));
                        builder.setContentText(FunSDK.TS("TR_Keep_Push_Service_Background_Tips"));
                        Intent intent = new Intent();
                        String packageName = PackageHelper.getPackageName(this);
                        intent.setClassName(packageName, "com.sydevia.MainActivity");
                        // The hash of a random UUID gives a request code that almost always
                        // differs between calls; tapping the notification opens the named activity
                        // in this app's package.
                        builder.setContentIntent(PendingIntent.getActivity(this, UUID.randomUUID().hashCode(),
                                intent, PendingIntent.FLAG_UPDATE_CURRENT));
                        startForegroundNotification(builder.getNotification());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    startForegroundNotification(new Notification.Builder(getApplication()).build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Posted on a Handler created in onCreate, so it runs 200 ms later on the main thread
            // whether or not startForeground succeeded.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(Integer.MAX_VALUE - 1);
                    stopSelf();
                }
            }, 200L);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void startForegroundNotification(Notification notification) {
        startForeground(Integer.MAX_VALUE - 1, notification);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any command arrives, since onStartCommand always runs after onCreate.
        sleepManager = new SleepManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String channelName = FunSDK.TS("TR_Background_Sleep_Service");
                NotificationChannel notificationChannel = new NotificationChannel("SleepService",
                        channelName, NotificationManager.IMPORTANCE_LOW);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                    Notification.Builder builder = new Notification.Builder(getApplication());
                    builder.setChannelId("SleepService");
                    // Unlike InnerService, no content title is set here; only the tip text is
                    // shown.
                    builder.setContentText(FunSDK.TS("TR_Keep_Push_Service_Background_Tips"));
                    Intent intent = new Intent();
                    String packageName = PackageHelper.getPackageName(this);
                    intent.setClassName(packageName, "com.sydevia.MainActivity");
                    builder.setContentIntent(PendingIntent.getActivity(this, UUID.randomUUID().hashCode(),
                            intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    startForegroundNotification(builder.getNotification());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                startForegroundNotification(new Notification.Builder(getApplication()).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registered after the notification setup; from here on sleepEmpty receives String events
        // until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before clearing the handler keeps a late sleepEmpty call from posting a
        // new stop afterwards.
        EventBus.getDefault().unregister(this);
        // Drops any pending stopRunnable so it cannot run after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        sleepManager.release();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(Integer.MAX_VALUE - 1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes when the system restarts this sticky service; there is no command,
        // so a pending stop is left in place.
        if (intent == null) {
            return START_STICKY;
        }
        // sn is null when the extra is absent and is passed on as is.
        String sn = intent.getStringExtra("sn");
        // A missing extra gives 0, which matches no case, so nothing is dispatched.
        int operation = intent.getIntExtra("operation", 0);
        // Any delivered command, even an unknown code, cancels a pending idle stop; another
        // QUEUE_EMPTY event is needed to schedule a new one.
        handler.removeCallbacksAndMessages(null);
        switch (operation) {
            case 500: {
                sleepManager.openGpio(sn);
                break;
            }
            case 501: {
                sleepManager.closeGpio(sn);
                break;
            }
            case 502: {
                // The room lookup goes through a static SleepManager method, not this service's
                // instance.
                SleepManager.getRoomNum(sn);
                break;
            }
        }
        return START_STICKY;
    }

    // Stops the service 30 s after the command queue reports that it is empty.
    @Subscribe
    public void sleepEmpty(final String msg) {
        // Every String posted to the default EventBus reaches this method, so null, empty and
        // unrelated strings are ignored.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        switch (msg) {
            case "IDRSleepService_QUEUE_EMPTY": {
                handler.removeCallbacksAndMessages(null);
                // Example: an event at t = 0 with nothing after it stops the service at t = 30 s;
                // a command at t = 10 s cancels that stop.
                handler.postDelayed(stopRunnable, 30000);
                break;
            }
        }
    }

    /**
     * Initialized as a field, so it exists before onCreate and is the only runnable this service
     * posts.
     */
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };
}
