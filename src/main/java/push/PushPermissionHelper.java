package push;

/** The picture an animated (GIF) view shows until its animation is set. */
public final class PushPermissionHelper {
    public static final int placeholder = android.R.drawable.ic_popup_sync;

    private PushPermissionHelper() {
    }
}
