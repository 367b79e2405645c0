package guide;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the phone ready for alarm pushes: {@link #start()} asks for the runtime permissions a push
 * source needs (Bluetooth or location for a Bluetooth alarm button, notifications from Android 13)
 * and sends the user to the notification settings when the app may not notify;
 * {@link #show()} shows the guide that tells the user why (with video calls: that a ringing
 * device calls through a push, which needs notifications and pop-ups).
 */
public class AlarmPushTask {

    public static final int REQUEST_CODE = 0x5a11;

    private final Activity activity;
    private final boolean videoCall;

    public AlarmPushTask(Activity activity) {
        this(activity, false);
    }

    /** videoCall: the guide is the one for video calls from a ringing device. */
    public AlarmPushTask(Activity activity, boolean videoCall) {
        this.activity = activity;
        this.videoCall = videoCall;
    }

    private List<String> missingPermissions() {
        List<String> needed = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            needed.add(Manifest.permission.BLUETOOTH_SCAN);
            needed.add(Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            needed.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            needed.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Asks for what is missing; with everything granted but notifications off, shows the guide. */
    public void start() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        List<String> missing = missingPermissions();
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        } else if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            show();
        }
    }

    /** The guide: why pushes need the permissions, with a way to the app's notification settings. */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String message = videoCall ? FunSDK.TS("TR_Video_Call_Permission_Tips")
                : FunSDK.TS("TR_No_Push_Permission_Tip");
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(FunSDK.TS("Cancel"), null)
                .setPositiveButton(FunSDK.TS("TR_Modify_Permissions"), (dialog, which) -> openSettings())
                .show();
    }

    private void openSettings() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
