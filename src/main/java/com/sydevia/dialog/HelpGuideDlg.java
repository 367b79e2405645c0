/*
 * Dialog that hosts a WebView guide page whose address carries the device language, a ROM vendor
 * tag and the app's package name. onCreateView configures the WebView with JavaScript on, no
 * cache, fixed text zoom and a user-agent suffix. It also wires the confirm, cancel and title-bar
 * back controls, then loads the page. A loading indicator is shown on each page start and hidden
 * on finish. The answer goes to OnGuideResultListener: true from confirm, false from cancel, and
 * false from onDestroyView when no answer has been reported yet.
 */
package com.sydevia.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.mobile.base.BaseDialogFragment;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import java.util.Locale;

import loading.LoadingDialogHelper;
import progress.ProgressDialogHelper;
import app.common.RomUtils;

public class HelpGuideDlg extends BaseDialogFragment  implements View.OnClickListener {

    public WebView webView;

    public OnGuideResultListener resultListener;

    private boolean resultReported;

    @Override
    public void onAttachFragment(Fragment parent) {
        super.onAttachFragment(parent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        // Posting defers the progress dialog dismissal to a later main-thread message, after
        // onCreate has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.dismiss();
            }
        });
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_permission_guide, container,
                false);

        webView = rootView.findViewById(R.id.premission_guide_content_wv);
        // Text zoom is fixed at 100 percent.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent +";xm-android-m");
        // Each load skips the cache and fetches the page again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading indicator is shown or dismissed only while getContext() returns non-null.
                if (getContext() != null) {
                    LoadingDialogHelper.getInstance(getContext()).dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (getContext() != null) {
                    LoadingDialogHelper.getInstance(getContext()).show();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        XTitleBar  privacyTitle = rootView.findViewById(R.id.app_privacy_title);
        privacyTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back only moves through the WebView history. On the first page the click does
                // nothing and the dialog stays open.
                if(webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        loadGuideUrl();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This reports false only when no result was reported yet and the view is not being
        // recreated for a configuration change.
        boolean changing = getActivity() != null && getActivity().isChangingConfigurations();
        if(resultListener != null && !resultReported && !changing){
            resultReported = true;
            resultListener.onResult(false);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            if(resultListener != null){
                // Flagged before calling so that onDestroyView, triggered by the dismiss that
                // follows, does not report false a second time.
                resultReported = true;
                resultListener.onResult(false);
            }
            dismiss();
        }else if(v.getId() == R.id.tv_sure){
            if(resultListener != null){
                resultReported = true;
                resultListener.onResult(true);
            }
        }
    }

    public interface OnGuideResultListener {
        void onResult(boolean result);
    }

    public final void loadGuideUrl() {

        StringBuffer url = new StringBuffer();
        url.append("https://appbook.example");
        // Only a language code equal to zh, in any letter case, gives zh-CN. A zh-TW locale still
        // has language zh and gets zh-CN, while fr gets en.
        url.append("?lan=" + (Locale.getDefault().getLanguage().compareToIgnoreCase("zh")==0?"zh-CN":"en"));
        RomUtils.RomType romType = RomUtils.getRomType();
        // Recognised ROM types add an os parameter, and any other type adds none, leaving appType
        // directly after lan.
        switch (romType) {
            case MIUI:
                url.append("&os=xiaomi");
                break;
            case EMUI:
                url.append("&os=huawei");
                break;
            case OPPO:
                url.append("&os=oppo");
                break;
            case VIVO:
                url.append("&os=vivo");
                break;
            case FLYME:
                url.append("&os=meizu");
                break;
            default:
                break;
        }
        url.append("&appType=" + getActivity().getPackageName());
        webView.loadUrl(url.toString());
    }
}
