/*
 * Decides at construction whether the startup guide or the startup ad path applies. initGuide
 * compares the stored last-shown guide version with the configured current version. If they
 * differ, it shows the guide, disables ads on the host and stores the new version. Otherwise it
 * creates a single-thread daemon scheduler and an AdLoader. The scheduler being present or null
 * marks which path was taken, and setPaused and release both check it.
 */
package app.startup;

import ad.AdLoader;
import ad.AdView;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import app.common.AppConfig;

import util.PreferenceHelper;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;

import quarimex.QuariMexCache;

import guide.GuideHost;

public class AdStartupController {

    /**
     * Non-null only on the ad path, and set back to null by release.
     */
    public ScheduledExecutorService scheduler;

    public boolean ready;

    public boolean started;

    /**
     * Written only while holding the scheduler's lock.
     */
    public boolean paused;

    public AdLoader adLoader;

    public AdView adView;
    public boolean showGuide;
    public GuideHost host;
    public int maxRetries = 3;

    public AdStartupController(GuideHost host) {
        this.host = host;
        initGuide();
    }

    /**
     * 获取广告内容
     */
    public String getAdText() {
        // Returns an empty string until an ad view exists.
        if (adView != null)
            return adView.getText();
        return "";
    }

    public final void initGuide() {
        // The region-info request is sent with a null callback before the version check on both
        // paths.
        QuariMexCache.getInstance(host.getContext())
                .requestRegionInfo(null);
        String showGuideVersion = PreferenceHelper.getInstance(host.getContext())
                .getString("show_app_start_up_guide_version", "0");
        String currentVersion = AppConfig
                .getValue(host.getContext(), "APP_START_UP_GUIDE_VERSION");
        // StringUtils.contains is a null-safe substring test. Example: stored "0" (the default)
        // and current "2" means the guide is shown and "2" is saved. On the next launch the same
        // check passes, and the ad path runs.
        if (!StringUtils.contains(showGuideVersion, currentVersion)) {
            showGuide = true;
            host.setAdEnabled(false);
            PreferenceHelper.getInstance(host.getContext())
                    .putString("show_app_start_up_guide_version", currentVersion);
        } else {
            scheduler = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder()
                    .namingPattern("ad-schedule-pool-%d").daemon(true).build());
            adLoader = new AdLoader(host.getContext());
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setPaused(boolean paused) {
        // On the guide path the scheduler is null, so this call leaves paused unchanged.
        if (scheduler != null) {
            synchronized (scheduler) {
                this.paused = paused;
            }
        }
    }

    public void release() {
        if (scheduler != null) {
            // shutdownNow stops queued and running tasks. Nulling the field makes a second release
            // skip this block.
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (adView != null)
            adView.destroy();
        // started is cleared on every release, whichever path was taken.
        started = false;
    }
}
