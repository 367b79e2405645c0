package com.sydevia.base;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.lib.FunSDK;
import com.lib.sdk.entity.H5TitleBean;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud.view.H5CloudServerFragment;

import ib.ScreenUtils;
import app.common.LinkRouter;
import app.common.LogUtil;

/**
 * H5 通用内嵌浏览器 Fragment 基类。
 *
 * <p>在 {@link H5CloudServerFragment} 的基础上，新增以下能力：</p>
 * <ul>
 *   <li>通过启动参数传入 title，作为标题栏的默认标题</li>
 *   <li>支持 Activity 模式与非 Activity 模式</li>
 *   <li>返回时在页面加载完成后优先执行 H5 页面的 JS 返回逻辑</li>
 * </ul>
 *
 * <h3>使用方式</h3>
 * <p>通过 {@link #createFragment} 创建实例并设置参数，
 * 再交给 {@link BaseH5Activity} 或 {@code FragmentManager} 承载。</p>
 */
public class BaseH5Fragment extends H5CloudServerFragment {

    /** 是否由 Activity 承载，true 时显示完整标题栏 */
    public boolean isActivityMode;

    /** 是否第三方页面，由标志位控制参数追加与返回逻辑 */
    public boolean isThirdParty;

    /** H5 页面地址，由启动参数传入 */
    public String url;
    /** 页面标题 */
    public String title;
    /** 路由参数，拼接到 URL query */
    public String routing;
    /** 分类 ID，拼接到 URL query */
    public String classifyId;
    /** 设备序列号，拼接到 URL query */
    public String sn;

    /**
     * JS 交互返回能力开关。页面加载完成后设为 true，
     * {@link #handlePageBack} 将调用页面 JS 的 {@code XmAppJsSDK.backResponse} 方法而非直接关闭 Activity。
     */
    public boolean isJsBackEnabled = false;

    /**
     * 标题栏左侧返回按钮回调。
     */
    private void onTitleLeftClick() {
        // The title bar's left button goes through the same path as the back key.
        handlePageBack();
    }

    // ---- 工厂方法 ----

