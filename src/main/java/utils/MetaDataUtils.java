package utils;

import android.content.Context;

import app.common.AppConfig;

/**
 * A manifest meta-data value of the app ("" when missing).
 */
public final class MetaDataUtils {

    private MetaDataUtils() {
    }

    public static String getMetaData(Context context, String key) {
        return AppConfig.getValue(context, key);
    }
}
