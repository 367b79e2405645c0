package com.xm.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.gifview.GifImageHolder;
import app.sdk.SdkInitializer;

import pl.droidsonroids.gif.GifImageView;

import dialog.LoadingDialog;

import presenter.BasePresenter;

import res.ColorRes;
import res.StringRes;

import utils.PackageHelper;
import app.common.StatusBarUtils;

/**
 * Fragment base whose controller is never null after construction. If createController returns
 * null, a bare controller with a null presenter is used.
 */
public abstract class XMBaseFragment<T extends BaseController> extends Fragment {
    public T controller;
    public View rootView;
    public int screenWidth;        //屏幕宽度
    public int screenHeight;        //屏幕高度
    public LoadingDialog loadingDialog = null;

    /**
     * createController runs here, before subclass fields are initialised and before any context is
     * attached, so it must not rely on either.
     */
    public XMBaseFragment() {
        initController();
    }

    @Override
    public void E3() {
        super.E3();
        this.controller.setLifecycleState(BaseController.LifecycleState.START);
    }

    @Override
    public void H3() {
        super.H3();
        this.controller.setLifecycleState(BaseController.LifecycleState.STOP);
        hideLoading();
    }

    public void hideLoading() {
        // Inside a BaseActivity, loading goes through the activity's dialog, not this fragment's.
        if (K1() instanceof BaseActivity) {
            ((BaseActivity) K1()).hideLoading();
        } else {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
        }
    }

    public final void initController() {
        if (this.controller == null) {
            this.controller = this.createController();
            if (this.controller == null) {
                this.controller = (T) new BaseController() {
                    @Override
                    public BasePresenter createPresenter() {
                        return null;
                    }
                };
            }
        }
    }

    public abstract T createController();

    public final void applyStatusBar() {
        // Styling failures are printed and ignored, so the screen still builds. Light status bar
        // icons need API 23; older versions get a solid colour.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightMode(K1(), true);
                StatusBarUtils.setTranslucent(K1());
            } else {
                StatusBarUtils.setColor(K1(), ColorRes.statusBarColor);
            }
            StatusBarUtils.apply(K1());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A no-op when the constructor already set a controller.
        this.initController();
    }

    public void showLoading() {
        if (K1() instanceof BaseActivity) {
            ((BaseActivity) K1()).showDefaultLoading();
        } else {
            try {
                GifImageHolder gifImageHolder = new GifImageHolder();
                gifImageHolder.bind(new GifImageView(a()));
                this.loadingDialog = LoadingDialog.create(a());
                loadingDialog.setColor(q2().getColor(ColorRes.loadingBackground));
                loadingDialog.setCancelable(true);
                loadingDialog.setMessage(K1().getString(StringRes.loadingText));
            } catch (NoClassDefFoundError ignore) {
                ignore.printStackTrace();
            }
        }
    }

    public void openActivity(Class cls) {
        Intent intent = new Intent(a(), cls);
        if (controller != null) {
            intent.putExtra("devId", controller.getDevId());
        }
        startActivity(intent);
    }

    @Override
    public void g3(Bundle savedInstanceState) {
        super.g3(savedInstanceState);
        this.screenWidth = PackageHelper.getScreenWidth(K1());
        this.screenHeight = PackageHelper.getScreenHeight(K1());
        this.controller.setLifecycleState(BaseController.LifecycleState.CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (SdkInitializer.getInstance().isInitialized()) {
            applyStatusBar();
        }
        // rootView is whatever a subclass assigned; this class never sets it.
        return rootView;
    }

    @Override
    public void l3() {
        super.l3();
        this.controller.setLifecycleState(BaseController.LifecycleState.DESTROY);
    }

    @Override
    public void y3() {
        super.y3();
        this.controller.setLifecycleState(BaseController.LifecycleState.STOP);
    }
}
