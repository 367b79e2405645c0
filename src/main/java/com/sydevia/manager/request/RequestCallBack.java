package com.sydevia.manager.request;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that screens subclass. With a lifecycle, nothing is reported once it is
 * destroyed.
 *
 * An answer with a 2xx code and a body goes to onSuccess (which calls onResult unless
 * overridden); any other answer to onCodeError(message, code), which goes on to
 * onFailure(message, code) and then onError(message). A request that failed goes to
 * onError(message). onError goes on to onFail, onFailure, onFailed and onStart, in that
 * order, each of which a subclass may override instead. onFinish comes last in every case.
 */
public abstract class RequestCallBack<T> implements Callback<T> {

    private final Lifecycle lifecycle;

    public RequestCallBack() {
        this((Lifecycle) null);
    }

    public RequestCallBack(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public RequestCallBack(LifecycleOwner owner) {
        this(owner == null ? null : owner.getLifecycle());
    }

    private boolean isDestroyed() {
        return lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (isDestroyed()) {
            return;
        }
        try {
            if (response != null && response.isSuccessful() && response.body() != null) {
                onSuccess(response);
            } else if (response != null) {
                onCodeError(response.message(), response.code());
            } else {
                onError(null);
            }
        } finally {
            onFinish();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (isDestroyed()) {
            return;
        }
        try {
            onError(t == null ? null : t.getMessage());
        } finally {
            onFinish();
        }
    }

    public void onSuccess(Response<T> response) {
        onResult(response);
    }

    public void onResult(Response<T> response) {
    }

    public void onCodeError(String msg, int code) {
        onFailure(msg, code);
    }

    public void onFailure(String msg, int code) {
        onError(msg);
    }

    public void onError(String msg) {
        onFail(msg);
    }

    public void onFail(String msg) {
        onFailure(msg);
    }

    public void onFailure(String msg) {
        onFailed(msg);
    }

    public void onFailed(String msg) {
        onStart(msg);
    }

    public void onStart(String msg) {
    }

    public void onFinish() {
    }
}
