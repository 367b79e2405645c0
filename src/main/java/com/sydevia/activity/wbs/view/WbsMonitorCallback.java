/*
 * Pairs a WbsMonitorActivity with a ChannelWindow as a BasePlayer.TagListener; both references are
 * fixed at construction and never reassigned.
 */
package com.sydevia.activity.wbs.view;

import ui.video.BasePlayer;

import window.ChannelWindow;

/**
 * @see WbsMonitorActivity
 */
public final class WbsMonitorCallback implements BasePlayer.TagListener {

    public final WbsMonitorActivity monitorActivity;
    public final ChannelWindow listener;

    public WbsMonitorCallback(WbsMonitorActivity monitorActivity, ChannelWindow listener) {
        this.monitorActivity = monitorActivity;
        this.listener = listener;
    }
}
