/*
 * Lets the user switch a device between base station mode and relay mode through the
 * "WIFINVR.BaseStationMode" config. On create it binds two check boxes and their icons, then
 * requests the config. The read result (5128) is parsed into baseStationMode and ticks the
 * matching box. Ticking a box unticks the other, updates both icons, and writes the new mode only
 * when the stored mode differs. The write result (5129) shows a toast.
 */
package com.sydevia.devset.wbs;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BaseStationMode;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import codec.DataDecoder;
import errors.ErrorReporter;
import loading.LoadingDialogHelper;

/**
 * 中继模式切换页面
 */
public class RelayModeSwitchActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{
    public CheckBox baseStationCheck;
    public CheckBox relayModeCheck;
    public ImageView relayModeIcon;
    public ImageView baseStationIcon;
    /**
     * Last config read from the device. It stays null until a read parses, so toggling before then
     * changes only the UI and sends nothing.
     */
    public BaseStationMode baseStationMode;

    @Override
    public void onCreateContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_relay_mode_switch);
        initViews();
        // The read is issued after initViews, so the result handler always finds the check boxes
        // bound.
        requestBaseStationMode();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        switch (msg.what)
        {
            // 获取配置结果
            case 5128:
            {
                // The dialog is dismissed before the error check, so it closes on failure as well
                // as on success.
                LoadingDialogHelper.getInstance(this).dismiss();
                if (msg.arg1 < 0)
                {
                    ErrorReporter.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else
                {
                    if (StringUtils.contrast("WIFINVR.BaseStationMode", msgContent.str))
                    {
                        HandleConfigData<BaseStationMode> handleConfigData = new HandleConfigData<>();
                        // The raw bytes are turned into text before parsing. If parsing fails,
                        // baseStationMode and both boxes are left as they were.
                        if (handleConfigData.getDataObj(DataDecoder.bytesToString(msgContent.pData), BaseStationMode.class))
                        {
                            baseStationMode = handleConfigData.getObj();
                            // 1、2为基站模式，3为中继模式
                            if (baseStationMode.getBaseStaMode() == 1
                                    || baseStationMode.getBaseStaMode() == 2)
                            {
                                // setChecked fires onCheckedChanged. Because the mode already
                                // matches, no save follows: mode 2 ticks this box, and the
                                // listener sees mode 2 and sends nothing. Any mode other than 1, 2
                                // or 3 ticks neither box.
                                baseStationCheck.setChecked(true);
                            } else if (baseStationMode.getBaseStaMode() == 3)
                            {
                                relayModeCheck.setChecked(true);
                            }

                        }
                    }
                }
            }
            break;
            // 保存配置结果
            case 5129:
            {
                LoadingDialogHelper.getInstance(this).dismiss();
                if (msg.arg1 < 0)
                {
                    ErrorReporter.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else
                {
                    if (StringUtils.contrast("WIFINVR.BaseStationMode", msgContent.str))
                    {
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
        }
        // Every message, handled or not, returns 0.
        return 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Only the box that becomes checked drives a change; unticking either box does nothing
        // here.
        if (compoundButton.getId() == R.id.cb_base_station_mode)
        {
            if (isChecked)
            {
                //开启基站模式
                baseStationIcon.setSelected(true);
                // Unticking the other box calls this listener again with isChecked false, which
                // returns without action, so there is no loop.
                relayModeCheck.setChecked(false);
                relayModeIcon.setSelected(false);
                // Modes 1 and 2 both count as base station. Switching from relay (3) always writes
                // 1 and saves.
                if (baseStationMode != null && baseStationMode.getBaseStaMode() != 1 &&
                        baseStationMode.getBaseStaMode() != 2)
                {
                    baseStationMode.setBaseStaMode(1);
                    saveBaseStationMode();
                }
            }

        } else if (compoundButton.getId() == R.id.cb_relay_mode)
        {
            if (isChecked)
            {
                //开启中继模式
                relayModeIcon.setSelected(true);
                baseStationCheck.setChecked(false);
                baseStationIcon.setSelected(false);
                // Example: when the stored mode is 1, it becomes 3 and is saved. When it is
                // already 3, nothing is sent.
                if (baseStationMode != null && baseStationMode.getBaseStaMode() != 3)
                {
                    baseStationMode.setBaseStaMode(3);
                    saveBaseStationMode();
                }
            }
        }
    }

    @Override
    public void onItemClick(int viewId)
    {

    }

    /**
     * Clicking an icon just ticks its box, so icon clicks follow the same listener path as box
     * clicks.
     */
    private void onBaseStationClick(View view){
        baseStationCheck.setChecked(true);
    }

    private void onRelayModeClick(View view){
        relayModeCheck.setChecked(true);
    }

    /**
     * 请求中继模式
     */
    public final void requestBaseStationMode()
    {
        LoadingDialogHelper.getInstance(this).show();

        // The answer arrives later in OnFunSDKResult as message 5128 for this config name.
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(),
                "WIFINVR.BaseStationMode", 1024, -1, 8000, 0);
    }

    /**
     * 保存基站模式
     */
    public final void saveBaseStationMode()
    {
        LoadingDialogHelper.getInstance(this).show();
        // Sends the whole baseStationMode object wrapped by HandleConfigData. Callers only reach
        // here with a non-null mode, and the answer comes back as 5129.
        FunSDK.DevSetConfigByJson(getUserId(), getDevId(),
                "WIFINVR.BaseStationMode", HandleConfigData.getSendData("WIFINVR.BaseStationMode",
                        "0x01", baseStationMode), -1, 8000, 0);
    }

    /**
     * 初始化视图
     */
    public final void initViews()
    {
        XTitleBar settingTitle = findViewById(R.id.relay_mode_switch_title);
        settingTitle.setLeftClick(this::finish);
        baseStationCheck = findViewById(R.id.cb_base_station_mode);
        relayModeCheck = findViewById(R.id.cb_relay_mode);
        baseStationIcon = findViewById(R.id.iv_base_station_mode);
        relayModeIcon = findViewById(R.id.iv_relay_mode);
        // One listener serves both boxes and tells them apart by view id.
        baseStationCheck.setOnCheckedChangeListener(this);
        relayModeCheck.setOnCheckedChangeListener(this);
        baseStationIcon.setOnClickListener(this::onBaseStationClick);
        relayModeIcon.setOnClickListener(this::onRelayModeClick);
    }
}
