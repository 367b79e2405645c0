package app.devset.light;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.ui.controls.ListSelectItem;

import java.util.Locale;

/**
 * A settings panel that a page puts into one of its containers: it makes its view, reads and
 * writes the device through its own SDK handle, and is shown for a device (onPageShow) or for one
 * channel of it (OnChannelShow). It follows the page's dark or light look.
 */
public abstract class BaseSettingView implements IFunSDKResult {

    public Context ctx;
    public View root;
    public String devId;
    public int mHandle;
    public boolean mChannelInitialized;
    public boolean isDarkMode;
    public ErrorCallback errorCallback;
    public ProgressCallback progressCallback;
    public HandleConfigData<Object> configData = new HandleConfigData<>();
    public TimeDialog timeDialog;

    /** Binds the panel to its page and registers it with the SDK. */
    public void attachContext(Context context) {
        ctx = context;
        mHandle = FunSDK.GetId(mHandle, this);
        timeDialog = new TimeDialog();
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /** Shows the panel for one channel of the device. */
    public void OnChannelShow(ViewGroup container, ViewGroup.LayoutParams params, int channel) {
        mChannelInitialized = true;
        show(container, params);
    }

    public void onChannelShow(ViewGroup container, ViewGroup.LayoutParams params, int channel) {
        OnChannelShow(container, params, channel);
    }

    /** Shows the panel for the whole device. */
    public void onPageShow(ViewGroup container, ViewGroup.LayoutParams params) {
        show(container, params);
    }

    private void show(ViewGroup container, ViewGroup.LayoutParams params) {
        if (container == null || root == null || root.getParent() != null) {
            return;
        }
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        container.addView(root, params);
    }

    public void setListener(ProgressCallback callback) {
        progressCallback = callback;
    }

    public void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    public void setDarkMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
    }

    /** A row on the dark look: light text on no background. */
    public void applyDarkItem(ListSelectItem item) {
        if (item != null) {
            item.setBackgroundColor(Color.TRANSPARENT);
            item.setTitleColor(Color.WHITE);
            item.setRightTextColor(Color.LTGRAY);
        }
    }

    /** A row on the light look: dark text on white. */
    public void applyLightItem(ListSelectItem item) {
        if (item != null) {
            item.setBackgroundColor(Color.WHITE);
            item.setTitleColor(Color.BLACK);
            item.setRightTextColor(Color.DKGRAY);
        }
    }

    /** A time the user picked in timeDialog; true when the panel took it. */
    public boolean onTimePicked(int hour, int min, boolean isStart) {
        return false;
    }

    /** The page closes: the panel lets go of its SDK handle. */
    public void onActivityDestroyed(Activity act) {
        if (mHandle != 0) {
            FunSDK.UnRegUser(mHandle);
            mHandle = 0;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /** Two-digit hours and minutes. */
    public static class TimeFormatter {
        public static String format(int value) {
            return String.format(Locale.ENGLISH, "%02d", value);
        }
    }

    /** Picks the start or end time of a span and hands it to onTimePicked. */
    public class TimeDialog {
        public void showPicker(int hour, int minute, final boolean isStart) {
            new TimePickerDialog(ctx, (view, h, m) -> onTimePicked(h, m, isStart), hour, minute, true).show();
        }
    }
}
