package permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Asks the user for runtime permissions on behalf of an activity or a fragment and reports one
 * PermissionResult per permission, in the order asked. Permissions already granted are reported
 * at once; the rest go to the system dialog through a small fragment without a view, added to the
 * host when needed. A denied permission counts as permanently denied when the system would no
 * longer show its rationale.
 */
public class PermissionRequester {
    private static final String TAG = "PermissionRequester";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PermissionRequester(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public Observable<PermissionResult> request(final String... permissions) {
        return Observable.create(emitter -> new Handler(Looper.getMainLooper()).post(() -> {
            try {
                start(emitter, permissions);
            } catch (Exception e) {
                emitter.onError(e);
            }
        }));
    }

    private void start(ObservableEmitter<PermissionResult> emitter, String[] permissions) {
        Context context = fragment != null ? fragment.requireContext() : activity;
        List<String> pending = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                emitter.onNext(new PermissionResult(permission, true, false));
            } else {
                pending.add(permission);
            }
        }
        if (pending.isEmpty()) {
            emitter.onComplete();
            return;
        }
        FragmentManager manager = fragment != null ? fragment.getChildFragmentManager()
                : activity.getSupportFragmentManager();
        RequestFragment requestFragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (requestFragment == null) {
            requestFragment = new RequestFragment();
            manager.beginTransaction().add(requestFragment, TAG).commitNow();
        }
        requestFragment.ask(pending.toArray(new String[0]), emitter);
    }

    /**
     * Holds the emitters of the requests in flight and answers them from the system's result; it is
     * retained, so a request keeps its emitter when the host is recreated (the phone turned).
     */
    public static class RequestFragment extends Fragment {
        private final List<ObservableEmitter<PermissionResult>> emitters = new ArrayList<>();
        private int nextCode = 1;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void ask(String[] permissions, ObservableEmitter<PermissionResult> emitter) {
            int code = nextCode++ & 0xff;
            while (emitters.size() <= code) {
                emitters.add(null);
            }
            emitters.set(code, emitter);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode < 0 || requestCode >= emitters.size() || emitters.get(requestCode) == null) {
                return;
            }
            ObservableEmitter<PermissionResult> emitter = emitters.get(requestCode);
            emitters.set(requestCode, null);
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                boolean permanentlyDenied = !granted && !shouldShowRequestPermissionRationale(permissions[i]);
                emitter.onNext(new PermissionResult(permissions[i], granted, permanentlyDenied));
            }
            emitter.onComplete();
        }
    }
}
