package utils;

import android.os.SystemClock;

/** Swallows a second tap of the same page's button within a second, so a screen opens once. */
public class ButtonClickHelper {
    private static final long INTERVAL_MS = 1000;
    private static ButtonClickHelper instance;

    private Object lastOwner;
    private long lastTime;

    public static synchronized ButtonClickHelper getInstance() {
        if (instance == null) {
            instance = new ButtonClickHelper();
        }
        return instance;
    }

    /** True when this tap is to be ignored (the same owner tapped less than a second ago). */
    public synchronized boolean intercept(Object owner) {
        long now = SystemClock.elapsedRealtime();
        boolean swallow = owner == lastOwner && now - lastTime < INTERVAL_MS;
        lastOwner = owner;
        lastTime = now;
        return swallow;
    }
}
