/*
 * Asks for the runtime permissions the app lacks and reports the outcome to one callback. request
 * first filters the list through find; if nothing is missing it reports granted at once, and
 * otherwise it adds a headless RequestFragment that carries this finder and the reason. The
 * fragment asks in onCreate, then removes itself on the answer and hands the result to finish,
 * which passes the reason to ToastUtils on denial. checkWithRationale puts a
 * PermissionRationaleDialog in front of request.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import permission.PermissionRationaleDialog;

/**
 * Asks for runtime permissions the app lacks and tells a callback whether all were granted.
 * The request runs through a small invisible fragment added to the page.
 */
public class DeniedPermissionFinder {

    /** Told the outcome; implement the pair of methods you like. */
    public interface Callback {
        default void onGranted() {
        }

        default void onDenied() {
        }

        /**
         * The finder only ever calls onPermissionGranted and onPermissionDenied. These defaults
         * forward to onGranted and onDenied, so an implementer may override either pair.
         */
        default void onPermissionGranted() {
            onGranted();
        }

        default void onPermissionDenied() {
            onDenied();
        }
    }

    public interface PermissionCallback extends Callback {
    }

    private static final String TAG = "DeniedPermissionFinder";

    private final Callback callback;

    public DeniedPermissionFinder(Callback callback) {
        this.callback = callback;
    }

    /** The permissions of the list the app does not hold. */
    public static ArrayList<String> find(Context context, String... permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    /** Asks for the missing permissions; the reason is shown when some are refused. */
    public void request(Activity activity, String reason, String... permissions) {
        ArrayList<String> denied = find(activity, permissions);
        // An empty argument list also lands here and reports granted without adding a fragment.
        if (denied.isEmpty()) {
            callback.onPermissionGranted();
            return;
        }
        // The request needs a support FragmentManager, so a plain Activity is reported as denied
        // straight away.
        if (!(activity instanceof FragmentActivity)) {
            callback.onPermissionDenied();
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        // Finder and reason live in fields, not in the arguments. A fragment the system re-creates
        // has a null finder, so it removes itself in onCreate without calling back.
        fragment.finder = this;
        fragment.reason = reason;
        Bundle args = new Bundle();
        // Only the still-missing permissions are asked for; for example, with CAMERA held and
        // RECORD_AUDIO missing, only RECORD_AUDIO is sent.
        args.putStringArray("permissions", denied.toArray(new String[0]));
        fragment.setArguments(args);
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public void requestPermission(Activity activity, String reason, String... permissions) {
        request(activity, reason, permissions);
    }

    public void check(Activity activity, String reason, String... permissions) {
        request(activity, reason, permissions);
    }

    /** Explains what the permissions are for first, then asks for them when the user allows. */
    public void checkWithRationale(Activity activity, String reason, PermissionRationaleDialog.Type type, String... permissions) {
        ArrayList<String> denied = find(activity, permissions);
        if (denied.isEmpty()) {
            callback.onPermissionGranted();
            return;
        }
        PermissionRationaleDialog.create(activity)
                .setType(type)
                .setDeniedPermissions(denied)
                .setOnAllowListener(v -> request(activity, reason, permissions));
    }

    private void finish(boolean allGranted, Activity activity, String reason) {
        if (allGranted) {
            callback.onPermissionGranted();
        } else {
            // The reason is shown only on denial, and only when both the reason and the activity
            // are present.
            if (reason != null && activity != null) {
                ToastUtils.show(activity, reason, true);
            }
            callback.onPermissionDenied();
        }
    }

    /** The invisible fragment that makes the request and hears the answer. */
    public static class RequestFragment extends Fragment {
        DeniedPermissionFinder finder;
        String reason;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] permissions = getArguments() == null ? null : getArguments().getStringArray("permissions");
            if (finder == null || permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Starting from the array length means an empty result counts as denied. For [GRANTED,
            // DENIED] the loop turns true into false.
            boolean all = grantResults.length > 0;
            for (int r : grantResults) {
                all &= r == PackageManager.PERMISSION_GRANTED;
            }
            Activity activity = getActivity();
            // The fragment removes itself on every answer, so each request uses a fresh fragment.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (finder != null) {
                finder.finish(all, activity, reason);
            }
        }
    }
}
