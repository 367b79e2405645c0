/*
 * Fragment counterpart of BaseActivity: it gets a controller from createController, or an empty
 * fallback, and writes the fragment lifecycle callbacks into its LifecycleState. Showing and
 * hiding the loading dialog is delegated to the host when it is a BaseActivity; otherwise the
 * fragment builds and keeps its own dialog. onCreateView styles the status bar when the SDK is
 * initialized and returns whatever rootView holds, which is null unless it was assigned first.
 */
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

public abstract class XMBaseFragment<T extends BaseController> extends Fragment {
    public T controller;
    public View rootView;
    public int screenWidth;        //屏幕宽度
    public int screenHeight;        //屏幕高度
    public LoadingDialog loadingDialog = null;

    /**
     * Creating the controller during construction makes it available to every lifecycle callback;
     * createController therefore runs before the subclass's field initializers.
     */
    public XMBaseFragment() {
        initController();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.controller.setLifecycleState(BaseController.LifecycleState.START);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.controller.setLifecycleState(BaseController.LifecycleState.STOP);
        // Stopping also removes any loading dialog, so it does not outlive the visible fragment.
        hideLoading();
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        } else {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
        }
    }

    /**
     * Idempotent: once a controller exists, the later call from onAttach leaves it unchanged.
     */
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
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightMode(getActivity(), true);
                StatusBarUtils.setTranslucent(getActivity());
            } else {
                StatusBarUtils.setColor(getActivity(), ColorRes.statusBarColor);
            }
            StatusBarUtils.apply(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initController();
    }

    /**
     * When the host is not a BaseActivity, each call builds and shows a new cancelable dialog and
     * replaces the stored reference; missing GIF classes are printed and skipped.
     */
    public void showLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDefaultLoading();
        } else {
            try {
                GifImageHolder gifImageHolder = new GifImageHolder();
                gifImageHolder.bind(new GifImageView(getContext()));
                this.loadingDialog = LoadingDialog.create(getContext());
                loadingDialog.setColor(getResources().getColor(ColorRes.loadingBackground));
                loadingDialog.setCancelable(true);
                loadingDialog.setMessage(getActivity().getString(StringRes.loadingText));
                loadingDialog.show();
            } catch (NoClassDefFoundError ignore) {
                ignore.printStackTrace();
            }
        }
    }

    public void openActivity(Class cls) {
        Intent intent = new Intent(getContext(), cls);
        if (controller != null) {
            // Unlike BaseActivity.openActivity, devId is put even when it is null or empty.
            intent.putExtra("devId", controller.getDevId());
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.screenWidth = PackageHelper.getScreenWidth(getActivity());
        this.screenHeight = PackageHelper.getScreenHeight(getActivity());
        // Safe to call here because the constructor already created the controller.
        this.controller.setLifecycleState(BaseController.LifecycleState.CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (SdkInitializer.getInstance().isInitialized()) {
            applyStatusBar();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.controller.setLifecycleState(BaseController.LifecycleState.DESTROY);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.controller.setLifecycleState(BaseController.LifecycleState.STOP);
    }
}
