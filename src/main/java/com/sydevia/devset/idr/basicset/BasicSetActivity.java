/*
 * Shows and edits one device's basic settings, with a preview of the device name as on-screen
 * text. onCreateView sets the layout, initViews binds the rows and greys out name, sleep and talk
 * mode until data arrives, and loadDeviceSettings fills the sleep options and the name from
 * DataCenter. The DeviceSettingsView callbacks, served to the presenter from createPresenter,
 * reveal and fill the other rows. User edits set settingsChanged, which makes a back press ask for
 * confirmation. The title bar's right button runs saveSettings, which gathers every value, renders
 * the name preview into a dot bitmap and hands all of it to the presenter; onSaveSuccess posts a
 * MessageEvent and closes the screen.
 */
package com.sydevia.devset.idr.basicset;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SpinnerSelectItem;
import com.see.iot.R;

import codec.DataDecoder;
import app.dialog.NameEditDialog;
import util.PreferenceHelper;
import ib.ScreenUtils;
import mvp.MvpActivity;
import oi.DeviceSettingsPresenter;
import oi.DeviceSettingsPresenterImpl;
import oi.DeviceSettingsView;
import qd.DeviceCapabilityHelper;
import spinner.SpinnerItemListeners;
import org.greenrobot.eventbus.EventBus;

/**
 * 基本设置
 */
public class BasicSetActivity extends MvpActivity<DeviceSettingsPresenter> implements DeviceSettingsView, NameEditDialog.OnNameConfirmListener {
    /**
     * Preview of the name whose rendered pixels become the title bitmap in captureOsdDot;
     * updateOsdText pads its width to a multiple of 8.
     */
    public TextView osdTextView;

    public ListSelectItem nameItem;
    public SpinnerSelectItem sleepTimeItem;
    public ListSelectItem talkModeItem;
    public ListSelectItem lampItem;
    public SpinnerSelectItem languageItem;

    /**
     * Spinner inside sleepTimeItem; positions 0 and 1 hold 15 and 30 seconds, and position 2
     * (value -2) exists only for the device type checked in loadDeviceSettings.
     */
    public Spinner sleepSpinner;

    //是否已有修改
    public boolean settingsChanged = false;
    /**
     * Set by sleepTouchListener on the first touch and not cleared anywhere in this class.
     */
    public boolean spinnerTouched = false;//触发排除android自动选中

    //转身速度
    public ListSelectItem turnAroundItem;
    public ExtraSpinner turnAroundSpinner;

    //声音大小
    public ListSelectItem audioVolumeItem;

    //对讲音量
    public ListSelectItem micVolumeItem;

    //镜像翻转
    public ListSelectItem flipLeftRightItem;
    public ListSelectItem flipUpDownItem;

    /**
     * Loaded from per-device preference keys in loadDeviceSettings, defaulting to false.
     */
    public boolean ptzLeftControl = false;
    public boolean ptzUpControl = false;

    //双光切换
    public ListSelectItem lightSwitchItem;
    /**
     * Stays null until showLightSwitch calls initLightSwitch; in that case saveSettings sends 0
     * for the light mode.
     */
    public ExtraSpinner<Integer> lightSpinner;

    @Override
    public void showLoading(boolean loading) {
        super.showLoading(loading);
    }

    @Override
    public void setDeviceName(String name) {
        // Null or empty names are ignored, so the row and the preview keep the previous name.
        if (!TextUtils.isEmpty(name)) {
            nameItem.setRightText(name);
            updateOsdText(name);
        }
    }

    @Override
    public void setLanguageOptions(String[] displays, int[] values) {
        // The row is reset to its first position before the display names and their paired values
        // are loaded.
        setSpinnerSelection(R.id.device_language, 0);
        setSpinnerEntriesById(R.id.device_language, displays, values);
    }

