package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the user why the app needs permissions it lacks before the system asks for them; "allow"
 * goes on to the request, "cancel" drops it. The dialog shows once its allow action is set.
 */
public class PermissionRationaleDialog {

    /** What the permissions are for. */
    public enum Type {
        CAMERA, RECORD_AUDIO, CAMERA_AND_RECORD_AUDIO, STORAGE, LOCATION, OTHER
    }

    private final Context context;
    private Type type = Type.OTHER;
    private final List<String> denied = new ArrayList<>();

    private PermissionRationaleDialog(Context context) {
        this.context = context;
    }

    public static PermissionRationaleDialog create(Context context) {
        return new PermissionRationaleDialog(context);
    }

    public PermissionRationaleDialog setType(Type type) {
        this.type = type == null ? Type.OTHER : type;
        return this;
    }

    public PermissionRationaleDialog setDeniedPermissions(List<String> permissions) {
        denied.clear();
        if (permissions != null) {
            denied.addAll(permissions);
        }
        return this;
    }

    private String message() {
        StringBuilder b = new StringBuilder();
        for (String p : denied) {
            String name = p.substring(p.lastIndexOf('.') + 1);
            if (b.length() > 0) {
                b.append('\n');
            }
            b.append(FunSDK.TS("No_Permission_" + name));
        }
        return b.length() > 0 ? b.toString() : FunSDK.TS("No_Permission_" + type.name());
    }

    /** Sets what "allow" does and shows the dialog. */
    public PermissionRationaleDialog setOnAllowListener(View.OnClickListener listener) {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return this;
        }
        new AlertDialog.Builder(context)
                .setMessage(message())
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .setPositiveButton(FunSDK.TS("confirm"), (d, w) -> {
                    if (listener != null) {
                        listener.onClick(null);
                    }
                })
                .show();
        return this;
    }
}
