/*
 * Opens a dialog at the bottom of the screen that holds a WebView loading a given URL, with a
 * close button. show builds a new binding and AlertDialog on each call, keeps both in fields,
 * displays the dialog, and then sizes its window and container and sets up and loads the WebView.
 * onCloseClick dismisses whatever dialog the field holds at that moment.
 */
package app.dialog;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.mobile.base.BaseActivity;
import com.see.iot.R;

import ib.ScreenUtils;

import app.common.ViewUtils;

import app.binding.WebDialogBinding;

public final class WebDialog {
    /**
     * Both fields are null until show first runs, and each show call replaces them.
     */
    public WebDialogBinding binding;
    public AlertDialog dialog;

    /**
     * Static and given the instance, so the close button's lambda can call it; it does nothing
     * before show.
     */
    public static final void onCloseClick(WebDialog webDialog, View view) {
        AppCompatDialog currentDialog = webDialog.dialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    public final void show(BaseActivity activity, String url) {
        // A null activity, or a url that is null or empty, makes show do nothing.
        if (activity != null && !TextUtils.isEmpty(url)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            WebDialogBinding inflated = WebDialogBinding.inflate(LayoutInflater.from(activity));
            binding = inflated;
            WebView webView = null;
            builder.setView(inflated == null ? null : inflated.getRoot());
            AlertDialog created = builder.create();
            dialog = created;
            if (created != null) {
                created.setCancelable(true);
            }
            Dialog shownDialog = dialog;
            if (shownDialog != null) {
                shownDialog.show();
            }
            // The window is configured after show(), so these settings apply to the window as it
            // is shown.
            Dialog currentDialog = dialog;
            Window window;
            if (currentDialog == null) {
                window = null;
            } else {
                window = currentDialog.getWindow();
            }
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
            if (window != null) {
                window.setDimAmount(0.4F);
            }
            if (window != null) {
                window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_tran));
            }
            if (window != null) {
                // Full width with wrapped height, together with bottom gravity, puts the dialog
                // along the bottom edge of the screen.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            WebDialogBinding current = binding;
            ViewGroup.LayoutParams layoutParams;
            ViewGroup container;
            if (current != null && (container = current.container) != null) {
                layoutParams = container.getLayoutParams();
            } else {
                layoutParams = null;
            }
            // Example: on a 2000 px tall screen at 3 px per dp, the container becomes 2000 - 300 =
            // 1700 px tall.
            if (layoutParams != null) {
                // Leave 100dp free above the dialog
                layoutParams.height = ScreenUtils.getScreenHeight(activity) - ViewUtils.dpToPx(100);
            }
            current = binding;
            ViewGroup group;
            if (current == null) {
                group = null;
            } else {
                group = current.container;
            }
            // The changed params are set back on the container so it is laid out at the new
            // height.
            if (group != null) {
                group.setLayoutParams(layoutParams);
            }
            current = binding;
            if (current != null) {
                ImageView closeButton = current.closeButton;
                if (closeButton != null) {
                    WebDialog self = this;
                    closeButton.setOnClickListener(v -> onCloseClick(self, v));
                }
            }
            current = binding;
            WebSettings settings;
            WebView settingsView;
            if (current != null && (settingsView = current.webView) != null) {
                settings = settingsView.getSettings();
            } else {
                settings = null;
            }
            if (settings != null) {
                settings.setJavaScriptEnabled(true);
            }
            if (settings != null) {
                settings.setDomStorageEnabled(true);
            }
            // Remote debugging of web contents is turned on only in debuggable builds; the static
            // call applies to every WebView in the process.
            if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            if (settings != null) {
                settings.setLoadWithOverviewMode(true);
            }
            if (settings != null) {
                // 2 is WebSettings.LOAD_NO_CACHE, so the page is loaded from the network and not
                // from the cache.
                settings.setCacheMode(2);
            }
            current = binding;
            if (current != null) {
                WebView loadView = current.webView;
                if (loadView != null) {
                    loadView.loadUrl(url);
                }
            }
            current = binding;
            if (current != null) {
                webView = current.webView;
            }
            if (webView != null) {
                // A plain WebViewClient keeps pages the WebView navigates to inside it instead of
                // handing them to another app; it is set after loadUrl has already started the
                // first load.
                webView.setWebViewClient(new PlainWebViewClient());
            }
        }
    }

    /**
     * Overrides nothing, so it keeps every WebViewClient default.
     */
    public static final class PlainWebViewClient extends WebViewClient {
    }
}
