/*
 * Base activity that pairs each screen with a controller from createController, or an empty
 * fallback, passes it the "devId" intent extra and mirrors lifecycle callbacks into its
 * LifecycleState. On the first resume of each instance it styles the status bar once the SDK is
 * initialized and, when the manifest meta-data flag "Support_XM_Language" is true, rewrites every
 * TextView text and hint through FunSDK.TS. It also keeps a loading dialog that is reused while
 * showing, shows toasts, launches activities carrying devId, and finishes on a title-bar left
 * click.
 */
package com.xm.activity.base;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.gifview.GifImageHolder;
import app.sdk.SdkInitializer;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.XTitleBar;

import pl.droidsonroids.gif.GifImageView;

import dialog.IndicatorHolder;
import dialog.LoadingDialog;

import presenter.BasePresenter;

import res.ColorRes;
import res.IdRes;
import res.StringRes;

import utils.PackageHelper;
import app.common.StatusBarUtils;

public abstract class BaseActivity<T extends BaseController> extends AppCompatActivity
        implements XTitleBar.OnLeftClickListener {
    public int screenWidth;        //屏幕宽度
    public int screenHeight;
    public T controller;
    public boolean languageApplied;
    /**
     * Built by showLoadingDialog; a new dialog replaces it whenever the previous one is no longer
     * showing.
     */
    public LoadingDialog loadingDialog = null;

    public abstract T createController();

    public void hideLoading() {
        // Dismissal is skipped once the controller is in DESTROY; the controller is never null
        // after onCreate.
        if (this.loadingDialog != null && this.controller.getLifecycleState() != BaseController.LifecycleState.DESTROY) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Newer platforms get a light, translucent status bar, older ones a solid color; any exception
     * is printed and dropped so styling cannot break the screen.
     */
    public final void applyStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightMode(this, true);
                StatusBarUtils.setTranslucent(this);
            } else {
                StatusBarUtils.setColor(this, ColorRes.statusBarColor);
            }
            StatusBarUtils.apply(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据设备的语言进行替换
     */
    public final void translateTextViews(ViewGroup group) {
        if (group == null) {
            return;
        }
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = group.getChildAt(i);
            if (childView instanceof ViewGroup) {
                translateTextViews((ViewGroup) childView);
            } else {
                if (childView instanceof TextView) {
                    TextView textView = (TextView) childView;
                    if (textView.getText() != null) {
                        textView.setText(FunSDK.TS(textView.getText().toString()));
                    }
                    if (textView.getHint() != null) {
                        textView.setHint(FunSDK.TS(textView.getHint().toString()));
                    }
                }
            }
        }
    }

    public void showToast(String content, int time) {
        Toast.makeText(this, content, time).show();
    }


    @Override
    public void onLeftClick() {
        this.finish();
    }

    public void showLoadingMessage(String message) {
        showLoadingDialog(message, true);
    }

    /**
     * While a dialog is already showing, only its message changes; otherwise a new dialog with a
     * GIF indicator is built. If the GIF view classes cannot be loaded, the error is printed and
     * no dialog appears.
     */
    public void showLoadingDialog(String message, boolean canCancel) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
            return;
        }
        try {
            IndicatorHolder<GifImageView> gifImageHolder = new GifImageHolder();
            gifImageHolder.bind(new GifImageView(this));
            this.loadingDialog = LoadingDialog.create(this);
            loadingDialog.setColor(getResources().getColor(ColorRes.loadingBackground));
            loadingDialog.setIndicator(gifImageHolder);
            loadingDialog.setCancelable(canCancel);
            loadingDialog.setMessage(message);
            loadingDialog.show();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public void openActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        // devId is forwarded only when isStringNULL does not flag it.
        if (controller != null && !StringUtils.isStringNULL(controller.getDevId())) {
            intent.putExtra("devId", this.controller.getDevId());
        }
        startActivity(intent);
    }

    public void showDefaultLoading() {
        showLoadingMessage(getString(StringRes.loadingText));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(1);
        this.screenWidth = PackageHelper.getScreenWidth(this);
        this.screenHeight = PackageHelper.getScreenHeight(this);
        String devId = this.getIntent().getStringExtra("devId");
        // The fallback controller's createPresenter returns null, so after this block controller
        // is never null, though it may not be the subclass's T.
        this.controller = createController();
        if (this.controller == null) {
            this.controller = (T) new BaseController() {
                @Override
                public BasePresenter createPresenter() {
                    return null;
                }
            };
        }
        // devId stays null when the intent has no such extra.
        this.controller.setDevId(devId);
        this.controller.setLifecycleState(BaseController.LifecycleState.CREATE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.controller != null) {
            this.controller.setLifecycleState(BaseController.LifecycleState.DESTROY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.controller != null) {
            // onPause and onStop both record STOP.
            this.controller.setLifecycleState(BaseController.LifecycleState.STOP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.controller != null) {
            this.controller.setLifecycleState(BaseController.LifecycleState.START);
        }
        // Runs once per instance, after the subclass's onCreate has set the layout, so the view
        // tree exists to translate.
        if (!this.languageApplied) {
            if (SdkInitializer.getInstance().isInitialized()) {
                applyStatusBar();
            }
            try {
                ApplicationInfo appInfo = this.getPackageManager()
                        .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    if (appInfo.metaData.containsKey("Support_XM_Language")) {
                        boolean flag = appInfo.metaData.getBoolean("Support_XM_Language");
                        if (flag) {
                            //将界面文字替换为支持的语言
                            translateTextViews(getContentGroup());
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            this.languageApplied = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.controller != null) {
            this.controller.setLifecycleState(BaseController.LifecycleState.STOP);
        }
    }

    /**
     * Prefers the view with the layoutRoot id. Otherwise it climbs from the focused view to its
     * topmost ViewGroup ancestor, and it returns null when neither exists, a case
     * translateTextViews ignores.
     */
    public ViewGroup getContentGroup() {
        ViewGroup root = (ViewGroup) findViewById(IdRes.layoutRoot);
        if (root == null) {
            View focused = getCurrentFocus();
            if (focused != null) {
                ViewParent parent = focused.getParent();
                root = parent != null ? (ViewGroup) parent : (ViewGroup) focused;
                parent = root.getParent();
                // 顶层父节点（ViewRootImpl）不是 ViewGroup
                while (parent instanceof ViewGroup) {
                    root = (ViewGroup) parent;
                    parent = root.getParent();
                }
            }
        }
        return root;
    }
}
