/*
 * Holds a MonitorActivity and a player index as a fixed pair that serves as a player TagListener.
 */
package com.sydevia.activity.monitor.view;

import ui.video.BasePlayer;

public final class MonitorClickListener implements BasePlayer.TagListener {

    public final MonitorActivity activity;
    public final int index;

    public MonitorClickListener(MonitorActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

}
