/*
 * Hosts a support chat web page in a WebView and gives it a JavaScript bridge named XmAppJsSDK for
 * closing the screen, uploading logs, reading app and device data, and starting the add-device
 * flow. The trustedPage flag is recomputed each time a page starts loading, and the bridge methods
 * that check it (uploadLogFile and getAppDeviceData) answer only while the current page is on an
 * allowed host. File inputs on the page are routed to a content chooser or to the camera, and the
 * pending WebView callback is held in a field until onActivityResult or a permission denial
 * resolves it. A global layout listener detects the soft keyboard, resizes the WebView and tells
 * the page about the change.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.entity.H5DevListBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.xm.base.OkHttpManager;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.data.DevicePojo;

import base.BaseActivity2;

import util.PreferenceHelper;
import ib.ScreenUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import feedback.FeedbackSender;

import app.common.DeniedPermissionFinder;
import app.common.AppConfig;
import app.common.Logger;
import app.common.ToastUtils;

import codec.DataDecoder;
import app.event.EventCode;
import app.event.EventTracker;
import permission.PermissionResult;
import loading.LoadingDialogHelper;
import app.common.StatusBarUtils;
import debug.DebugLog;

/**
 * Also receives the log-upload callbacks from FeedbackSender when upLoadLog passes this activity
 * as the listener.
 */
public class FeedbackWebViewActivity extends BaseActivity2 implements FeedbackSender.UploadCallback {
    /**
     * Base page address; initWebView appends the query, and the result is what gets loaded at
     * start.
     */
    public String homeUrl = "https://app-support.helpdesk-one.example/h5/iCSee/index.html#/pages/liveChat/index";
    public WebView webView;
    public int screenBottom;
    public View contentView;
    public boolean keyboardShowing;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on the UI thread in onPageStarted and read by bridge methods, which WebView invokes
     * on its own thread, hence volatile; it is false until the first page starts.
     */
    private volatile boolean trustedPage;
    /**
     * Taken from the launching intent and passed to the page as pathName; a missing extra becomes
     * the text "null" in the URL.
     */
    public String jumpPathName; // 跳转路径
    public ImageView closeButton; // 自定义关闭按钮
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Set by openCamera before the capture intent starts, so the same URI is both the camera
     * output target and the value returned for request 10011.
     */
    public Uri cameraPhotoUri = null;
    public Uri cameraImageUri;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Matched by case-sensitive suffix, so ".../a.pdf" counts as a download while ".../a.PDF" or
     * ".../a.pdf?x=1" does not.
     */
    public String[] downloadExtensions = {".pdf", ".ppt", ".doc", ".docx", ".xls", ".xlsx", ".txt", ".zip", ".rar", ".pptx", ".mp4", ".avi", ".bin", ".img"}; // 添加需要识别为下载的文件类型的扩展名

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // Order matters: closeButton must be found before initWebView hides it, and initWebView
        // assigns contentView, which setKeyboardListenerEnabled dereferences.
        setContentView(R.layout.activity_feedback_web_view);

