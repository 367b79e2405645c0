package base;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import java.util.Locale;

/**
 * A settings page of one device: the page lays itself out (initActivityContent), then hears that
 * the device can be reached (onDeviceConnected) and reads it; a tap on one of its rows comes to
 * onSettingItemClick. While the device upgrades, the page can keep the user from leaving.
 */
public abstract class BaseDevActivity extends BaseActivity {

    /** The device as the account's list holds it (null when it is not in the list). */
    public SDBDeviceInfo devInfo;
    public boolean backEnable = true;
    public AlertDialog upgradeDialog;

    public abstract void initActivityContent();

    public abstract void onDeviceConnected(boolean isConnected);

    public void onSettingItemClick(int resId) {
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        devInfo = DataCenter.getInstance().getDeviceInfo(getDevId());
        initActivityContent();
        onDeviceConnected(devInfo != null);
    }

    @Override
    public void onViewClick(int id) {
        onSettingItemClick(id);
    }

    /** A drawable sized to its own bounds, as a compound drawable of a text needs it. */
    public Drawable getBoundsDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /**
     * Tells the user the firmware upgrades: the title and the tip; the animation resource names
     * the edition's picture of it.
     */
    public void showUpgradeAnimation(int animationRes, String title, String tip) {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return;
        }
        upgradeDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(tip)
                .setCancelable(false)
                .create();
        upgradeDialog.show();
        // it shows while the upgrade's progress does: the upgrade's end closes it and lets back work
        common.UpgradeHelper.Session session = common.UpgradeHelper.Session.getInstance();
        if (session.isShowing()) {
            session.dialog.setOnDismissListener(d -> setBackEnable(true));
        }
    }

    /**
     * A device time zone as "GMT+08:00". The device counts minutes west of UTC, so -480 is
     * eight hours east.
     */
    public String formatTimeZone(int timeMin) {
        int east = -timeMin;
        char sign = east < 0 ? '-' : '+';
        east = Math.abs(east);
        return String.format(Locale.ENGLISH, "GMT%c%02d:%02d", sign, east / 60, east % 60);
    }

    /** Whether back leaves the page (false while an upgrade runs). */
    public void setBackEnable(boolean enable) {
        backEnable = enable;
        if (enable && upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (backEnable) {
            super.onBackPressed();
        }
    }

    public boolean isVitaLanguage() {
        return isVitaVariant();
    }

    public boolean isJapaneseLanguage() {
        return isJapanese();
    }

    /** Sets the device's clock to the phone's time ("OPTimeSetting", answered as a config set, 5129). */
    public void syncDevTime(int hUser, String devId) {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new java.util.Date());
        FunSDK.DevSetConfigByJson(hUser, devId, "OPTimeSetting",
                HandleConfigData.getSendData("OPTimeSetting", "0x01", now), -1, 8000, 0);
    }

    /** Writes the device's location ("General.Location"). */
    public void syncDevLocation(int hUser, String devId, LocationBean location) {
        if (location != null) {
            FunSDK.DevSetConfigByJson(hUser, devId, "General.Location",
                    HandleConfigData.getSendData("General.Location", location), -1, 8000, 0);
        }
    }

    public void setViewEnabled(int id, boolean enabled) {
        View view = findViewById(id);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }
}
