package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host of the README's start command: it plays the part of the Android system for the app under
 * Robolectric. It launches the manifest's launcher activity (or the one named in start.activity),
 * starts the activities (and the app's services) the app asks for and finishes the activities it closes,
 * takes the user's steps from the file start.steps (one a line), answers the system's permission
 * prompts with allow (the phone being on Wi-Fi), gives the phone a few notification sounds, gives the MediaPlayer media info for the files it plays, and after each step prints the screen and writes a PNG of
 * it to start.out. Apart from the activities and services the app asks for, it creates none of the
 * app's own classes.
 *
 * <p>Steps: {@code tap:ID} (a view's id name), {@code tap:"TEXT"} (a view showing that text),
 * {@code longtap:ID}, {@code type:ID=TEXT}, {@code back}, {@code wait:MS}, {@code share:PATH} (another app
 * shares the file to this one: ACTION_SEND with a content: stream, to the activity the manifest names),
 * {@code readqr:ID} (another phone's camera reads the QR code the image view ID shows; a later
 * {@code type:ID=TEXT} puts it where TEXT says {@code $qr}; {@code $code} there is the latest code sent to the user).
 * {@code type:} on a picker sets its value (a time picker's one a field: {@code type:ID=22:30}).
 * {@code switch:"TEXT"} or {@code switch:ID} taps the switch of the row that shows the text or has the id.
 * {@code touch:ID@X,Y} puts a finger on the view at X,Y (fractions of its size; its centre without @X,Y) and lifts it.
 * {@code doubletap:ID} (or {@code doubletap:ID@X,Y}) touches it twice in quick succession.
 * In any step {@code ID#N} (or {@code "TEXT"#N}) is the Nth such view on screen; a plain one is taken on screen before off it.
 * The start script runs each launch in a process of its own: it splits the steps at {@code relaunch}; the
 * app's files (the run's data dirs) go from one launch (start.to) to the next (start.from).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the app (and its onCreate) comes when first asked for, after a relaunch has put back the files
@org.robolectric.annotation.experimental.LazyApplication(org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities covered by a full-screen one: stopped, and restarted when they show again. */
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    /** The activity each one was started from (the top one then): its result goes there, as on Android. */
    private final java.util.Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> callers = new java.util.HashMap<>();
    private int serviceStarts;
    private File out;
    private int shot;
    private int toastsSeen;
    private String qr = "";

    @Test
    public void run() throws Exception {
        out = new File(System.getProperty("start.out", "target/screens"));
        out.mkdirs();
        shot = Integer.getInteger("start.shot", 0);
        java.nio.file.Path data = org.robolectric.util.ReflectionHelpers.getField(RuntimeEnvironment.getTempDirectory(), "basePath");
        String from = System.getProperty("start.from", "");
        if (!from.isEmpty()) {
            // the app starts again from the launcher, with the files and preferences of the launch before
            copy(new File(from).toPath(), data);
        }
        // The account server's share calls go to its stand-in on this machine.
        com.xm.share.ShareServer.start();
        // The cloud server's cloud-disk calls go to its stand-in on this machine.
        com.xm.cloud.CloudDiskServer.start();
        String name = System.getProperty("start.activity", "");
        Intent first;
        if (name == null || name.isEmpty() || name.startsWith("$")) {
            first = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(first, 0);
            if (found.isEmpty()) {
                throw new AssertionError("the manifest names no launcher activity: name one on the command line");
            }
            first.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        } else {
            first = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        phoneOnWifi();
        bluetoothOn();
        // the phone's own notification sounds, which the media store lists
        Robolectric.buildContentProvider(PhoneSounds.class).create("media");
        // the phone's media framework plays the app's local video files (the stand-in's carry no frames: ten seconds each)
        // and the phone's sounds (a tenth of a second)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            android.net.Uri uri = android.net.Uri.parse(org.robolectric.util.ReflectionHelpers.getField(source, "dataSource"));
            if ("media".equals(uri.getAuthority())) {
                try (android.os.ParcelFileDescriptor fd = RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(uri, "r")) {
                    return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0);
                } catch (java.io.IOException e) {
                    return null;
                }
            }
            return uri.getPath() != null && new File(uri.getPath()).isFile() ? new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0) : null;
        });
        launch(first);
        settle();
        print(from.isEmpty() ? "start" : "relaunch");
        String stepsFile = System.getProperty("start.steps", "");
        List<String> steps = new ArrayList<>();
        if (stepsFile != null && !stepsFile.isEmpty() && new File(stepsFile).isFile()) {
            for (String line : Files.readAllLines(new File(stepsFile).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    steps.add(line.trim());
                }
            }
        }
        for (String step : steps) {
            try {
                step(step);
            } catch (Throwable t) {
                System.out.println("!! step failed: " + t);
                for (StackTraceElement e : t.getStackTrace()) {
                    if (!e.getClassName().startsWith("org.robolectric") && !e.getClassName().startsWith("org.junit")) {
                        System.out.println("     at " + e);
                    }
                }
            }
            settle();
            print(step);
        }
        String to = System.getProperty("start.to", "");
        if (!to.isEmpty()) {
            // the user leaves the app (or it has quit) and swipes it away: its process ends with this run; its files stay
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            android.app.QueuedWork.waitToFinish();
            copy(data, new File(to).toPath());
        }
    }

    private static void copy(java.nio.file.Path from, java.nio.file.Path to) throws java.io.IOException {
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(from)) {
            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(f, t, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The phone's Bluetooth is on and the app may use it (nearby devices allowed once, as a user does). */
    private static void bluetoothOn() {
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** The phone is on a 2.4 GHz Wi-Fi ("HomeNet"), its address from DHCP being this machine's. */
    private static void phoneOnWifi() {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setFrequency(2437);
        shadowOf(wifi).setConnectionInfo(info);
        android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
        byte[] ip = java.net.InetAddress.getLoopbackAddress().getAddress();
        dhcp.ipAddress = (ip[0] & 0xff) | (ip[1] & 0xff) << 8 | (ip[2] & 0xff) << 16 | (ip[3] & 0xff) << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int mode = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = clearTop || mode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass() == cls && (clearTop || (singleTop && i == stack.size() - 1))) {
                // As the system does for these launch modes and flags: the activities above the
                // existing one close, and it gets the intent through onNewIntent.
                while (stack.size() > i + 1) {
                    ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                    System.out.println(">> finish " + above.get().getClass().getName());
                    try {
                        above.get().finish();
                        close(above);
                    } catch (Throwable t) {
                        System.out.println("!! " + t);
                    }
                }
                System.out.println(">> new intent " + cls.getName());
                try {
                    stack.get(i).newIntent(intent);
                    reshow(stack.get(i));
                } catch (Throwable t) {
                    System.out.println("!! " + cls.getName() + " failed to resume: " + t);
                    t.printStackTrace(System.out);
                }
                return;
            }
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        stack.add(c);
        callers.put(c, below);
        try {
            c.setup();
        } catch (Throwable t) {
            System.out.println("!! " + cls.getName() + " failed to start: " + t);
            t.printStackTrace(System.out);
        }
        // As the system does: an activity covered by a full-screen one stops (not under a
        // translucent or floating one).
        if (below != null && !below.get().isFinishing() && !seeThrough(c.get())) {
            try {
                below.stop();
                stopped.add(below);
            } catch (Throwable t) {
                System.out.println("!! " + t);
            }
        }
    }

    private static boolean seeThrough(Activity a) {
        android.content.res.TypedArray t = a.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return t.getBoolean(0, false) || t.getBoolean(1, false);
        } finally {
            t.recycle();
        }
    }

    private void close(ActivityController<? extends Activity> c) {
        if (stopped.remove(c)) {
            c.destroy();
        } else {
            c.pause().stop().destroy();
        }
    }

    /** Shows an activity of the stack again: restarted (onRestart, onStart) if it was stopped, then resumed. */
    private void reshow(ActivityController<? extends Activity> c) {
        if (stopped.remove(c)) {
            c.restart();
        }
        c.resume();
    }

    /** Creates (once) and starts the app's own services that the app asked for. */
    @SuppressWarnings("unchecked")
    private boolean startServices() {
        boolean started = false;
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (next != null) {
            if (next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                String name = next.getComponent().getClassName();
                System.out.println(">> service " + name);
                try {
                    ServiceController<? extends Service> sc = services.get(name);
                    if (sc == null) {
                        sc = Robolectric.buildService((Class<? extends Service>) Class.forName(name), next).create();
                        services.put(name, sc);
                    }
                    sc.withIntent(next).startCommand(0, ++serviceStarts);
                } catch (Throwable t) {
                    System.out.println("!! " + name + " failed to start: " + t);
                    t.printStackTrace(System.out);
                }
                started = true;
            }
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return started;
    }

    /**
     * Turns the screen as the top activity asks (setRequestedOrientation): the configuration
     * changes, and the activity handles it or is recreated, as its manifest entry says.
     */
    private boolean rotate() {
        if (stack.isEmpty()) {
            return false;
        }
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        int req = c.get().getRequestedOrientation();
        boolean land = req == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || req == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || req == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || req == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        boolean port = req == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || req == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || req == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT || req == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
        boolean isLand = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        if (!(land && !isLand) && !(port && isLand)) {
            return false;
        }
        System.out.println(">> rotate to " + (land ? "landscape" : "portrait"));
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        try {
            c.configurationChange();
        } catch (Throwable t) {
            System.out.println("!! " + c.get().getClass().getName() + " failed to turn: " + t);
            t.printStackTrace(System.out);
        }
        return true;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper, then starts and finishes activities as the app asked, until all is quiet. */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            boolean changed = false;
            starts:
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                Intent next = shadowOf(a).getNextStartedActivity();
                while (next != null) {
                    if (next.getComponent() == null) {
                        List<ResolveInfo> r = a.getPackageManager().queryIntentActivities(next, 0);
                        if (!r.isEmpty()) {
                            next.setComponent(new ComponentName(r.get(0).activityInfo.packageName, r.get(0).activityInfo.name));
                        }
                    }
                    if (next.getComponent() != null && next.getComponent().getPackageName().equals(a.getPackageName())) {
                        System.out.println(">> start " + next.getComponent().getClassName());
                        launch(next);
                        changed = true;
                        // a launch may close activities of the stack: look at it anew
                        break starts;
                    } else if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())
                            && shadowOf(a).getLastRequestedPermission() != null) {
                        // the system's permission prompt: the user allows
                        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
                        System.out.println(">> permissions allowed: " + String.join(", ", req.requestedPermissions));
                        shadowOf(a.getApplication()).grantPermissions(req.requestedPermissions);
                        int[] granted = new int[req.requestedPermissions.length];
                        // the answer ends the request, so the activity may ask for more (as the system's dispatch does)
                        org.robolectric.util.ReflectionHelpers.setField(android.app.Activity.class, a, "mHasCurrentPermissionsRequest", false);
                        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
                        changed = true;
                    } else {
                        System.out.println(">> outside intent " + next);
                    }
                    next = shadowOf(a).getNextStartedActivity();
                }
            }
            if (stack.isEmpty()) {
                // the last activity closed as it started another: the start is the app's
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    System.out.println(">> start " + next.getComponent().getClassName());
                    launch(next);
                    changed = true;
                }
            }
            changed |= startServices();
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    System.out.println(">> finish " + c.get().getClass().getName());
                    boolean wasTop = i == stack.size() - 1;
                    int code = shadowOf(c.get()).getResultCode();
                    Intent data = shadowOf(c.get()).getResultIntent();
                    try {
                        close(c);
                    } catch (Throwable t) {
                        System.out.println("!! " + t);
                    }
                    stack.remove(i);
                    ActivityController<? extends Activity> caller = callers.remove(c);
                    if (caller != null && stack.contains(caller)) {
                        Activity under = caller.get();
                        try {
                            // only a start for a result (request code >= 0) gets one, as on Android
                            Object asked = org.robolectric.util.ReflectionHelpers.callInstanceMethod(
                                    org.robolectric.shadow.api.Shadow.extract(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()),
                                    "getTargetAndRequestCodeForIntent",
                                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, c.get().getIntent()));
                            if (org.robolectric.util.ReflectionHelpers.<Integer>getField(asked, "requestCode") >= 0) {
                                shadowOf(under).receiveResult(c.get().getIntent(), code, data);
                            }
                        } catch (Throwable ignored) {
                            // the caller was not waiting for a result
                        }
                    }
                    if (wasTop && !stack.isEmpty()) {
                        reshow(stack.get(stack.size() - 1));
                    }
                    changed = true;
                }
            }
            if (rotate()) {
                changed = true;
            }
            if (!changed) {
                return;
            }
        }
    }

    private void step(String step) throws Exception {
        System.out.println();
        System.out.println("== step: " + step);
        if (step.equals("back")) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && (owner(d) == null || owner(d) == top())) {
                d.onBackPressed();
            } else if (top() != null) {
                top().onBackPressed();
            }
        } else if (step.startsWith("wait:")) {
            long ms = Long.parseLong(step.substring(5));
            // In slices, real time passing with the app's clock, for other threads (HTTP, the
            // recording timer).
            for (long t = 0; t < ms; t += 100) {
                Thread.sleep(Math.min(100, ms - t));
                shadowOf(Looper.getMainLooper()).idleFor(Math.min(100, ms - t), TimeUnit.MILLISECONDS);
            }
        } else if (step.startsWith("tap:") || step.startsWith("longtap:")) {
            String what = step.substring(step.indexOf(':') + 1);
            View v = find(what);
            if (v == null) {
                throw new IllegalArgumentException("no visible view " + what);
            }
            if (step.startsWith("long")) {
                // a text is long-pressed through the nearest view that takes long presses
                while (!v.isLongClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performLongClick();
            } else {
                while (!v.isClickable() && v.getParent() instanceof View && !(v instanceof android.widget.CompoundButton)) {
                    View p = (View) v.getParent();
                    // a list row is tapped as an item, even when its list is clickable itself
                    if (isAdapterItem(v)) {
                        break;
                    }
                    if (p.isClickable()) {
                        v = p;
                        break;
                    }
                    v = p;
                }
                if (!v.isEnabled()) {
                    throw new IllegalArgumentException("disabled view " + what);
                }
                clickOrSelect(v);
            }
        } else if (step.startsWith("switch:")) {
            // the switch (a Checkable) of the row (a strip shorter than a fifth of the screen) that shows the text or has the id
            View v = find(step.substring(7));
            View sw = null;
            while (v != null && v.getHeight() < v.getResources().getDisplayMetrics().heightPixels / 5 && (sw = checkable(v)) == null) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (sw == null || !sw.isEnabled()) {
                throw new IllegalArgumentException("no switch to tap by " + step.substring(7));
            }
            sw.performClick();
        } else if (step.startsWith("touch:") || step.startsWith("doubletap:")) {
            // a finger on the view at X,Y (fractions of its size; its centre when not given), twice in quick succession for a double tap
            String[] at = step.substring(step.indexOf(':') + 1).split("@");
            View v = find(at[0]);
            if (v == null) {
                throw new IllegalArgumentException("no visible view " + at[0]);
            }
            String[] xy = (at.length > 1 ? at[1] : "0.5,0.5").split(",");
            touch(v, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            if (step.startsWith("double")) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                touch(v, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
        } else if (step.startsWith("share:")) {
            share(new File(step.substring(6)));
        } else if (step.startsWith("pull:")) {
            // a finger drags the view down from its top and lets go (pull to refresh)
            View v = find(step.substring(5));
            if (v == null) {
                throw new IllegalArgumentException("no visible view " + step.substring(5));
            }
            float x = v.getWidth() / 2f;
            for (int y = 0; y <= 700; y += 50) {
                int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 700 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                v.dispatchTouchEvent(MotionEvent.obtain(0, y, action, x, 10 + y, 0));
            }
            // Robolectric runs a refresh layout's spinner animation but not the end call a drawn frame makes
            shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
            if (v instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout) {
                ViewGroup g = (ViewGroup) v;
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(View.class, g.getChildAt(g.getChildCount() - 1), "onAnimationEnd");
            }
        } else if (step.startsWith("readqr:")) {
            View v = find(step.substring(7));
            Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) v).getDrawable()).getBitmap();
            int m = 20, w = b.getWidth() + 2 * m, h = b.getHeight() + 2 * m;
            int[] px = new int[w * h];
            java.util.Arrays.fill(px, Color.WHITE);
            b.getPixels(px, m * w + m, w, 0, 0, b.getWidth(), b.getHeight());
            qr = new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.RGBLuminanceSource(w, h, px)))).getText();
            System.out.println("qr: " + qr);
        } else if (step.startsWith("type:")) {
            String rest = step.substring(5).replace("$qr", qr);
            if (rest.contains("$code")) {
                // the user reads the latest code sent to them (by mail or SMS: the SDK stand-in's outbox)
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("code (\\d{6})").matcher(new String(Files.readAllBytes(
                        new File(RuntimeEnvironment.getApplication().getFilesDir(), "funsdk-outbox.txt").toPath()), StandardCharsets.UTF_8));
                String code = null;
                while (m.find()) {
                    code = m.group(1);
                }
                rest = rest.replace("$code", String.valueOf(code));
            }
            int eq = rest.indexOf('=');
            View v = find(rest.substring(0, eq));
            List<EditText> fields = new ArrayList<>();
            pickerFields(v, fields);
            if (!fields.isEmpty()) {
                // a picker takes the value in its field; a time or date picker one a field ("22:30")
                String[] values = fields.size() > 1 ? rest.substring(eq + 1).split("[: /]+") : new String[] {rest.substring(eq + 1)};
                if (values.length != fields.size()) {
                    throw new IllegalArgumentException(fields.size() + " values for " + rest.substring(0, eq));
                }
                for (int i = 0; i < values.length; i++) {
                    pick(fields.get(i), values[i]);
                }
                return;
            }
            // a compound field (a control holding one text field) takes the text in its field
            if (v instanceof ViewGroup && !(v instanceof EditText)) {
                v = onlyEditText((ViewGroup) v);
            }
            if (!(v instanceof EditText)) {
                throw new IllegalArgumentException("no visible text field " + rest.substring(0, eq));
            }
            v.requestFocus();
            ((EditText) v).setText(rest.substring(eq + 1));
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A finger put on the screen where the view shows its point (x, y), fractions of its size, and lifted 50 ms later. */
    private static void touch(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float px = at[0] + x * v.getWidth(), py = at[1] + y * v.getHeight();
        long down = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, px, py, 0));
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, px, py, 0));
    }

    /** As the share sheet does: the file goes as a content: stream (served by SharedFile) to the activity taking ACTION_SEND. */
    private void share(File file) throws Exception {
        if (!file.isFile()) {
            throw new IllegalArgumentException("no file " + file);
        }
        SharedFile.file = file;
        if (RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(SharedFile.AUTHORITY) == null) {
            Robolectric.buildContentProvider(SharedFile.class).create(SharedFile.AUTHORITY);
        }
        String type = java.net.URLConnection.guessContentTypeFromName(file.getName());
        Intent send = new Intent(Intent.ACTION_SEND).setType(type == null ? "application/octet-stream" : type)
                .putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse("content://" + SharedFile.AUTHORITY + "/" + android.net.Uri.encode(file.getName())))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> r = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                new Intent(send).setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
        if (r.isEmpty()) {
            throw new IllegalArgumentException("the app takes no shared " + send.getType());
        }
        send.setClassName(r.get(0).activityInfo.packageName, r.get(0).activityInfo.name);
        System.out.println(">> share " + file + " to " + r.get(0).activityInfo.name);
        launch(send);
    }

    /** The sharing app's side: serves the shared file's name, size and bytes. */
    public static class SharedFile extends android.content.ContentProvider {
        public static final String AUTHORITY = "host.sharing.files";
        public static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"_display_name", "_size"});
            c.addRow(new Object[] {file.getName(), file.length()});
            return c;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(android.net.Uri uri) {
            return java.net.URLConnection.guessContentTypeFromName(file.getName());
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The media store's internal audio, as RingtoneManager reads it: the phone's notification sounds, short silent
     * files. Like the sharing app's provider, it takes no inserts or changes.
     */
    public static class PhoneSounds extends SharedFile {
        private static final String[] TITLES = {"Chime", "Ding Dong", "Knock"};

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // the phone's own sounds are its only media
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            for (int i = 0; uri.equals(android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI) && i < TITLES.length; i++) {
                c.newRow().add("_id", i + 1).add("title", TITLES[i]).add("title_key", TITLES[i].toLowerCase());
            }
            return c;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            // a tenth of a second of silence (WAV, 8 kHz, 8-bit mono)
            File f = RuntimeEnvironment.getTempDirectory().createIfNotExists("sounds").resolve(uri.getLastPathSegment() + ".wav").toFile();
            java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(844).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes()).putInt(836).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(800);
            java.util.Arrays.fill(b.array(), 44, 844, (byte) 0x80);
            try {
                Files.write(f.toPath(), b.array());
            } catch (java.io.IOException e) {
                throw new java.io.FileNotFoundException(e.toString());
            }
            return android.os.ParcelFileDescriptor.open(f, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "audio/x-wav";
        }
    }

    private static boolean isAdapterItem(View v) {
        return v.getParent() instanceof android.widget.AdapterView
                || v.getParent() instanceof androidx.recyclerview.widget.RecyclerView;
    }

    private static void clickOrSelect(View v) {
        // A row with its own click listener takes the touch itself, as on a phone.
        if (v.getParent() instanceof android.widget.AdapterView && !v.hasOnClickListeners()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
    }

    /** The windows on screen, the top one last: the activity, then the dialogs and popup windows that show. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (top() != null && top().getWindow() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // a dialog of an activity under the top one stays under it
            if (d.isShowing() && d.getWindow() != null && (owner(d) == null || owner(d) == top())) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        // popup windows (menus anchored to a view) show above the activity and its dialogs
        for (View v : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.getClass().getName().startsWith("android.widget.PopupWindow") && v.isAttachedToWindow()
                    && v.getVisibility() == View.VISIBLE && !roots.contains(v)) {
                roots.add(v);
            }
        }
        return roots;
    }

    /** The activity a dialog was made in (under its theme wrappers), or null. */
    private static Activity owner(Dialog d) {
        android.content.Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The view WHAT names, top window first: for WHAT#N the Nth one on screen, else the first on screen (or, with none there, the first). */
    private View find(String what) {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(what);
        boolean counted = nth.matches();
        String key = counted ? nth.group(1) : what;
        int n = counted ? Integer.parseInt(nth.group(2)) : 1;
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            List<View> onScreen = new ArrayList<>();
            if (key.startsWith("\"")) {
                byText(roots.get(i), key.replace("\"", ""), found);
            } else {
                byId(roots.get(i), key, found);
            }
            for (View v : found) {
                // a view of an off-screen pager page or scrolled out of its list shows nowhere
                if (v.getGlobalVisibleRect(new android.graphics.Rect())) {
                    onScreen.add(v);
                }
            }
            if (n <= onScreen.size()) {
                return onScreen.get(n - 1);
            }
            n -= onScreen.size();
            if (!counted && !found.isEmpty()) {
                return found.get(0);
            }
            // a dialog takes the touches beside it too, unless its window lets them through
            android.view.ViewGroup.LayoutParams lp = roots.get(i).getLayoutParams();
            if (i > 0 && !roots.get(i).getClass().getName().startsWith("android.widget.PopupWindow")
                    && lp instanceof android.view.WindowManager.LayoutParams && (((android.view.WindowManager.LayoutParams) lp).flags
                    & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) {
                break;
            }
        }
        return null;
    }

    private static View checkable(View v) {
        if (shown(v) && v instanceof Checkable) {
            return v;
        }
        for (int i = 0; shown(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = checkable(((ViewGroup) v).getChildAt(i));
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /** The shown fields of pickers in v: a NumberPicker's, or a field one can't type into between arrows. */
    private static void pickerFields(View v, List<EditText> out) {
        if (v instanceof EditText && (v.getParent() instanceof android.widget.NumberPicker
                || !v.isFocusable() && ((ViewGroup) v.getParent()).getChildCount() > 1)) {
            out.add((EditText) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shown(((ViewGroup) v).getChildAt(i))) {
                pickerFields(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * As a user does: types the value into a picker's field and moves on (the picker takes it as the field
     * loses focus), or, where the field takes no typing, taps the picker's arrows until it shows the value.
     */
    private static void pick(EditText f, String value) {
        if (f.isFocusable()) {
            f.requestFocus();
            f.setText(value);
            f.clearFocus();
        }
        ViewGroup p = (ViewGroup) f.getParent();
        for (int i = 0; i < p.getChildCount() && !shows(f, value); i++) {
            View arrow = p.getChildAt(i);
            String first = f.getText().toString();
            for (int n = 0; arrow != f && arrow.isClickable() && n < 1000 && !shows(f, value); n++) {
                String before = f.getText().toString();
                arrow.performClick();
                if (first.equals(f.getText().toString()) || before.equals(f.getText().toString())) {
                    break;
                }
            }
        }
        if (!shows(f, value)) {
            throw new IllegalArgumentException("the picker takes no " + value + ": it shows " + f.getText());
        }
    }

    /** The field shows the value (a number with or without its leading zeros, a text in any case). */
    private static boolean shows(EditText f, String value) {
        return f.getText().toString().replaceFirst("^0+(?=.)", "").equalsIgnoreCase(value.replaceFirst("^0+(?=.)", ""));
    }

    private static EditText onlyEditText(ViewGroup g) {
        EditText found = null;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            EditText e = c instanceof EditText ? (EditText) c : c instanceof ViewGroup ? onlyEditText((ViewGroup) c) : null;
            if (e != null) {
                if (found != null) {
                    return null;
                }
                found = e;
            }
        }
        return found;
    }

    private void byId(View v, String id, List<View> out) {
        if (!shown(v)) {
            return;
        }
        if (id.equals(idName(v))) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                byId(g.getChildAt(i), id, out);
            }
        }
    }

    private void byText(View v, String text, List<View> out) {
        if (!shown(v)) {
            return;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                byText(g.getChildAt(i), text, out);
            }
        }
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() == 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void print(String step) throws Exception {
        Activity a = top();
        StringBuilder sb = new StringBuilder();
        sb.append("-- screen after ").append(step).append('\n');
        sb.append("activity: ").append(a == null ? "(none)" : a.getClass().getName()).append('\n');
        StringBuilder stackLine = new StringBuilder();
        for (ActivityController<? extends Activity> c : stack) {
            stackLine.append(c.get().getClass().getSimpleName()).append(' ');
        }
        sb.append("stack: ").append(stackLine).append('\n');
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            sb.append(i == 0 ? "window: activity\n" : "window: dialog\n");
            dump(roots.get(i), 1, sb);
        }
        int count = ShadowToast.shownToastCount();
        if (count > toastsSeen) {
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            toastsSeen = count;
        }
        System.out.print(sb);
        File png = new File(out, String.format("step-%02d.png", shot++));
        draw(roots, png);
        System.out.println("png: " + png.getPath());
    }

    private void dump(View v, int depth, StringBuilder sb) {
        if (!shown(v)) {
            return;
        }
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        boolean interesting = id != null || (text != null && text.length() > 0) || v.isClickable();
        if (interesting) {
            sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (id != null) {
                sb.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                sb.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                sb.append(" hint=\"").append(((EditText) v).getHint()).append('"');
            }
            if (v instanceof Checkable) {
                sb.append(((Checkable) v).isChecked() ? " [on]" : " [off]");
            }
            if (!v.isEnabled()) {
                sb.append(" (disabled)");
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), interesting ? depth + 1 : depth, sb);
            }
        }
    }

    private void draw(List<View> roots, File png) throws Exception {
        if (roots.isEmpty()) {
            return;
        }
        View base = roots.get(0);
        int w = Math.max(1, base.getWidth());
        int h = Math.max(1, base.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        base.draw(canvas);
        for (int i = 1; i < roots.size(); i++) {
            View d = roots.get(i);
            canvas.drawColor(0x66000000);
            int save = canvas.save();
            int x = d.getWidth() >= w ? 0 : (w - d.getWidth()) / 2;
            int y = d.getHeight() >= h ? 0 : (h - d.getHeight()) / 2;
            android.view.WindowManager.LayoutParams lp = d.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    ? (android.view.WindowManager.LayoutParams) d.getLayoutParams() : null;
            if (lp != null && (lp.gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK) == android.view.Gravity.BOTTOM) {
                y = h - d.getHeight();
            }
            canvas.translate(x, y);
            d.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream fos = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }
}
