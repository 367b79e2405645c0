/*
 * Shows the app privacy policy in a WebView with sure and cancel buttons and reports agreement to
 * an AgreementListener. A progress dialog is shown when the fragment is created and dismissed when
 * the page finishes loading, and both calls are posted to the main thread. Cancel opens a second
 * dialog whose Disagree button finishes the host activity. The result goes out in onDestroyView
 * and is skipped while the activity is changing configuration, so a rotation reports nothing.
 */
package com.sydevia.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.see.iot.R;

import progress.ProgressDialogHelper;

/**
 * The result is reported once, from onDestroyView. agreed becomes true only through the sure button or Agree
 * in the cancel confirmation, so any other close reports false.
 */
public class AppPrivacyDlg extends BaseDialogFragment implements View.OnClickListener{
    public WebView webView;

    public interface AgreementListener{
        void onAgreementResult(boolean agree);
    }

    public AgreementListener agreementListener;
    public boolean agreed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);

        // Posting defers showing the progress dialog until after the current lifecycle call
        // returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.show();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_app_privacy, viewGroup, false);
        webView = rootView.findViewById(R.id.app_privacy_content_wv);
        // A zoom of 100 keeps the page at its own text size whatever the system font scale is.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://pub-privacy.example/app");
        // Setting a WebViewClient keeps link navigation inside this WebView, and here it also
        // closes the progress dialog.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogHelper.dismiss();
                    }
                });
                super.onPageFinished(view, url);
            }
        });

        // API 21 及以上，不允许webview在Https页面中加载Http混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Called before super.onDestroyView so the listener gets the result while the dialog is still being
        // torn down.
        if(agreementListener != null && (getActivity() == null || !getActivity().isChangingConfigurations())){
            agreementListener.onAgreementResult(agreed);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_cancel){
            // Cancel does not refuse outright. Disagree calls finish on getActivity(), and Agree has the
            // same effect as the sure button.
            CommonDialogs.showTwoButtonDialog(getContext(), FunSDK.TS("TR_Disagree_Can_Not_Continue"),
                    FunSDK.TS("Disagree"), FunSDK.TS("Agree"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            agreed = true;
                            dismiss();
                        }
                    });
        }else if(view.getId() == R.id.tv_sure){
            // agreed must be set before dismiss, because dismiss leads to onDestroyView, which
            // reads it.
            agreed = true;
            dismiss();
        }
    }
}
