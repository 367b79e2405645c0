package base;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import com.mobile.base.BaseActivity;

import callback.PermissionCallback;

/**
 * The base of the app's media and live-view pages: the common base page with a few shortcuts
 * for storage permissions and going back to an earlier page.
 */
public class BaseActivity2 extends BaseActivity {

    /** Asks for the permissions needed to save to the gallery. */
    public void requestPermissionForSave(String reason, String[] permissions) {
        requestPermission(reason, permissions);
    }

    /** Asks for the permissions; the answer goes to the callback. */
    public void requestPermissionForCallback(String reason, PermissionCallback callback, String[] permissions) {
        requestPermission(reason, callback, permissions);
    }

    /** Asks for storage permissions; the callback then does what needed them. */
    public void requestStoragePermissionThen(String reason, PermissionCallback callback, String[] permissions) {
        requestPermission(reason, callback, permissions);
    }

    /** Goes back to the given page, closing the pages opened above it. */
    public void backToActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public Context getActivityContext() {
        return this;
    }

    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
