package com.sydevia.activity.localset;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.dialog.WebViewDlg;
import com.ui.controls.XTitleBar;

import app.common.AppConfig;
import ib.ScreenUtils;
import util.PreferenceHelper;

/**
 * Third-party voice services (Alexa, Google Assistant): each row shows whether the account is
 * linked; tapping it opens the service's linking page (on the server that the setting APP_SERVER
 * names, by default this machine) in a {@link WebViewDlg}, which reports the link state back
 * through {@link #updateBindStatus} and the authorisation result through {@link #alexaAuthorResult}.
 */
public class ThirdServiceActivity extends BaseActivity {

    public static final String APP_ALEXA = "alexa";
    public static final String APP_GOOGLE = "google";

    public TextView alexaItem;
    public TextView googleItem;
    public WebViewDlg webViewDlg;
    public String lastAuthResult;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_third_service);
        XTitleBar titleBar = findViewById(R.id.xb_third_service_title);
        titleBar.setTitleText(FunSDK.TS("TR_Third_Voice_Service"));
        titleBar.setLeftClick(this::finish);
        alexaItem = findViewById(R.id.tv_third_service_alexa);
        googleItem = findViewById(R.id.tv_third_service_google);
        alexaItem.setOnClickListener(v -> openLinkPage(APP_ALEXA));
        googleItem.setOnClickListener(v -> openLinkPage(APP_GOOGLE));
        refreshItems();
    }

    public static String bindKey(String thirdApp) {
        return thirdApp + "_is_binding";
    }

    public boolean isBound(String thirdApp) {
        return PreferenceHelper.getInstance(this).getBoolean(bindKey(thirdApp), false);
    }

    public void refreshItems() {
        alexaItem.setText("Alexa  " + FunSDK.TS(isBound(APP_ALEXA) ? "TR_Linked" : "TR_Not_Linked"));
        googleItem.setText("Google Assistant  " + FunSDK.TS(isBound(APP_GOOGLE) ? "TR_Linked" : "TR_Not_Linked"));
    }

    public void openLinkPage(String thirdApp) {
        String server = AppConfig.getValue(this, "APP_SERVER");
        String url = (TextUtils.isEmpty(server) ? "http://localhost:8080" : server)
                + "/third/" + thirdApp + "?lang=" + ScreenUtils.getLanguage();
        webViewDlg = new WebViewDlg(url, APP_ALEXA.equals(thirdApp) ? "Alexa" : "Google Assistant", APP_ALEXA.equals(thirdApp));
        webViewDlg.show(getSupportFragmentManager(), "third_service_" + thirdApp);
    }

    /** The linking page reports that the account is now linked (true) or unlinked. */
    public void updateBindStatus(String thirdApp, boolean bound) {
        if (TextUtils.isEmpty(thirdApp)) {
            return;
        }
        PreferenceHelper.getInstance(this).putBoolean(bindKey(thirdApp.toLowerCase()), bound);
        runOnUiThread(this::refreshItems);
    }

    /** The linking page's authorisation result, handed back to the page. */
    public void alexaAuthorResult(String result) {
        lastAuthResult = result;
        if (webViewDlg != null) {
            webViewDlg.sendAuthResultToWeb(result);
        }
    }

    @Override
    public int OnFunSDKResult(android.os.Message msg, com.lib.MsgContent ex) {
        return 0;
    }
}
