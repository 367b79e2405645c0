/*
 * Holds the state a screen shares with its hosting activity or fragment: the presenter built by
 * createPresenter, the device id and the last LifecycleState set by the host. lifecycleState is
 * null until the host first sets it. The constructor calls createPresenter before any subclass
 * field initializers run.
 */
package com.xm.activity.base;

import presenter.BasePresenter;

public abstract class BaseController<T extends BasePresenter> {

    public enum LifecycleState {
        CREATE, START, STOP, DESTROY
    }

    public T presenter;

    public int counter = 0;

    public abstract T createPresenter();

    public String devId;

    public LifecycleState lifecycleState;

    public String getDevId() {
        return this.devId;
    }

    public LifecycleState getLifecycleState() {
        return this.lifecycleState;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setLifecycleState(LifecycleState lifecycleState) {
        this.lifecycleState = lifecycleState;
    }

    public BaseController() {
        this.presenter = this.createPresenter();
    }
}
