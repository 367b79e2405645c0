/*
 * Dialog fragment that shows a web page in a WebView, with a title bar whose left button closes
 * it. The URL comes from the constructor or, after the fragment is recreated, from saved state.
 * onCreate posts a progress dialog, and onPageFinished dismisses it. onCreateView inflates the
 * layout, then initViews binds the views and installs the WebView client, and then loadPage
 * enables JavaScript and loads the URL.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import progress.ProgressDialogHelper;

/**
 * LINE 网页对话框
 */


public class LineWebViewDlg extends BaseDialogFragment {

    public String url;

    public XTitleBar titleBar;
    public WebView webView;

    /**
     * The no-argument constructor is used when the system recreates the fragment; url is then
     * filled from saved state in onCreate.
     */
    public LineWebViewDlg() {
    }

    public LineWebViewDlg(String url) {
        this.url = url;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Saved state is used only when no URL was passed in, so a constructor value takes
        // priority.
        if (savedInstanceState != null && url == null) {
            url = savedInstanceState.getString("url");
        }

        setStyle(1, R.style.DialogFragment_style);

        // Posted to the main looper, so the progress dialog appears after onCreate has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.show();
            }
        });


        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be set before initViews, which looks up both views in it.
        rootView = inflater.inflate(R.layout.dlg_webview, container, false);

        initViews();
        // Runs after initViews because it uses the webView that initViews assigns.
        loadPage();


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the address read back in onCreate when the fragment is rebuilt through the
        // no-argument constructor.
        outState.putString("url", url);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public final void loadPage(){
        webView.getSettings().setTextZoom(100);//防止文本放大
        //支持js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    public final void initViews(){
        titleBar = (XTitleBar) rootView.findViewById(R.id.xb_web_view);
        webView = (WebView) rootView.findViewById(R.id.web_view);

        //允许 https 页面加载 http 内容
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses the progress dialog shown from onCreate once a page finishes loading.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogHelper.dismiss();
                    }
                });

                super.onPageFinished(view,url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Uses a substring match on the URL. If startActivity throws, for example
                    // because no app handles the intent, a toast is shown and true is still
                    // returned, so the WebView does not load the URL.
                    if(url.contains("android-app://jp.naver.line.android/")){
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                        return true;
                    }
                }catch (Exception e){
                    Toast.makeText(getContext(), FunSDK.TS("TR_Can_Not_Open_Line_App"), Toast.LENGTH_LONG).show();
                    return true;
                }

                // Any other URL falls through to the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                dismiss();
            }
        });

    }


}