    @Override
    public void setSleepTime(int sleep) {
        // Re-enables the row disabled in initViews. A sleep of 20 selects position 1 (30 s), and
        // any value above 30 other than -2 leaves the selection unchanged. On other device types,
        // -2 passes the sleep <= 15 test and selects position 0.
        sleepTimeItem.setEnabled(true);
        // this device type also offers the "never sleep" option
        if (DataCenter.getInstance().getDeviceType(getDevId()) == 285409282) {
            if (sleep == -2) {
                sleepSpinner.setSelection(2);
            } else if (sleep <= 15) {
                sleepSpinner.setSelection(0);
            } else if (sleep <= 30) {
                sleepSpinner.setSelection(1);
            }
        } else if (sleep <= 15) {
            sleepSpinner.setSelection(0);
        } else if (sleep <= 30) {
            sleepSpinner.setSelection(1);
        }
    }

    @Override
    public void setLampIcon(int modeResId) {
        // The row stays hidden until this runs; saveSettings reads its value only while it is
        // visible and otherwise sends 0.
        lampItem.setVisibility(View.VISIBLE);
        lampItem.setRightImage(modeResId);
    }

    @Override
    public void showTalkMode(boolean isCallMode) {
        talkModeItem.setEnabled(true);
        // The image is 1 when getTalkModeState, given whether the device type is special or
        // reports a positive SupportTwoWayVoiceTalk ability, returns true, and 0 otherwise; the
        // device's own talk mode is then requested.
        talkModeItem.setRightImage(DeviceCapabilityHelper.getTalkModeState(BasicSetActivity.this, getDevId(), DeviceCapabilityHelper.isSpecialDevice(DataCenter.getInstance().getDeviceType(getDevId())) || FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0) ? 1 : 0);
        ((DeviceSettingsPresenter) this.presenter).requestTalkMode(getDevId(), 0);
    }

    @Override
    public void showMicVolume(DevVolumeBean bean) {
        if (bean != null) {
            micVolumeItem.setVisibility(View.VISIBLE);
            SeekBar seekBar = micVolumeItem.getExtraSeekbar();
            // The range is 0 to 100, but progress 0 is pushed back to 1, so the stored volume is
            // never zero. Each change writes both channels of the same bean the presenter passed
            // in.
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progress > 0) {
                        bean.setLeftVolume(progress);
                        bean.setRightVolume(progress);
                        micVolumeItem.setRightText("" + progress);
                    } else {
                        seekBar.setProgress(1);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // This is set after the listener is attached, so when it differs from the bar's
            // current progress the listener runs and copies the right channel into the left.
            seekBar.setProgress(bean.getRightVolume());
            micVolumeItem.setRightText("" + bean.getRightVolume());
        }
    }

    @Override
    public DeviceSettingsPresenter createPresenter() {
        return new DeviceSettingsPresenterImpl(this);
    }

    @Override
    public void setLanguage(int languageCode) {
        languageItem.setSelection(languageCode);
    }

