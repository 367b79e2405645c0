/*
 * Shows two switches for horizontal and vertical inversion of the device's
 * Detect.DetectTrackDirection config and keeps them in step with the device. On creation the views
 * are found, a JSON get of that config is sent, and click listeners are bound. The reply is
 * decoded in OnFunSDKResult into trackDirectionBean and mirrored onto the switches. Each switch
 * click flips one field of that bean and sends the whole bean back; if the device rejects a set,
 * the config is read again so the switches return to the device's values. Until the first reply is
 * decoded the bean is null and clicks change nothing.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackDirectionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import errors.ErrorReporter;

import codec.DataDecoder;

public class DevDetectReverseActivity extends BaseActivity {

    public ListSelectItem horizontalReverseItem;
    public ListSelectItem verticalReverseItem;

    /**
     * Used only to serialize trackDirectionBean for set requests; each get reply is parsed with a
     * fresh HandleConfigData instead.
     */
    public HandleConfigData configData = new HandleConfigData();
    /**
     * Stays null until a reply parses; the click handlers check for null, while updateSwitches is
     * only called right after this is assigned.
     */
    public DetectTrackDirectionBean trackDirectionBean;

    public XTitleBar titleBar;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.detect_reverse);
        findViews();
        // The get is sent before listeners are bound, which is fine because clicks arriving before
        // the reply are ignored by the null checks.
        requestConfig();
        bindListeners();
    }

    public final void findViews() {
        titleBar = findViewById(R.id.advanced_set_title);
        horizontalReverseItem = findViewById(R.id.lis_horizontal_reverse);
        verticalReverseItem = findViewById(R.id.lis_vertical_reverse);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        switch (msg.what) {
            case 5128: {
                // Dismissed for every message in this case, whatever its str or result.
                getLoadingDialog().dismiss();
                if ("Detect.DetectTrackDirection".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorReporter.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        Log.d(TAG, "OnFunSDKResult: errorID" + msg.arg1);
                    } else {
                        HandleConfigData data = new HandleConfigData();
                        // pData is turned into a string and parsed as DetectTrackDirectionBean; if
                        // parsing fails, the old bean and switch states are kept.
                        if (data.getDataObj(DataDecoder.bytesToString(msgContent.pData), DetectTrackDirectionBean.class)) {
                            trackDirectionBean = (DetectTrackDirectionBean) data.getObj();
                            updateSwitches();
                        }
                    }
                }
            }
            break;
            case 5129: {
                if ("Detect.DetectTrackDirection".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorReporter.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        Log.d(TAG, "OnFunSDKResult: errorID" + msg.arg1);
                        // After a failed set the local bean and switch already hold the flipped
                        // value, so reading the config again restores both to what the device
                        // holds.
                        requestConfig();
                    } else {
                        Log.d(TAG, "OnFunSDKResult: success");
                    }
                }
            }
        }
        return 0;
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
               finish();
            }
        });
        horizontalReverseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A switch at 1 is turned off: HorizontalInvert becomes 0 and the switch shows 0,
                // and a switch at 0 goes to 1 the same way. The UI changes before the device
                // answers.
                if (horizontalReverseItem.getSwitchState() == 1) {
                    if (trackDirectionBean != null) {
                        trackDirectionBean.setHorizontalInvert(0);
                        horizontalReverseItem.setSwitchState(0);
                    }
                } else {
                    if (trackDirectionBean != null) {
                        trackDirectionBean.setHorizontalInvert(1);
                        horizontalReverseItem.setSwitchState(1);
                    }
                }
                if (trackDirectionBean != null) {
                    // The whole bean is sent, so the vertical value goes along unchanged with the
                    // new horizontal one.
                    FunSDK.DevSetConfigByJson(getMsgHandle(), getDevId(), "Detect.DetectTrackDirection", configData
                            .getSendData(HandleConfigData.getFullName("Detect.DetectTrackDirection", -1),
                                    trackDirectionBean), 0, 8000, 0);
                }
            }
        });
        verticalReverseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the horizontal switch, acting on VerticalInvert; the horizontal
                // value is resent unchanged.
                if (verticalReverseItem.getSwitchState() == 1) {
                    if (trackDirectionBean != null) {
                        trackDirectionBean.setVerticalInvert(0);
                        verticalReverseItem.setSwitchState(0);
                    }
                } else {
                    if (trackDirectionBean != null) {
                        trackDirectionBean.setVerticalInvert(1);
                        verticalReverseItem.setSwitchState(1);
                    }
                }
                if (trackDirectionBean != null) {
                    FunSDK.DevSetConfigByJson(getMsgHandle(), getDevId(), "Detect.DetectTrackDirection", configData
                            .getSendData(HandleConfigData.getFullName("Detect.DetectTrackDirection", -1),
                                    trackDirectionBean), 0, 8000, 0);
                }
            }
        });
    }

    /**
     * Also called after a failed set to bring the bean and switches back in line with the device.
     */
    public final void requestConfig() {
        FunSDK.DevGetConfigByJson(getMsgHandle(), getDevId(), "Detect.DetectTrackDirection", 1042,
                -1, 8000, 0);
    }

    public final void updateSwitches() {
        // The bean's values are used directly as switch states, matching the 1 and 0 that the
        // click handlers write.
        horizontalReverseItem.setSwitchState(trackDirectionBean.getHorizontalInvert());
        verticalReverseItem.setSwitchState(trackDirectionBean.getVerticalInvert());
    }

    @Override
    public void onViewClick(int vid) {

    }
}
