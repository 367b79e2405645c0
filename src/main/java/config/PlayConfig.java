package config;

import android.content.Context;

import com.mobile.main.DataCenter;

import util.PreferenceHelper;

/**
 * How the current device's video is laid out, as the user last chose it.
 */
public class PlayConfig {

    private static PlayConfig instance;
    private final Context context;

    private PlayConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PlayConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PlayConfig(context);
        }
        return instance;
    }

    /** 0 to fill the window, 1 to keep the picture's proportions ("video_scale" + device id). */
    public int getScaleMode() {
        String devId = DataCenter.getInstance().getCurrentDevId();
        return PreferenceHelper.getInstance(context).getBoolean("video_scale" + devId, false) ? 0 : 1;
    }
}
