package permission;

/**
 * The answer to one runtime permission request.
 */
public class PermissionResult {

    /** The permission's name, e.g. android.permission.CAMERA. */
    public final String permission;
    public final boolean granted;
    /** Denied with "don't ask again": only the system settings can grant it now. */
    public final boolean permanentlyDenied;

    public PermissionResult(String permission, boolean granted, boolean permanentlyDenied) {
        this.permission = permission;
        this.granted = granted;
        this.permanentlyDenied = permanentlyDenied;
    }

    @Override
    public String toString() {
        return "PermissionResult{" + permission + ", granted=" + granted
                + ", permanentlyDenied=" + permanentlyDenied + '}';
    }
}