    /**
     * 创建并初始化 {@link BaseH5Fragment} 实例。
     *
     * @param url         H5 目标 URL
     * @param title       默认标题
     * @param routing     路由参数
     * @param classifyId  服务分类 ID
     * @param sn          设备序列号
     * @param from        来源标识
     * @param isActivityMode true 表示由 Activity 承载，显示完整标题栏
     * @param clazz       替换默认 BaseH5Fragment 的自定义实现
     * @param isThirdParty 是否第三方页面，决定是否追加通用参数
     */
    public static <T extends BaseH5Fragment> BaseH5Fragment createFragment(
            String url, String title, String routing, String classifyId, String sn, String from, boolean isActivityMode, Class<T> clazz, boolean isThirdParty) {
        // If clazz is null, cannot be instantiated, or is not a BaseH5Fragment, the exception is
        // caught and the default below is used.
        BaseH5Fragment fragment = null;
        if (clazz != null) {
            try {
                fragment = (BaseH5Fragment) clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fragment == null) {
            fragment = new BaseH5Fragment();
        }
        // These keys are read back in initExtra. INTENT_PARAMS_IS_ACTIVITY is set only here, not
        // by the activity's Intent.
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_PARAMS_URL", url);
        bundle.putString("INTENT_PARAMS_TITLE", title);
        bundle.putString("INTENT_PARAMS_ROUTING", routing);
        bundle.putString("INTENT_PARAMS_CLASSIFYID", classifyId);
        bundle.putString("INTENT_PARAMS_SN", sn);
        bundle.putString("INTENT_PARAMS_FROM", from);
        bundle.putBoolean("INTENT_PARAMS_IS_ACTIVITY", isActivityMode);
        bundle.putBoolean("INTENT_PARAMS_IS_THIRD", isThirdParty);
        fragment.setArguments(bundle);
        return fragment;
    }

    // ---- H5CloudServerFragment 覆盖 ----

    /**
     * 将启动参数拼接到 h5 url 的 query 参数上，
     * 第三方页面跳过参数追加。
     *
     * @param appKey APP 标识
     * @return 拼接了 lang/authorization/appScheme/sn 等参数的完整 URL
     */
    @Override
    public String buildCloudUrl(String appKey) {
        // Order matters. Third-party pages get the raw url. Links accepted by
        // LinkRouter.isHttpLink get the routed URL with no common parameters. Only the remaining
        // urls get the query parameters below.
        String loadUrl = url;
        // 第三方页面直接返回原 URL，不追加通用参数
        if (isThirdParty) {
            return loadUrl;
        }

        if (LinkRouter.isHttpLink(url)) {
            loadUrl = LinkRouter.resolveJftechUrl(url);
            LogUtil.debug("tag1", "route h5 loadUrl = " + loadUrl);
            return loadUrl;
        }
        // Without arguments the url is returned with nothing appended.
        if (getArguments() != null) {
            StringBuilder builder = new StringBuilder(loadUrl);
            // 若 URL 已有 query 参数则用 & 连接，否则用 ? 开始
            if (loadUrl.contains("?") && loadUrl.contains("=")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            // 追加语言参数
            builder.append("lang=").append(ScreenUtils.getLanguage());
            //app key，用于识别 APP
            if (!TextUtils.isEmpty(appKey)) {
                builder.append("&").append("appKey=").append(appKey);
            }
            //用户认证 token
            if (!TextUtils.isEmpty(accessToken)) {
                builder.append("&").append("authorization=").append(Uri.encode(accessToken));
            }
            //appScheme 参数
            builder.append("&").append("appScheme=").append("app.boss.vendor.example");
            builder.append("&").append("appVer=").append(ScreenUtils.getAppVersion(getAppContext()));//app版本
            if (!TextUtils.isEmpty(routing)) {
                //路由参数
                builder.append("&").append("routing=").append(Uri.encode(routing));
            }
            if (!TextUtils.isEmpty(classifyId)) {
                //服务分类 id
                builder.append("&").append("classifyId=").append(Uri.encode(classifyId));
            }
            if (!TextUtils.isEmpty(sn)) {
                builder.append("&").append("sn=").append(Uri.encode(sn));
            }
            loadUrl = builder.toString();
        }

        // 日志中隐藏用户认证 token
        String logUrl = TextUtils.isEmpty(accessToken) ? loadUrl : loadUrl.replace(Uri.encode(accessToken), "***").replace(accessToken, "***");
        LogUtil.debug("tag1", "h5 loadUrl = " + logUrl);
        return loadUrl;
    }

    /**
     * 第三方页面时 WebView 回退一页。
     */
    @Override
    public void onWechatPayReturn() {
        // Non-third-party pages ignore this callback.
        if (isThirdParty && webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * 固定标题不为空时设置到标题栏。
     */
    public final void setupTitle() {
        if (!TextUtils.isEmpty(title)) {
            // An empty title leaves the title bar text unchanged.
            titleBar.setTitleText(title);
        }
    }

    /**
     * Activity 模式下显示关闭按钮、右侧菜单与分隔线；否则隐藏左侧返回按钮。
     * 第三方页面只显示关闭按钮。
     */
    @Override
    public void initTitleBar() {
        titleBar = (XTitleBar) rootView.findViewById(R.id.xb_cloud_server_title);
        // Activity 模式：显示完整标题栏
        if (isActivityMode) {
            closeButton.setVisibility(View.VISIBLE);
            moreButton.setImageResource(getMoreIcon());
            titleSplitLine.setVisibility(View.VISIBLE);
        } else {
            // 非 Activity 模式：隐藏左侧返回按钮
            titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, View.INVISIBLE);
        }
        titleBar.setLeftClick(this::onTitleLeftClick);
        setupTitle();
        // Applied after the mode settings, so it overrides them: close button shown, more button
        // and split line hidden.
        if (isThirdParty) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setImageResource(R.drawable.icon_disk_home_close);
            titleSplitLine.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * 返回处理：快速点击时忽略；第三方页面优先 WebView 回退，否则关闭 Activity；
     * 页面加载完成后调用页面 JS 的返回逻辑，否则直接关闭 Activity。
     */
    public void handlePageBack() {
        // Rapid repeated taps are dropped.
        if (ScreenUtils.isFastClick()){
            return;
        }
        // Third-party pages walk the WebView history and never call the page's JS back handler.
        if (isThirdParty) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                getActivity().finish();
            }
            return;
        }
        if (isJsBackEnabled) {
            // The activity is not finished here; closing is left to the page.
            webView.evaluateJavascript("javascript:XmAppJsSDK.backResponse()", null);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Activity 模式下关闭 Activity，否则交由父类处理。
     */
    @Override
    public void reloadCloudUrl() {
        // In activity mode a reload request closes the page instead of reloading.
        if (isActivityMode) {
            getActivity().finish();
        } else {
            super.reloadCloudUrl();
        }
    }

    /**
     * Activity 模式下结束宿主 Activity。
     */
    @Override
    public void onCloseWindow() {
        super.onCloseWindow();
        // The null check covers a fragment that is already detached.
        if (isActivityMode && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 注销 FunSDK 用户
        if (funSdkId != 0) {
            FunSDK.UnRegUser(funSdkId);
            funSdkId = 0;
        }
    }

    /**
     * H5 JS 返回标题时，根据是否 backShow 控制左侧返回按钮显隐。
     * Activity 模式下始终显示返回按钮。
     */
    @Override
    public void updateTitleBarLeft(H5TitleBean h5TitleBean) {
        // Parsed as (isBackShow || isActivityMode) ? VISIBLE : GONE. This can show the button that
        // initTitleBar made invisible in non-activity mode.
        titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, h5TitleBean.isBackShow() || isActivityMode ? View.VISIBLE : View.GONE);
    }

    /**
     * 页面加载完成后启用 JS 返回能力，使 {@link #handlePageBack()} 优先执行 JS 回退。
     */
    @Override
    public void onPageLoaded(WebView webView, String loadUrl) {
        super.onPageLoaded(webView, loadUrl);
        // Set on every page load and never reset in this class.
        isJsBackEnabled = true;
    }

    /**
     * 从 Fragment arguments 中提取所有启动参数，供 URL 追加和标题栏初始化使用。
     */
    @Override
    public void initExtra() {
        // Without arguments, the flags stay false and the strings stay null.
        if (getArguments() == null) return;
        isActivityMode = getArguments().getBoolean("INTENT_PARAMS_IS_ACTIVITY");
        isThirdParty = getArguments().getBoolean("INTENT_PARAMS_IS_THIRD", false);
        url = getArguments().getString("INTENT_PARAMS_URL");
        title = getArguments().getString("INTENT_PARAMS_TITLE");
        routing = getArguments().getString("INTENT_PARAMS_ROUTING");
        classifyId = getArguments().getString("INTENT_PARAMS_CLASSIFYID");
        sn = getArguments().getString("INTENT_PARAMS_SN");
        // fromSource is inherited and is not included in the URL built here.
        fromSource = getArguments().getString("INTENT_PARAMS_FROM");
    }

    /**
     * Activity 模式下同步更新右侧图标、关闭按钮与分隔线。
     */
    @Override
    public void updateRightMenu(H5TitleBean h5TitleBean) {
        super.updateRightMenu(h5TitleBean);
        if (isActivityMode) {
            moreButton.setImageResource(getMoreIcon());
            closeButton.setVisibility(View.VISIBLE);
            // Runs after super.updateRightMenu, so this reads the more button's visibility as the
            // parent left it.
            if (moreButton.getVisibility() == View.VISIBLE) {
                titleSplitLine.setVisibility(View.VISIBLE);
            } else {
                titleSplitLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 宿主 Activity onRestart 时调用，子类可按需重写。
     */
    public void onRestarted() {

    }

}
