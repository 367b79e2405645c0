/*
 * Opens the quick-config result screen with the Wi-Fi extras it needs, taps its QR-code button and
 * checks the ShowQRCodeDlg fragment that appears. The dialog's root view is searched by position
 * and by text. Its second child must hold a drawable, and a child button reading cancel closes it.
 * Window brightness is checked while the dialog shows and after cancel.
 */
package com.sydevia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.DhcpInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.activity.adddevice.QuickConfigResultActivity;
import com.sydevia.activity.adddevice.RouteSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Quick config's QR-code button shows the set-up code at full brightness; cancel gives the brightness back. */
@RunWith(RobolectricTestRunner.class)
public class ShowQRCodeDlgTest {

    @Test
    public void theCodeShowsAndCancelReachesTheScreen() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickConfigResultActivity.class)
                .putExtra("wifiDhcp", dhcp).putExtra("password", "pass1234").putExtra("WifiName", "HomeNet")
                .putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
        QuickConfigResultActivity activity = Robolectric.buildActivity(QuickConfigResultActivity.class, intent).setup().get();
        activity.findViewById(R.id.square_code_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog is found by its showQrCode tag once the looper has run the fragment
        // transaction.
        ShowQRCodeDlg dlg = (ShowQRCodeDlg) activity.getSupportFragmentManager().findFragmentByTag("showQrCode");
        assertNotNull(dlg);
        ViewGroup root = (ViewGroup) dlg.getView();
        // Child index 1 is the code's ImageView. A non-null drawable means an image was set.
        assertNotNull(((ImageView) root.getChildAt(1)).getDrawable());
        // 1f is full window brightness.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);

        Button cancel = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && "cancel".equals(((Button) v).getText().toString())) {
                cancel = (Button) v;
            }
        }
        // cancel stays null if no button matches, so this click would then throw and fail the
        // test.
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("showQrCode"));
        // -1f is the window default, so the system brightness applies again.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }
}
