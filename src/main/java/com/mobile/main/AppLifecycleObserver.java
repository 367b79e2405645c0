/*
 * Tracks whether the app is in the foreground from ON_START and ON_STOP of the observed lifecycle,
 * keeping the answer in a static flag.
 */
package com.mobile.main;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.sydevia.data.eventbusbean.EventPush;

import app.common.Logger;

import org.greenrobot.eventbus.EventBus;

public class AppLifecycleObserver implements LifecycleObserver {

    /**
     * Static and false until the first ON_START, so every instance shares one value.
     */
    public static boolean isForeground;

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        isForeground = false;
        Logger.debug("tag1","onAppBackground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        isForeground = true;
        Logger.debug("tag1", "onAppForeground");
        // Every return to the foreground posts a fresh EventPush through EventBus.getDefault().
        EventBus.getDefault().post(new EventPush());
    }
}
