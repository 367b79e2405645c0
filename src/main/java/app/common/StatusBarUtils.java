/*
 * Adjusts the status bar of an activity or dialog window and the top padding of content views. The
 * public methods are thin entry points over a few private helpers: color sets a solid bar colour,
 * lightMode toggles dark icons, transparent lets content draw under a clear bar, and
 * fitStatusBar(View) pads a view by the bar's height once. Context-based methods first unwrap the
 * context to an activity. When none is found, the window steps are skipped but the view is still
 * padded.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * The status bar of pages and dialogs: its colour, light or dark icons, see-through bars with the
 * content padded below them.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Walks the ContextWrapper chain through base contexts until it meets an Activity; a plain
     * context at the end gives null, which the window helpers pass on as a null window.
     */
    private static Activity activity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private static Window window(Activity activity) {
        return activity == null ? null : activity.getWindow();
    }

    private static Window window(Dialog dialog) {
        return dialog == null ? null : dialog.getWindow();
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's status_bar_height dimension; when the resource is not found the id
        // is 0 and the height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    // ------------------------------------------------------------ colour

    private static void color(Window window, int color) {
        if (window == null) {
            return;
        }
        // The status bar colour is drawn only when the window draws system bar backgrounds and the
        // translucent flag is off, so both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Colours the status bar with a colour resource. */
    public static void setColor(Activity activity, int colorRes) {
        if (activity != null) {
            color(window(activity), ContextCompat.getColor(activity, colorRes));
        }
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        setColor(activity, colorRes);
    }

    public static void setDialogColor(Dialog dialog, int colorRes) {
        if (dialog != null) {
            color(window(dialog), ContextCompat.getColor(dialog.getContext(), colorRes));
        }
    }

    // ------------------------------------------------------------ icons

    /** Dark icons on a light bar ({@code light} true) or light icons on a dark bar. */
    private static void lightMode(Window window, boolean light) {
        // Light-status-bar icons exist from Android 6; on older versions, and for a null window,
        // the call does nothing.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes and the other visibility flags are kept; for
        // example, flags 0x100 with light true become 0x2100.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setLightMode(Activity activity, boolean light) {
        lightMode(window(activity), light);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        lightMode(window(activity), light);
    }

    public static void setLightStatusBar(Activity activity) {
        lightMode(window(activity), true);
    }

    /** {@code dark} asks for dark icons (for a light page). */
    public static void setDarkMode(Activity activity, boolean dark) {
        // The dark argument goes straight to the light-bar flag, since dark icons are what a light
        // bar shows.
        lightMode(window(activity), dark);
    }

    public static void setDialogLightMode(Dialog dialog, boolean light) {
        lightMode(window(dialog), light);
    }

    public static void setStatusBarDarkFont(Dialog dialog, boolean dark) {
        lightMode(window(dialog), dark);
    }

    // ------------------------------------------------------------ see-through bar

    private static void transparent(Window window) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Layout fullscreen and stable let the content extend under the bar while keeping insets
        // steady; the bar colour is then made fully transparent.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** The page draws under a see-through status bar. */
    public static void setTransparent(Activity activity) {
        transparent(window(activity));
    }

    public static void setTranslucent(Activity activity) {
        transparent(window(activity));
    }

    public static void setStatusBarTransparent(Activity activity) {
        transparent(window(activity));
    }

    public static void setTranslucentStatus(Activity activity) {
        transparent(window(activity));
    }

    /** See-through status bar, with dark icons when {@code darkIcons} is set. */
    public static void setTranslucentStatus(Activity activity, boolean darkIcons) {
        transparent(window(activity));
        lightMode(window(activity), darkIcons);
    }

    public static void setDialogTransparent(Dialog dialog) {
        transparent(window(dialog));
    }

    public static void applyStatusBar(Dialog dialog) {
        transparent(window(dialog));
    }

    // ------------------------------------------------------------ padding below the bar

    /** Pads the view's top by the status bar's height (once). */
    public static void fitStatusBar(View root) {
        // A tag on the view marks it as already padded, so repeated calls do not add the height
        // again.
        if (root == null || Boolean.TRUE.equals(root.getTag(com.see.iot.R.id.tag_status_bar_fitted))) {
            return;
        }
        root.setTag(com.see.iot.R.id.tag_status_bar_fitted, Boolean.TRUE);
        // Adds to the existing top padding: a view with 16 px top padding and a 72 px bar ends at
        // 88 px.
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + getStatusBarHeight(root.getContext()),
                root.getPaddingRight(), root.getPaddingBottom());
    }

    public static void fitStatusBar(ViewGroup root) {
        fitStatusBar((View) root);
    }

    public static void adjustLayout(ViewGroup root) {
        fitStatusBar((View) root);
    }

    public static void adjustRootPadding(ViewGroup root) {
        fitStatusBar((View) root);
    }

    /** Lets the system pad the view for the bars. */
    public static void setFitsSystemWindows(ViewGroup root) {
        if (root != null) {
            root.setFitsSystemWindows(true);
            // Asks the system to dispatch window insets again so the new fitting takes effect.
            root.requestApplyInsets();
        }
    }

    /** The page's content is padded below the status bar. */
    public static void fitStatusBar(Activity activity) {
        if (activity != null) {
            // Pads the activity's content frame, the parent of the layout set by setContentView.
            fitStatusBar(activity.findViewById(android.R.id.content));
        }
    }

    public static void applyInsets(Activity activity) {
        fitStatusBar(activity);
    }

    public static void apply(Activity activity) {
        fitStatusBar(activity);
    }

    public static void fitSystemWindows(Activity activity) {
        if (activity != null) {
            View content = activity.findViewById(android.R.id.content);
            // Only a ViewGroup content frame is handed on; otherwise nothing happens.
            if (content instanceof ViewGroup) {
                setFitsSystemWindows((ViewGroup) content);
            }
        }
    }

    /** See-through status bar over the page and its content padded below it. */
    public static void fitStatusBar(Context context, View content) {
        Activity a = activity(context);
        // The bar is made transparent before the padding, and the padding still happens when no
        // activity is found.
        transparent(window(a));
        fitStatusBar(content);
    }

    public static void applyStatusBar(Context context, View content) {
        fitStatusBar(context, content);
    }

    public static void adaptContentView(Context context, View content) {
        fitStatusBar(context, content);
    }

    /** Brings the status and navigation bars back (after full screen) and pads the content again. */
    public static void showSystemUi(Context context, View content) {
        Window w = window(activity(context));
        if (w != null) {
            // Clears both the window's full-screen flag and the system UI bits that hide the
            // status and navigation bars.
            w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decor = w.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    & ~(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
        }
        // The content is then padded through fitStatusBar, which skips a view already marked as
        // padded.
        fitStatusBar(context, content);
    }
}
