/*
 * Edits where logs are sent and which outputs are on: a server field, a port field, on/off images
 * for UI, file and network logging, and a switch that mirrors whether app notifications are
 * enabled. Values are read from PreferenceHelper when the screen opens. They are written back only
 * when the title bar's right icon is pressed with a port that parses, and the screen then closes;
 * the back arrow closes without saving. The notification switch is never saved and is re-read from
 * the system on each resume.
 */
package com.sydevia.activity.log;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import app.common.PermissionChecker;
import util.PreferenceHelper;

public class LoggingSettingActivity extends BaseActivity {

    public EditText serverEdit;
    public EditText portEdit;
    public ImageView uiShowView;
    public ImageView fileShowView;
    public ImageView netShowView;
    public ImageView notificationView;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logging_setting);
        // initViews must run first, because loadSettings and bindClickListeners use the fields it
        // fills.
        initViews();
        loadSettings();
        bindClickListeners();
    }

    public final void bindClickListeners() {
        uiShowView.setOnClickListener(this);
        fileShowView.setOnClickListener(this);
        netShowView.setOnClickListener(this);
        notificationView.setOnClickListener(this);
    }

    @Override
    public void onViewClick(int id) {
        // Only the notification switch is handled here, and it opens the system settings instead
        // of flipping a value, since its state comes from the permission.
        if(id == R.id.iv_notification){
            //授权
            PermissionChecker.openNotificationSettings(this);
        }

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reading the permission again here updates the switch when the user comes back from the
        // system notification settings opened in onViewClick.
        setToggleValue(R.id.iv_notification, PermissionChecker.isNotificationEnabled(this) ? 1 : 0);
    }

    /**
     * Each switch pairs its off drawable with 0 and its on drawable with its own value: 1 for UI,
     * 2 for file and 4 for network, so a saved on state is different for each switch.
     */
    public final void loadSettings() {
        //初始化模块的默认资源
        initToggleImage(R.id.iv_ui_show, R.drawable.icon_off, 0, R.drawable.icon_open, 1);
        initToggleImage(R.id.iv_file_show, R.drawable.icon_off, 0, R.drawable.icon_open, 2);
        initToggleImage(R.id.iv_net_show, R.drawable.icon_off, 0, R.drawable.icon_open, 4);
        initToggleImage(R.id.iv_notification, R.drawable.icon_off, 0, R.drawable.icon_open, 1);

        PreferenceHelper pref = PreferenceHelper.getInstance(this);
        serverEdit.setText(pref.getString("logging_server", "203.0.113.61"));
        portEdit.setText(String.valueOf(pref.getInt("logging_port", 9911)));
        // The defaults equal the on values for UI (1) and file (2) and the off value (0) for
        // network, so with nothing saved the UI and file switches start on and network starts off.
        setToggleValue(R.id.iv_ui_show, pref.getInt("logging_ui", 1));
        setToggleValue(R.id.iv_file_show, pref.getInt("logging_file", 2));
        setToggleValue(R.id.iv_net_show, pref.getInt("logging_net", 0));
    }

    public final void initViews() {
        serverEdit = (EditText) findViewById(R.id.et_logging_setting_server);
        portEdit = (EditText) findViewById(R.id.et_logging_setting_port);
        uiShowView = (ImageView) findViewById(R.id.iv_ui_show);
        fileShowView = (ImageView) findViewById(R.id.iv_file_show);
        netShowView = (ImageView) findViewById(R.id.iv_net_show);
        notificationView = (ImageView) findViewById(R.id.iv_notification);

        XTitleBar titleBar = (XTitleBar) findViewById(R.id.log_setting);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener(){

            @Override
            public void onLeftClick() {
                finish();
            }

        });

        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                // An empty port is rejected up front with the same prompt the catch below shows,
                // so the screen stays open and nothing is saved.
                if (TextUtils.isEmpty(portEdit.getText().toString())) {
                    Toast.makeText(LoggingSettingActivity.this, FunSDK.TS("请输入端口号"), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    String server = getTextById(R.id.et_logging_setting_server);

                    String port = getTextById(R.id.et_logging_setting_port);
                    int portValue = Integer.parseInt(port);

                    PreferenceHelper pref = PreferenceHelper.getInstance(LoggingSettingActivity.this);
                    pref.putString("logging_server", server);
                    // A non-numeric port makes parseInt throw before anything is saved, and the
                    // catch leaves the screen open with a message.
                    pref.putInt("logging_port", portValue);
                    // Each switch is stored with the value it currently shows; for example,
                    // network switched on saves logging_net as 4.
                    pref.putInt("logging_ui", getToggleValue(R.id.iv_ui_show));
                    pref.putInt("logging_file", getToggleValue(R.id.iv_file_show));
                    pref.putInt("logging_net", getToggleValue(R.id.iv_net_show));
                    LoggingSettingActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoggingSettingActivity.this, FunSDK.TS("请输入端口号"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