        // The dialog stays up until the WebViewClient's onPageFinished dismisses it.
        LoadingDialogHelper.getInstance(this).show();
        jumpPathName = getIntent().getStringExtra("feedback_jump_path_name");
        closeButton = (ImageView) findViewById(R.id.ivWebClose); // 自定义关闭按钮
        initWebView();
        setKeyboardListenerEnabled(true);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view){
        finish();
    }

    /**
     * js与native交互方法，支持手机通用
     */
    @JavascriptInterface
    public void back() {
        finish();
    }

    public final boolean isSupportUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!"https".equalsIgnoreCase(uri.getScheme()) || host == null) {
            return false;
        }
        // getPath can be null, for example for a URI with no path, so an empty path is used and
        // then fails the prefix test.
        String path = uri.getPath() == null ? "" : uri.getPath();
        boolean isH5Path = path.startsWith("/h5/partner") || path.startsWith("/h5/iCSee");
        return ("app-support.helpdesk-one.example".equalsIgnoreCase(host) && isH5Path)
                || "support-help.helpdesk-one.example".equalsIgnoreCase(host)
                || ("app-support.helpdesk-two.example".equalsIgnoreCase(host) && isH5Path)
                || "support-help.helpdesk-three.example".equalsIgnoreCase(host);
    }

    @JavascriptInterface
    public void uploadLogFile(String url) {
        if (!trustedPage || !isSupportUrl(url)) {
            return;
        }
        try {
            File file = FeedbackSender.getLogFile();
            // With no log file present, the call does nothing.
            if (file == null) {
                return;
            }
            FeedbackSender.uploadFile(url, file, new OkHttpManager.OnOkHttpListener() {
                @Override
                public void onSuccess(String originalJsonData, Object data) {
                    Logger.debug("uploadLog", "uploadLogFile success  originalJsonData:" + originalJsonData);
                }

                @Override
                public void onFailed(int errorId, String errorMsg) {
                    Logger.debug("uploadLog", "uploadLogFile onFailed  errorId:" + errorId + " errorMsg:" + errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void upLoadLog() {
        FeedbackSender.uploadLog(this, "","",true,this);
    }


    @JavascriptInterface
    public String getAppDeviceData() {
        if (!trustedPage) {
            return null;
        }
        H5DevListBean h5DevListBean = new H5DevListBean();
        h5DevListBean.setAppName(ScreenUtils.getAppName(this));
        h5DevListBean.setAppVersion(ScreenUtils.getVersionName(this) + "(" + ScreenUtils.getVersionCode(this) + ")");
        h5DevListBean.setPackageName(ScreenUtils.getPackageName(this));
        XMUserInfoBean userInfoBean = DataCenter.getInstance().getUserInfo();
        h5DevListBean.setUserId(userInfoBean == null ? null : userInfoBean.getUserId());
        h5DevListBean.setUserAccount(userInfoBean != null ? userInfoBean.getUsername() : null);

        List<H5DevListBean.DevBean> devBeanList = new ArrayList<>();
        List<SDBDeviceInfo> deviceList = DataCenter.getInstance().getDeviceList();

        // The preference holds a JSON array of JSON strings; Gson returns null for the empty
        // default, which skips the loop below.
        String configStackStr = PreferenceHelper.getInstance(this).getString("config_failed_dev", "");
        Type type = new TypeToken<Stack<String>>() {
        }.getType();
        Stack<String> configStack = new Gson().fromJson(configStackStr, type);
        if (configStack != null) {
            for (String s : configStack) {
                // Each stacked string is itself JSON and is parsed again into a DevicePojo.
                DevicePojo devicePojo = new Gson().fromJson(s, DevicePojo.class);
                boolean isContain = false;
                H5DevListBean.DevBean devBean = new H5DevListBean.DevBean();

                // A pending entry is dropped when its id matches a listed device's decoded id, so
                // such a device appears once, from the device-list section; an entry with an empty
                // id is always kept.
                if (deviceList != null && deviceList.size() > 0 && !StringUtils.isStringNULL(devicePojo.deviceId)) {
                    for (int j = 0; j < deviceList.size(); j++) {
                        if (StringUtils.contrast(devicePojo.deviceId, DataDecoder.decode(deviceList.get(j).st_0_Devmac))) {
                            isContain = true;
                            break;
                        }
                    }
                }

                if (!isContain) {
                    devBean.setDevId(devicePojo.deviceId);
                    devBean.setDevType(devicePojo.getDevType());
                    devBean.setOemId(devicePojo.getOemId());
                    devBean.setPid(devicePojo.getPid());
                    devBeanList.add(devBean);
                }

            }
        }

        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                H5DevListBean.DevBean devBean = new H5DevListBean.DevBean();
                devBean.setDevId(DataDecoder.decode(deviceList.get(i).st_0_Devmac));
                devBean.setDevName(DataDecoder.decode(deviceList.get(i).st_1_Devname));
                devBean.setDevType(deviceList.get(i).st_7_nType);
                devBean.setOemId("P07");
                // Falls back to the account name "admin" when no local user name is stored for the
                // device.
                String account = TextUtils.isEmpty(FunSDK.DevGetLocalUserName(DataDecoder.decode(deviceList.get(i).st_0_Devmac))) ? "admin" : FunSDK.DevGetLocalUserName(DataDecoder.decode(deviceList.get(i).st_0_Devmac));

                // The product id is cached in preferences under "device_pid" plus the decoded
                // device id, and defaults to empty.
                String pid = PreferenceHelper.getInstance(this).getString("device_pid" + DataDecoder.decode(deviceList.get(i).st_0_Devmac), "");
                devBean.setPid(pid);
                String encToken = FunSDK.DevGetLocalEncToken(devBean.getDevId());
                // Shared devices, or devices without an encryption token, get an encoded
                // comma-joined string. For example, id "AB", account "admin", password "p" and
                // type 7 with no token give "AB,admin,p,7"; a token t adds ",0,t".
                if (deviceList.get(i).isSharedDev() || TextUtils.isEmpty(encToken)) {
                    devBean.setQrcodeInfo(FunSDK.EncGeneralDevInfo(DataDecoder.decode(deviceList.get(i).st_0_Devmac) + "," + account + "," + FunSDK.DevGetLocalPwd(DataDecoder.decode(deviceList.get(i).st_0_Devmac)) + "," + deviceList.get(i).st_7_nType + (TextUtils.isEmpty(encToken) ? "" : (",0," + encToken))));
                } else {
                    // Otherwise a share record with the password, token and a fixed permission
                    // list is serialized with fastjson, encoded, and appended to a share link as
                    // shareInfo.
                    String userId = FunSDK.GetFunStrAttr(12);
                    DevShareQrCodeInfo shareQrCodeInfo = new DevShareQrCodeInfo();
                    shareQrCodeInfo.setDevType(deviceList.get(i).st_7_nType);
                    shareQrCodeInfo.setUserId(userId);
                    shareQrCodeInfo.setLoginName(account);
                    shareQrCodeInfo.setPwd(FunSDK.DevGetLocalPwd(DataDecoder.decode(deviceList.get(i).st_0_Devmac)));
                    shareQrCodeInfo.setDevId(devBean.getDevId());
                    // Share time is in whole seconds since the epoch.
                    shareQrCodeInfo.setShareTimes(System.currentTimeMillis() / 1000);
                    shareQrCodeInfo.setPermissions("DP_PTZ,DP_Intercom,DP_LocalStorage,DP_ModifyConfig,DP_AlarmPush,DP_ViewCloudVideo");
                    shareQrCodeInfo.setDt(encToken);
                    devBean.setQrcodeInfo("https://d.share-link.example/com.see.iot?shareInfo=" + FunSDK.EncGeneralDevInfo(JSON.toJSONString(shareQrCodeInfo)));
                }

                devBeanList.add(devBean);
            }
        }

        h5DevListBean.setDevList(devBeanList);
        h5DevListBean.setAppKey(AppConfig.getString(this, "APP_KEY"));
        // Gson's default settings leave out null fields, so a missing user id or account is absent
        // from the JSON.
        return new GsonBuilder().create().toJson(h5DevListBean);

    }

    @JavascriptInterface
    public int getStateBarHeight(String url) {
        return StatusBarUtils.getStatusBarHeight(MyApplication.getContext());
    }

    @JavascriptInterface
    public void jumpToAddDev(String id) {
        mainHandler.post(this::launchAddDevice);
    }

    /**
     * 跳转至添加设备的页面
     */
    private void launchAddDevice() {
        // The app flag selects the serial-number flow; only the other flow reports the add-device
        // tracking event.
        if (AppConfig.isFlagEnabled(this, "ONLY_SUPPORT_SN_ADD")) {
            Intent intent = new Intent(this, SnAddDevActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AddDeviceWithWifiBaseStationActivity.class);
            startActivity(intent);
            new EventTracker(EventCode.START_ADD_DEV).report();
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
        cancelFileCallback();
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        openCamera();
    }

    @Override
    public void onPermissionResult(boolean allGranted, PermissionResult result) {
        if (result != null && !result.granted) {
            cancelFileCallback();
        }
    }

    /**
     * 针对键盘监听处理
     *
     * @param enable true, false
     */
    public final void setKeyboardListenerEnabled(boolean enable) {
        if (enable) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        } else {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Overwritten by onShowFileChooser before each chooser and read by openFileChooser as the
     * intent's MIME type.
     */
    public String acceptType = "image/*";
    public int fileChooserRequestCode = 1234;
    /**
     * 软键盘弹出时输入框底部被遮挡，按软键盘高度调整WebView高度
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Layout passes can still arrive during teardown, so nothing is posted once the
            // activity is destroyed.
            if ((Lifecycle.State.DESTROYED == getLifecycle().getCurrentState())) {
                return;
            }
            mainHandler.post(this::updateKeyboardLayout);
        }

        private void updateKeyboardLayout() {
            try {
                boolean isOpen = checkKeyboardVisible(contentView);
                // Layout passes fire often; work happens only when the keyboard state actually
                // flips.
                if (keyboardShowing == isOpen) {
                    return;
                }
                keyboardShowing = isOpen;

                ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) webView.getLayoutParams();
                // The page receives the state as the quoted text 'true' or 'false'.
                webView.evaluateJavascript("javascript:XmAppJsSDK.onInputShow('" + keyboardShowing + "')", null);

                if (keyboardShowing) {
                    Rect r = new Rect();
                    contentView.getWindowVisibleDisplayFrame(r);
                    // Example: screenBottom 2200, visible bottom 1300 and a 100 px navigation bar
                    // give visibleBottom 1200 and keyboardHeight 1000, so the WebView height
                    // becomes screenHeight minus 1000.
                    int visibleBottom = r.bottom - ScreenUtils.getNavigationBarHeight(FeedbackWebViewActivity.this);
                    int keyboardHeight = screenBottom - visibleBottom;
                    params.height = screenHeight - keyboardHeight;
                } else {
                    // Replacing the params resets the height and also drops any top margin set by
                    // onReceivedTitle.
                    webView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                }

                // The keyboard branch changes the params object in place, so a new layout pass is
                // needed for it to take effect.
                webView.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 取消文件选择
     */
    public final void cancelFileCallback() {
        // Resolves only one callback, preferring the Uri[] form; clearAllFileCallbacks releases
        // both.
        if (null != filePathCallback) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else if (null != uploadMessage) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    /**
     * 清除所有文件回调
     */
    public final void clearAllFileCallbacks() {
        // Each non-null callback gets null and is cleared, so neither can be answered twice.
        if (null != filePathCallback) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (null != uploadMessage) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    /**
     * 判断是否是需要下载的Url（ 通过检查URL是否以支持的扩展名结尾）
     *
     * @param url
     * @return
     */
    public final boolean isDownloadFile(String url) {
        // url must not be null; the first matching extension ends the search.
        for (int i = 0; i < downloadExtensions.length; i++) {
            if (url.endsWith(downloadExtensions[i])) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("JavascriptInterface")
    public final void initWebView() {
        // Sets contentView for the keyboard logic, configures the WebView, loads the start page,
        // and installs both clients; it also records screenBottom at the end.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        webView = (WebView) findViewById(R.id.webview);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //js支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过js打开新窗口
        webSettings.setSupportZoom(true);    //支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);   //将图片调整到合适webview的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Every @JavascriptInterface method becomes callable by any page this WebView loads, which
        // is why some methods check trustedPage.
        webView.addJavascriptInterface(this, "XmAppJsSDK");//js与native交互方法
        // homeUrl already contains '#', so the query added here falls inside the fragment and is
        // read by the page's own router; for example, pathName "chat" ends the URL with
        // "&pathName=chat".
        String url = homeUrl + "?isFromPush=" + getIntent().getBooleanExtra("feedback_jump_is_from_push", false) + "&lang=" + ScreenUtils.getLanguage() + "&color=#70ba2d&pathName=" + jumpPathName;//所需H5功能路径
        webView.loadUrl(url);
        // The close button stays hidden unless onReceivedTitle sees an error-like title.
        closeButton.setVisibility(View.GONE);

        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialogHelper.getInstance(FeedbackWebViewActivity.this).dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recomputed for every navigation before the page runs, so the bridge checks
                // follow the page actually shown.
                trustedPage = isSupportUrl(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                DebugLog.log("downloadurl", "url = " + url);
                // Download links are handed to an external app and return true so the WebView does
                // not load them.
                if (isDownloadFile(url)) {
                    DebugLog.log("downloadurl", "识别下载");
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(request.getUrl().toString()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (!TextUtils.isEmpty(url) && !isSupportUrl(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A short title naming a server error, such as "404 Not Found" (13 chars), is
                // treated as an error page: the WebView is moved below the status bar and the
                // close button is shown so the user can leave.
                if (title.length() < 30 && (title.contains("404") || title.contains("500"))) {
                    if (webView != null) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) webView.getLayoutParams();
                        params.topMargin = StatusBarUtils.getStatusBarHeight(MyApplication.getContext());
                        findViewById(android.R.id.content).setBackgroundColor(Color.WHITE);
                    }
                    closeButton.setPadding(0, StatusBarUtils.getStatusBarHeight(MyApplication.getContext()) - 10, 0, 0);
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    if (webView != null) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) webView.getLayoutParams();
                        params.topMargin = 0;
                        findViewById(android.R.id.content).setBackgroundColor(Color.WHITE);
                    }
                    closeButton.setVisibility(View.GONE);
                }
                Logger.debug("tag1", "title = " + title);

            }

            @Override
            public void onHideCustomView() {
                webView.setVisibility(View.VISIBLE);
                if (customView == null) {
                    return;
                }
                //移除自定义View
                customView.setVisibility(View.GONE);
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.removeView(customView);
                //通知WebChromeClient退出全屏
                customViewCallback.onCustomViewHidden();
                customView = null;
                customViewCallback = null;
                //恢复控件状态
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Only one full-screen view is kept; a second request is declined at once through
                // its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                //获取decorview，这是界面的根布局
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                //将自定义的view添加到decorview中
                decorView.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                //将本界面的控件隐藏
                webView.setVisibility(View.GONE);
                //将回调的view赋给本地的view
                customViewCallback = callback;

            }

            /**
             * <input type="file"> 选择文件时走的是这个函数
             */
            @SuppressLint("SuspiciousIndentation")
            @Override
            public boolean onShowFileChooser(WebView webview, ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
                // Returning true below claims the request, so this callback must later be answered
                // through onActivityResult or a cancel path.
                filePathCallback = filePathCallbacks;
                // 判断Intent 选择开启相机拍照
                // 否则用本地FileChooser选择
                String[] acceptTypes = null;

                if (null != fileChooserParams) {
                    if (fileChooserParams.isCaptureEnabled()) {
                        // 开启相机
                        openCamera();
                    } else {
                        if (null != fileChooserParams) {
                            acceptTypes = fileChooserParams.getAcceptTypes();
                        }
                        if (acceptTypes.length > 0 && acceptTypes[0].equals("video/*")) {
                            acceptType = "video/*";
                        } else {
                            acceptType = "image/*";
                        }
                        FeedbackWebViewActivity.this.openFileChooser();
                    }
                }
                return true;
            }

        });

        // Captured once after setup, this bottom edge is the baseline that keyboard height is
        // measured against.
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        screenBottom = r.bottom;

    }

    /**
     * 检查键盘是否弹出
     *
     * @param contentView
     */
    public final boolean checkKeyboardVisible(View contentView) {
        // A keyboard counts as shown when it covers more than 100 dp. At density 3 the limit is
        // 300 px, so a view bottom of 2200 with a visible bottom of 1400 (gap 800) counts as
        // shown.
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = contentView.getResources().getDisplayMetrics();
        return (contentView.getBottom() - r.bottom) > (100 * dm.density);
    }

    /**
     * 开启文件选择器
     */
    public final void openFileChooser() {
        // On grant, launches a GET_CONTENT chooser for acceptType under request code 10010. The
        // permission asked for depends on SDK level: READ_MEDIA_VIDEO from 33,
        // WRITE_EXTERNAL_STORAGE before.
        new DeniedPermissionFinder(new DeniedPermissionFinder.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(acceptType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 10010);
            }

            @Override
            public void onDenied() {
                clearAllFileCallbacks();//重置文件回调
            }
        }).request(this, FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onUploadStatus(int status) {
    }

    /**
     * 文件选择与相机拍照回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 10010 is the content chooser and is answered through whichever callback is pending.
        // Code 10011 is the camera, which returns cameraPhotoUri only on RESULT_OK and otherwise
        // releases every pending callback.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10010) {
            if (uploadMessage != null) {
                handleSingleFileResult(resultCode, intent);
            } else if (filePathCallback != null) {
                handleFilesResult(resultCode, intent);
            } else {
                ToastUtils.show(FunSDK.TS("TR_Read_File_Error"));
            }
        } else if (requestCode == 10011) {
            if (cameraPhotoUri != null && filePathCallback != null && resultCode == RESULT_OK) {
                Uri[] results = new Uri[]{cameraPhotoUri};
                Logger.debug("tag1", "相机拍照  " + cameraPhotoUri);
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            } else {
                clearAllFileCallbacks();
            }
        }
    }

    /**
     * 处理单个文件的选择结果
     *
     * @param resultCode
     * @param intent
     */
    public final void handleSingleFileResult(int resultCode, Intent intent) {
        // Answers the single-URI callback with the chosen data URI, cameraImageUri when no intent
        // came back, or null on cancel, and then clears it.
        Uri uploadResult = null;
        if (Activity.RESULT_OK == resultCode) {
            //文件回调结果场景类型:
            //1 本地图片浏览 传递intent
            //2 相机拍摄 默认null 失败也是null
            //3 文件：传递intent
            scanMediaFile();
            if (null != intent) {
                uploadResult = intent.getData();
                if (uploadResult != null) {
                    uploadMessage.onReceiveValue(uploadResult);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
            } else {
                uploadMessage.onReceiveValue(cameraImageUri);// 相机拍照独有
            }
        } else {
            uploadMessage.onReceiveValue(null);
        }
        uploadMessage = null;
    }


    /**
     * 处理多文件回调的选择结果
     *
     * @param resultCode
     * @param intent
     */
    public final void handleFilesResult(int resultCode, Intent intent) {
        // Only the intent's single data URI is passed on; with no intent, cameraImageUri is used,
        // and a cancel yields null. The callback is cleared afterwards.
        Uri[] results = null;
        // 显示成功后上传的照片，失败为空
        if (Activity.RESULT_OK == resultCode) {
            scanMediaFile();
            //  Android 文件回调结果场景类型:
            // 1、本地图片浏览 传递intent
            // 默认 null 失败也是null
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    results = new Uri[]{result};
                    filePathCallback.onReceiveValue(results);
                } else {
                    filePathCallback.onReceiveValue(null);
                }
            } else {
                // 2 相机拍摄
                results = new Uri[]{cameraImageUri};
                filePathCallback.onReceiveValue(results);
            }
        } else {
            // 全部取消情况
            filePathCallback.onReceiveValue(null);

        }
        filePathCallback = null;
    }

    /**
     * 相机拍照
     */
    public final void openCamera() {
        // The output URI is made before the permission prompt so the same URI is available when
        // the capture result arrives.
        cameraPhotoUri = createCameraImageUri();
        new DeniedPermissionFinder(new DeniedPermissionFinder.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Starts capture when some app handles the intent or the camera service lists
                // cameras; if neither holds, no activity starts and the callback stays pending.
                if (cameraIntent.resolveActivity(getPackageManager()) != null || checkCameraAvailable()) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
                    startActivityForResult(cameraIntent, 10011);
                }
            }

            @Override
            public void onDenied() {
                clearAllFileCallbacks();// 拒绝无法打开相机重置文件回调
            }
        }).request(this, FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
    }

    public final boolean checkCameraAvailable() {
        // Camera service errors are caught and reported as false.
        boolean flag = false;
        try {
            CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            String[] ids = cameraManager.getCameraIdList();
            if (ids.length > 0) {
                if (!(ids[0] == null && ids[1] == null)) {
                    flag = true;
                }
            }
        } catch (IllegalStateException | CameraAccessException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 创建图片文件
     *
     * @return 通过文件uri
     */
    public final Uri createCameraImageUri() {
        // Builds <external files>/images/images/<current millis>.jpg and creates the folder if
        // needed.
        File filePic = new File(getExternalFilesDir("images").toString() + File.separator + "images");
        File file = new File(filePic, System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, ScreenUtils.getPackageName(this) + ".fileProvider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }

    /**
     * 刷新相册显示照片
     */
    public final void scanMediaFile() {
        // Broadcasts a media-scan request for cameraImageUri so the gallery can pick up a photo.
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(cameraImageUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Handle back key events.
     */
    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the listener and pending posts stops updateKeyboardLayout or launchAddDevice
        // from running on a destroyed activity.
        super.onDestroy();
        setKeyboardListenerEnabled(false);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // SDK result messages are not handled here; 0 is returned for every message.
        return 0;
    }

    @Override
    public void onUploadComplete(boolean isSuccess) {
    }
}