    @Override
    public void showAudioVolume(DevVolumeBean bean) {
        // Unlike showMicVolume, there is no null check, so bean must be non-null here.
        audioVolumeItem.setVisibility(View.VISIBLE);
        SeekBar seekBar = audioVolumeItem.getExtraSeekbar();
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress > 0) {
                    bean.setLeftVolume(progress);
                    bean.setRightVolume(progress);
                    audioVolumeItem.setRightText(progress + "");
                } else {
                    seekBar.setProgress(1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar.setProgress(bean.getRightVolume());
        audioVolumeItem.setRightText("" + bean.getRightVolume());
    }

    @Override
    public void showLightSwitch(int value) {
        // Each call rebuilds the spinner data and listeners before the device's value is selected
        // and its label copied to the row.
        initLightSwitch();
        lightSpinner.setValue(value);
        lightSwitchItem.setRightText(lightSpinner.getSelectedName());
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits, the dialog's confirm button finishes the activity without saving; no
        // listener is given for the other button.
        if (settingsChanged) {
            CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasicSetActivity.this.finish();
                }
            }, null);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSaveSuccess() {
        settingsChanged = false;
        // Other EventBus subscribers receive a MessageEvent carrying 2 and this device ID before
        // the activity closes.
        EventBus.getDefault().post(new MessageEvent(2, getDevId()));
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void showCameraParams(CameraParamBean bean) {
        if(bean!=null){
            flipLeftRightItem.setVisibility(View.VISIBLE);
            flipUpDownItem.setVisibility(View.VISIBLE);

            int pictureMirror = DataDecoder.decodeValue(bean.PictureMirror);
            int pictureFlip = DataDecoder.decodeValue(bean.PictureFlip);
            // Decoded values above 1 are shown as 0, so each flip switch only ever holds 0 or 1; a
            // decoded 3, for example, appears as off.
            flipLeftRightItem.setRightImage(pictureMirror > 1 ? 0 : pictureMirror);
            flipUpDownItem.setRightImage(pictureFlip > 1 ? 0 : pictureFlip);
        }
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // The order matters: initViews needs the layout to find views, and loadDeviceSettings uses
        // sleepSpinner and nameItem bound by initViews.
        setContentView(R.layout.idrset_basic_set_act);
        initViews();
        loadDeviceSettings();
    }

    public final void loadDeviceSettings() {
        int type = DataCenter.getInstance().getDeviceType(getDevId());
        // this device type also offers the "never sleep" option
        if (type == 285409282) {
            // The positions here must match the indexes that setSleepTime selects: 0 for 15, 1 for
            // 30 and 2 for -2.
            String[] sleepText = {"15" + FunSDK.TS("s"), "30" + FunSDK.TS("s"), FunSDK.TS("Never_sleep")};
            int[] sleepValues = {15, 30, -2};
            setSpinnerEntries(sleepSpinner, sleepText, sleepValues);
        } else {
            String[] sleepText = {"15" + FunSDK.TS("s"), "30" + FunSDK.TS("s")};
            int[] sleepValues = {15, 30};
            setSpinnerEntries(sleepSpinner, sleepText, sleepValues);
        }

        // Each key is suffixed with the device ID, so every device keeps its own flags.
        ptzLeftControl = PreferenceHelper.getInstance(getBaseContext()).getBoolean("ptz_is_control_left" + getDevId(), false);
        ptzUpControl = PreferenceHelper.getInstance(getBaseContext()).getBoolean("ptz_is_control_up" + getDevId(), false);

        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceInfo(getDevId());
        if (devInfo != null) {
            nameItem.setEnabled(true);
            nameItem.setRightText(devInfo.getDevName());
            updateOsdText(devInfo.getDevName());

            // For shared devices, the rename row is hidden, although the name is still shown in it
            // and in the preview.
            if (devInfo.isSharedDev()) {
                nameItem.setVisibility(View.GONE);
            }
        }
    }

    public AdapterView.OnItemSelectedListener sleepItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The prompt only appears after a user touch lands on position 2. Confirming marks the
            // settings changed; cancelling restores the position saved on ACTION_DOWN. Choosing
            // positions 0 or 1 does not set settingsChanged.
            if (spinnerTouched && position == 2) {
                CommonDialogs.showConfirmDialogGravity(BasicSetActivity.this, FunSDK.TS("Set_Never_Sleep_Tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        settingsChanged = true;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sleepSpinner.setSelection(lastSleepPosition);
                    }
                }, 3);

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public int lastSleepPosition;
    public View.OnTouchListener sleepTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The position is recorded before the dropdown opens so that cancelling the
            // never-sleep prompt can restore it. Returning false lets the spinner still handle the
            // touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                spinnerTouched = true;
                lastSleepPosition = sleepSpinner.getSelectedItemPosition();
            }
            return false;
        }
    };
    /**
     * A new dialog is created on each click of the name row in onItemClick.
     */
    public NameEditDialog nameEditor;

    public final void initViews() {
        ((XTitleBar) this.findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Routing through onBackPressed means the title bar's back arrow also gets the
                // unsaved-changes prompt.
                BasicSetActivity.this.onBackPressed();
            }
        });
        ((XTitleBar) this.findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                saveSettings();
            }
        });
        osdTextView = findViewById(R.id.osd_tv);

        nameItem = (ListSelectItem) findViewById(R.id.basic_set_name);
        sleepTimeItem = (SpinnerSelectItem) findViewById(R.id.basic_sleep_time);
        sleepSpinner = sleepTimeItem.getSpinner();

        talkModeItem = (ListSelectItem) findViewById(R.id.basic_talk_mode);
        lampItem = (ListSelectItem) findViewById(R.id.basic_open_lamp);

        languageItem = (SpinnerSelectItem) findViewById(R.id.device_language);

        //先置灰等请求数据后再set
        nameItem.setEnabled(false);
        sleepTimeItem.setEnabled(false);
        talkModeItem.setEnabled(false);

        // This checks DataCenter's current device rather than getDevId.
        if(DeviceCapabilityHelper.hasNoTalkMode(DataCenter.getInstance().getCurrentDevice())){
            talkModeItem.setVisibility(View.GONE);
        }else{
            talkModeItem.setVisibility(View.VISIBLE);
        }

        // The IDs of rows given this activity as listener are the cases handled in onItemClick.
        nameItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);

        nameItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View v) {
                // Tapping the right side acts as a row click, which opens the name editor.
                item.performClick();
            }
        });
        talkModeItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View v) {
                // The switch has already flipped itself; a click on the row would flip it back.
                settingsChanged = true;
            }
        });

        sleepSpinner.setOnItemSelectedListener(sleepItemSelectedListener);
        sleepSpinner.setOnTouchListener(sleepTouchListener);

        lightSwitchItem = (ListSelectItem) findViewById(R.id.lsi_double_light_switch);
        turnAroundItem = (ListSelectItem) findViewById(R.id.lsi_speed_turn_round);
        audioVolumeItem = (ListSelectItem) findViewById(R.id.set_dev_audio_volume);
        micVolumeItem = (ListSelectItem) findViewById(R.id.set_dev_mic_volume);
        audioVolumeItem.setOnClickListener(this);
        micVolumeItem.setOnClickListener(this);

        flipLeftRightItem = (ListSelectItem) findViewById(R.id.set_flip_lr);
        flipUpDownItem = (ListSelectItem) findViewById(R.id.set_flip_ud);
        flipLeftRightItem.setOnClickListener(this);
        flipUpDownItem.setOnClickListener(this);
    }

    public final void initLightSwitch() {
        lightSwitchItem.setVisibility(View.VISIBLE);
        lightSpinner = lightSwitchItem.getExtraSpinner();
        // Values 1 and 2 pair with the infrared and white light labels. Picking one updates the
        // row text and collapses the list.
        lightSpinner.setData(new String[]{FunSDK.TS("TR_Infrared_Light"), FunSDK.TS("TR_White_Light")}, new Integer[]{1, 2});

        lightSwitchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightSwitchItem.toggleExtraView();
            }
        });

        lightSpinner.setOnExtraSpinnerItemListener(new SpinnerItemListeners.ExtraSpinnerItemListener<Integer>() {
            @Override
            public void onExtraItemSelected(int position, String name, Integer value) {
                lightSwitchItem.setRightText(name);
                lightSwitchItem.hideExtraView(true);
            }
        });
    }

    @Override
    public void initTurnAround() {
        turnAroundItem.setVisibility(View.VISIBLE);
        String[] turnAroundNames = new String[]{FunSDK.TS("Slow"), FunSDK.TS("Normal"), FunSDK.TS("Fast")};
        Integer[] turnAroundValues = new Integer[]{0, 1, 2};
        turnAroundSpinner = turnAroundItem.getExtraSpinner();
        turnAroundSpinner.setData(turnAroundNames, turnAroundValues);
        // The speed is stored per device and defaults to 1 (Normal). Values of 3 or more fall back
        // to 0 so turnAroundNames stays in range; a stored 5, for example, shows Slow.
        int speed = PreferenceHelper.getInstance(getApplicationContext()).getInt("turn_around_speed" + getDevId(), 1);
        if (speed >= 3) {
            speed = 0;
        }
        turnAroundSpinner.setValue(speed);
        turnAroundItem.setRightText(turnAroundNames[speed]);
        turnAroundItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnAroundItem.toggleExtraView();
            }
        });
    }

    public final void updateOsdText(String text) {
        osdTextView.setText(text);
        // The width is rounded up to the next multiple of 8. For example, a measured 53.4
        // truncates to 53, mod is 5, and the width becomes 53.4 + 8 - 5 = 56.4, set as 56.
        float mesWidth = osdTextView.getPaint().measureText(text);
        int width = (int) mesWidth;
        int mod = width % 8;
        if (mod != 0) {
            osdTextView.setWidth((int) (mesWidth + 8 - mod));
        } else {
            osdTextView.setWidth(width);
        }
        findViewById(R.id.osd_tv).requestLayout();
    }

    public final SDK_TitleDot captureOsdDot() {
        // If no bytes are captured, the method returns null, and saveSettings passes that null on
        // to the presenter. Width and height are narrowed to short.
        byte[] dots = ScreenUtils.captureViewBytes(osdTextView);
        if (dots != null) {
            SDK_TitleDot sdkTitleDot = new SDK_TitleDot(osdTextView.getWidth(), osdTextView.getHeight());
            DataDecoder.copyInto(sdkTitleDot.st_3_pDotBuf, dots);
            sdkTitleDot.st_0_width = (short) osdTextView.getWidth();
            sdkTitleDot.st_1_height = (short) osdTextView.getHeight();
            return sdkTitleDot;
        }
        return null;
    }

    public final void saveSettings() {
        // Any open dropdown panel is collapsed first. If the mic volume panel was open, the save
        // stops after closing it, so a second tap is needed.
        if (turnAroundItem.isExtraViewShown()) {
            turnAroundItem.hideExtraView(true);
        }
        if (audioVolumeItem.isExtraViewShown()) {
            audioVolumeItem.hideExtraView(true);
        }
        if (micVolumeItem.isExtraViewShown()) {
            micVolumeItem.hideExtraView(true);
            return;
        }
        if (turnAroundItem.getVisibility() == View.VISIBLE) {
            // The turn speed is only kept in local preferences per device and is never sent to the
            // presenter.
            PreferenceHelper.getInstance(getApplicationContext()).putInt("turn_around_speed" + getDevId(), (Integer) turnAroundSpinner.getSelectedValue());
        }

        int sleepTime = getSpinnerValue(sleepSpinner);
        // The lamp value counts only when its row is visible. The language is sent as a spinner
        // position rather than a value.
        int backlightMode = lampItem.getVisibility() == View.VISIBLE ?  lampItem.getRightValue() : 0;
        SDK_TitleDot dot = captureOsdDot();

        ((BasicSetActivity.this.presenter)).saveDeviceSettings(getDevId(),
                0, nameItem.getRightText(), sleepTime, dot, backlightMode, languageItem.getSelectedItemPosition(), lightSpinner != null ? lightSpinner.getSelectedValue() : 0,
                flipLeftRightItem.getRightValue(), flipUpDownItem.getRightValue());

        // The talk mode is stored through the helper right after the presenter call, without
        // waiting for its result.
        DeviceCapabilityHelper.updateTalkMode(this, getDevId(), talkModeItem.getRightValue() == 1);
    }

    @Override
    public void onItemClick(int resId) {
        // Every handled click, including just opening a volume panel, marks the screen as changed.
        settingsChanged = true;
        switch (resId) {
            case R.id.basic_set_name: {
                nameEditor = new NameEditDialog(this, nameItem.getRightText());
                nameEditor.setListener(this);
                nameEditor.show();
            }
            break;

            case R.id.set_flip_lr: {
                flipLeftRightItem.setRightImage(flipLeftRightItem.getRightValue() == 0 ? 1 : 0);
            }
            break;

            case R.id.set_flip_ud: {
                flipUpDownItem.setRightImage(flipUpDownItem.getRightValue() == 0 ? 1 : 0);
            }
            break;

            case R.id.basic_talk_mode: {
                // Flips the talk mode switch between 0 and 1.
                talkModeItem.setRightImage(talkModeItem.getRightValue() == 0 ? 1 : 0);
            }
            break;

            case R.id.set_dev_audio_volume:
                audioVolumeItem.toggleExtraView();
                break;
            case R.id.set_dev_mic_volume:
                micVolumeItem.toggleExtraView();
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onNameConfirmed(String newName) {
        // A confirmed name updates the row and the preview through setDeviceName, so an empty name
        // is ignored.
        setDeviceName(newName);
    }
}
