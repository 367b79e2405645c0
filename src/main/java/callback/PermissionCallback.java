package callback;

import permission.PermissionResult;

/**
 * Told the answer to a permission request. Implement either method; {@link #onResult} is the
 * one callers invoke.
 */
public interface PermissionCallback {

    default void onResult(PermissionResult result) {
        onPermissionResult(result);
    }

    default void onPermissionResult(PermissionResult result) {
    }
}
