package tools;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.Toast;

import com.lib.FunSDK;

/**
 * Tips the live view shows about a device: while two-way talk is open a short tip says so (in
 * portrait only, for a fish-eye picture that fills the landscape screen).
 */
public class DeviceTipHelper {

    private Toast tip;

    /** Shows the talk tip; show false hides it. */
    public void showTip(Activity activity, boolean show) {
        if (!show) {
            hideTip(activity);
            return;
        }
        hideTip(activity);
        tip = Toast.makeText(activity, FunSDK.TS("TR_Talking"), Toast.LENGTH_SHORT);
        tip.setGravity(Gravity.CENTER, 0, 0);
        tip.show();
    }

    /** As showTip, but only while the screen is in portrait. */
    public void showPortraitTip(Activity activity, boolean show) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideTip(activity);
            return;
        }
        showTip(activity, show);
    }

    public void hideTip(Activity activity) {
        if (tip != null) {
            tip.cancel();
            tip = null;
        }
    }
}
