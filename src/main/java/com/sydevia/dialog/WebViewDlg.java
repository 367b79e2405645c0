/*
 * Hosts a web page in a full-screen dialog fragment and exposes the fragment to the page's scripts
 * under the name XmAppJsSDK. Through it the page can ask whether a companion app is installed,
 * fetch the user's own devices with their login data, report binding results and close the host
 * activity. The URL and title come from the fragment arguments set by the constructors;
 * onCreateView builds the WebView in initViews and then loadPage reads those arguments.
 * onPageStarted records the current page URL, which getDeviceInfoList checks against the argument
 * URL before returning anything.
 */
package com.sydevia.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.data.H5getDevListWrapper;
import com.sydevia.data.LinkThirdPlaIotDevInfo;

import java.util.ArrayList;
import java.util.List;

import app.common.AlexaHelper;
import common.CloudUtils;
import app.common.Logger;
import common.TaskRunner;

import convert.BytesUtils;
import crypto.AesKeyProvider;

import org.json.JSONException;
import org.json.JSONObject;

import debug.DebugLog;
import util.PreferenceHelper;

public class WebViewDlg extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    public String title;
    public String url;
    public XTitleBar titleBar;
    public WebView webView;
    public boolean alexaAppInstalled;
    /**
     * Compared with the installed package's long version code only on API 28 and above; older
     * releases accept any installed version.
     */
    public final int minAlexaAppVersionCode = 866607211;
    /**
     * Starts as alexa, so getDeviceInfoList filters out already linked devices until a page passes
     * another thirdApp value to isSupportThirdAppAuth. A failed parse there keeps the previous
     * value.
     */
    public String thirdAppName = "alexa";
    /**
     * URL of the page now loading. onPageStarted writes it on the main thread and
     * getDeviceInfoList reads it on the script bridge thread, hence volatile.
     */
    private volatile String pageUrl;

    private static boolean isSameOrigin(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        Uri x = Uri.parse(a);
        Uri y = Uri.parse(b);
        return x.getScheme() != null && x.getScheme().equalsIgnoreCase(y.getScheme())
                && x.getHost() != null && x.getHost().equalsIgnoreCase(y.getHost())
                && x.getPort() == y.getPort();
    }

    /**
     * Does nothing unless alexaAppInstalled is already true. Otherwise it fires an ACTION_VIEW
     * intent for the account-linking consent URL so the system can route it to the installed app;
     * nothing is started once the fragment is detached.
     */
    private void openAlexaApp(){
        if(alexaAppInstalled){
            Log.e(logTag,"open alexa app " + Thread.currentThread().getName());
            String alexaApplinkUrl = "https://alexa.amazon.com/spa/skill-account-linking-consent?fragment=skill-account-linking-consent&client_id=YOUR_ALEXA_CLIENT_ID&scope=alexa::skills:account_linking&skill_stage=live&response_type=code&redirect_uri=https://link-server.example/link-account&state=account_linking";
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(alexaApplinkUrl));
            final Activity activity = getActivity();
            if(activity != null) {
                activity.startActivity(i);
            }
        }
    }

    private void checkAlexaApp(){
        alexaAppInstalled = isAlexaAppInstalled();
    }

    /**
     * Gives false when detached, when the package is absent (getPackageInfo throws and the
     * exception is caught below), or when on API 28+ its version is not above
     * minAlexaAppVersionCode.
     */
    public final boolean isAlexaAppInstalled(){
        boolean alexaAppInstalled = false;
        try {
            Activity activity = getActivity();
            if(activity == null) return false;
            PackageManager pm = activity.getPackageManager();
            PackageInfo alexaApp = pm.getPackageInfo("com.amazon.dee.app",0);
            if(alexaApp != null){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    alexaAppInstalled = alexaApp.getLongVersionCode() > minAlexaAppVersionCode;
                }else{
                    alexaAppInstalled = true;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return alexaAppInstalled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The system recreates fragments through a public no-argument constructor; arguments set by
     * the other constructors are restored with the fragment.
     */
    public WebViewDlg() {
    }
    public WebViewDlg(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }
    public WebViewDlg(String url, String title) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        setArguments(args);
    }
    public WebViewDlg(String url, String title, boolean isAlexa) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putBoolean("isAlexa", isAlexa);
        setArguments(args);
    }
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        // Shows the progress indicator on the next main-loop pass; onPageFinished dismisses it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progress.ProgressDialogHelper.show();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_webview, container, false);
        Bundle bundle = getArguments();
        boolean isAlexa = false;
        if(bundle != null){
            isAlexa = bundle.getBoolean("isAlexa");
        }
        // Only pages opened with isAlexa true run the package check, and it runs on a TaskRunner
        // thread, so alexaAppInstalled may still be false while the page first loads.
        if(isAlexa){
            TaskRunner.execute(this::checkAlexaApp);
        }
        // initViews must run first, because loadPage uses the webView and titleBar it assigns.
        initViews();
        loadPage();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(this);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Arguments overwrite url and title, so a URL given through setUrl survives only when the
     * fragment has no arguments. A text zoom of 100 keeps the page at its own font size whatever
     * the system font scale is.
     */
    public final void loadPage() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setTextZoom(100);
        webView.loadUrl(url);

        if(!TextUtils.isEmpty(title)){
            titleBar.setTitleText(title);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initViews() {
        titleBar = rootView.findViewById(R.id.xb_web_view);
        webView =  rootView.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Remote debugging of web contents is enabled only when the app's debuggable flag is set.
        WebView.setWebContentsDebuggingEnabled((rootView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);//开启web调试
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Every @JavascriptInterface method of this fragment becomes callable from page scripts as
        // XmAppJsSDK.
        webView.addJavascriptInterface(this, "XmAppJsSDK");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records each navigation's URL for the origin check in getDeviceInfoList.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progress.ProgressDialogHelper.dismiss();
                    }
                });

                super.onPageFinished(view, url);
            }
        });

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // The title-bar back button steps through page history first and closes the dialog
                // only when there is none left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dismiss();
                }
            }
        });
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // While the page has history, both down and up events of the back key are consumed, but
        // goBack runs only on up, so one press goes back exactly one page. With no history, false
        // lets the dialog handle the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
            if (webView.canGoBack()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    webView.goBack();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is null only if onCreateView never ran.
        if(webView != null){
            webView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Helper for the lambda posted by alexaAuthorResult, so the activity receives the result on
     * the main thread.
     */
    public static void sendAuthResult(ThirdServiceActivity activity, String result){
        activity.alexaAuthorResult(result);
    }

    @JavascriptInterface
    public void alexaAuthorResult(final String result){
        DebugLog.log(logTag,"alexAuthorResult: "+result);

        // Runs on the script bridge thread. The result is forwarded only when the host is a
        // ThirdServiceActivity, and the call is posted to the main looper.
        if(getActivity() == null) return;
        if(getActivity() instanceof ThirdServiceActivity) {
            final ThirdServiceActivity activity = (ThirdServiceActivity)getActivity();
            new Handler(Looper.getMainLooper()).post(() -> sendAuthResult(activity, result));

        }
    }

    public void sendAuthResultToWeb(final String result){
       if(webView != null){
           // 转义后再拼入脚本，避免注入
           String escaped = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'")
                   .replace("\n", "\\n").replace("\r", "\\r");
           // Backslashes are doubled before quotes and line breaks are escaped, so the backslashes
           // added later are not doubled again; for example it's becomes it\'s inside the
           // single-quoted argument. A null result reaches the page as the text null.
           String cb = "javascript:XmAppJsSDK.thirdAppAuthResultResponse('" + escaped + "')";
           webView.evaluateJavascript(cb,null);
       }
    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        // Finishes the whole host activity, not only this dialog.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public String logTag = "link-alexa-";
    @JavascriptInterface
    public String getDeviceInfoList(final String par) {

        DebugLog.log(logTag,"getDeviceInfolist par :: " + par);
        // Returns an empty string, not JSON, when either URL is null or the page now loading is
        // not on the origin of the argument URL.
        if (!isSameOrigin(pageUrl, url)) {
            return "";
        }
        // Unparseable input leaves jsonObject null and encryptType empty, so the credentials below
        // are returned as stored.
        JSONObject jsonObject = null;
        try{
            jsonObject = new JSONObject(par);
        }catch (JSONException e){
            e.printStackTrace();
        }

        String encryptType = "";
        if(jsonObject != null){
            encryptType = jsonObject.optString("encryptType");
        }

        List<LinkThirdPlaIotDevInfo> list = new ArrayList<>();
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDeviceList();
        if(devices != null){
            // A device is skipped when it is null, shared, already linked while thirdAppName is
            // alexa, of a skipped or hidden type, marked skipped, or has no MAC string; the MAC
            // string becomes devId.
            for(SDBDeviceInfo device : devices){
                if(device == null || device.isSharedDev()) {
                    continue;
                }

                //Alexa绑定时，过滤掉"alexa"已绑定的设备
                if(TextUtils.equals("alexa",thirdAppName)){
                    if(DataCenter.getInstance().isLinkedToAlexa(getActivity(),device.getSN())){
                        continue;
                    }
                }
                if(CloudUtils.isSkippedType(device.st_7_nType)
                    ||
                CloudUtils.isHiddenType(device.st_7_nType)){
                    continue;
                }
                if(CloudUtils.isSkippedDevice(getActivity(),device.getSN())){
                    continue;
                }
                LinkThirdPlaIotDevInfo linkThirdPlaIotDevInfo = new LinkThirdPlaIotDevInfo();
                linkThirdPlaIotDevInfo.devName = BytesUtils.bytesToString(device.st_1_Devname);

                linkThirdPlaIotDevInfo.devId = BytesUtils.bytesToString(device.st_0_Devmac);
                if(TextUtils.isEmpty(linkThirdPlaIotDevInfo.devId)){
                    continue;
                }

                // With a non-empty local encrypted token, only adminToken is filled and u and p
                // stay unset. Otherwise an empty user name defaults to admin and both are sent
                // according to encryptType.
                String u = FunSDK.DevGetLocalUserName(linkThirdPlaIotDevInfo.devId);
                String p = FunSDK.DevGetLocalPwd(linkThirdPlaIotDevInfo.devId);
                String admin_token = FunSDK.DevGetLocalEncToken(linkThirdPlaIotDevInfo.devId);
                //如果admin_token为空字符串，说明获取u,p
                if(TextUtils.isEmpty(admin_token)){
                    if(TextUtils.isEmpty(u))
                        u = "admin";

                    // MD5 hashes only a non-empty password and keeps the user name plain. AES
                    // encrypts the user name and any non-empty password with the provided key. Any
                    // other value, including empty, sends both as stored.
                    if(TextUtils.equals("MD5",encryptType)){
                        if(!TextUtils.isEmpty(p)){
                            p = FunSDK.DevMD5Encrypt(p);
                        }

                    }else if(TextUtils.equals("AES",encryptType)){
                        u = FunSDK.EncAesEcb128(u, AesKeyProvider.getKey());
                        if(!TextUtils.isEmpty(p)){
                            p = FunSDK.EncAesEcb128(p, AesKeyProvider.getKey());
                        }
                    }
                    linkThirdPlaIotDevInfo.u = u;
                    linkThirdPlaIotDevInfo.p = p;
                }else{
                    linkThirdPlaIotDevInfo.adminToken = admin_token;
                }

                list.add(linkThirdPlaIotDevInfo);
            }
        }
        H5getDevListWrapper h5getDevListWrapper = new H5getDevListWrapper();
        h5getDevListWrapper.devInfo = list;
        // The requested encryptType is echoed back beside the list.
        h5getDevListWrapper.encryptType = encryptType;
        String result = "";
        // If serialization throws, the empty string is returned.
        try {
            result = GsonUtils.toJson(h5getDevListWrapper);
        }catch (Exception e){
            e.printStackTrace();
        }

        // 结果含账号密码，只记录设备数量
        DebugLog.log(logTag,"getDevlist result :: " + list.size() + " devices");

        return result;
    }

    @JavascriptInterface
    public String isSupportThirdAppAuth(final String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            thirdAppName = jsonObject.optString("thirdApp");
        }catch (JSONException e){
            e.printStackTrace();
        }
        boolean isSupport = false;
        if(TextUtils.equals("alexa",thirdAppName)){
            if(!alexaAppInstalled){
                alexaAppInstalled = AlexaHelper.isAlexaSupported(getActivity());
            }
            isSupport = alexaAppInstalled;
            TaskRunner.execute(this::openAlexaApp);
        }else if(TextUtils.equals("googlehome",thirdAppName)){
            //判断google home是否安装
            isSupport = apps.AppInstallChecker.isInstalled(getActivity(),"com.google.android.apps.chromecast.app");
            if(isSupport){
                AlexaHelper.prepareGoogleHome(getActivity());
            }
        }
        JSONObject response = new JSONObject();
        try {
            response.put("isSupport", isSupport);
        }catch (JSONException e){
            e.printStackTrace();
        }

        String responseStr = response.toString();
        Logger.d(logTag,"responseStr:  " +  responseStr + "    " + Thread.currentThread().getName());

        return responseStr;
    }

    @JavascriptInterface
    public void notifyBindThirdIotStatus(final String status){
        DebugLog.log(logTag,"notifyBindStatus----------:: "+status + "    "+Thread.currentThread().getName());
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(status);
            String thirdApp = jsonObject.optString("thirdApp");
            int nStatus = jsonObject.optInt("status");
            if(nStatus == 1){
                FragmentActivity fragmentActivity = getActivity();
                if(fragmentActivity instanceof ThirdServiceActivity){
                    ((ThirdServiceActivity)fragmentActivity).updateBindStatus(thirdApp,true);
                }
                PreferenceHelper.getInstance(getActivity()).putBoolean("alexa_is_binding", true);
            }else if(nStatus == 2){
                FragmentActivity fragmentActivity = getActivity();
                if(fragmentActivity instanceof ThirdServiceActivity){
                    ((ThirdServiceActivity)fragmentActivity).updateBindStatus(thirdApp,false);
                }
                PreferenceHelper.getInstance(getActivity()).putBoolean("alexa_is_binding", false);
            }

        }catch (JSONException e){
            e.printStackTrace();
            DebugLog.log(logTag,"json e " + e.getLocalizedMessage());
        }

    }



}
