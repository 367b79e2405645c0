/*
 * Shows and edits a device's developer settings. Once the device is ready, it reads four JSON
 * configs in turn: NetWork.PMS, System.ManageShutDown, Alarm.PIR and System.OpenBreathLamp. Each
 * read is started from the result handler of the one before. The parsed replies are kept whole in
 * fields, shown in spinners, a seek bar and check boxes, and changed in place by the touch,
 * selection and click handlers. Saving writes the same configs back in the same order, each write
 * started by the previous write's success result, and the screen closes after the last write. The
 * no-disturb switch is stored locally through AlarmDeviceManager and is not part of either chain.
 */
package com.sydevia.devset;

import codec.DataDecoder;

import app.dorlario.AlarmDeviceManager;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import errors.ErrorReporter;

import loading.LoadingDialogHelper;

public class DeveloperActivity extends DevWakeBaseActivity implements AdapterView.OnItemSelectedListener {

	/**
	 * Each config field holds the whole parsed reply for one config name, with the settings nested
	 * under a key. Handlers change the nested object in place, and saving sends the whole object
	 * back. A field stays null until its read succeeds.
	 */
	private JSONObject netWorkConfig;
	private JSONObject shutDownConfig;
	private JSONObject pirConfig;
	private JSONObject breathLampConfig;
	private CheckBox breathLampCheckBox;
	/**
	 * Set by onTouch so that onItemSelected only reacts to user picks. Selections made by code
	 * while the configs load are ignored and so do not overwrite the values just read.
	 */
	private boolean itemTouched = false;
	/**
	 * The order of the entries matches the spinner positions. A value is recovered by removing "s"
	 * and parsing, so "120s" becomes 120.
	 */
	private String[] pushIntervalOptions = {"10s","30s","120s"};
	private String[] sleepTimeOptions = {"15s","30s"};
	/**
	 * Position 0 maps to EventLatch 0 and position 1 maps to EventLatch 10 in onItemSelected.
	 */
	private String[] triggerTimeOptions = {FunSDK.TS("Immediately_execute"),"10s"};
	private SeekBar pirTimeSeekBar;
	private TextView pirTimeText;

	/**
	 * Needs the first three configs loaded; the breath lamp config is optional. It writes only
	 * NetWork.PMS here, and the result handler for code 5129 chains the remaining writes.
	 */
	private void saveSettings() {
		if (netWorkConfig == null || shutDownConfig == null ||  pirConfig == null) {
			Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
			return;
		}
		LoadingDialogHelper.getInstance(this).show();
		FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "NetWork.PMS", netWorkConfig.toJSONString(), -1, 8000, 0);
	}

	@Override
	public void handleClick(int id) {
		if (id == R.id.body_trigger_switch){
			if (pirConfig != null) {
				// The PIR reply names its own settings key in its "Name" field, so the nested
				// object is looked up through that value.
				JSONObject pir = pirConfig.getJSONObject(pirConfig.getString("Name"));
				pir.put("Enable", ((CheckBox) findViewById(R.id.body_trigger_switch)).isChecked());
			}else {
				Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (id == R.id.no_disturb_mode_switch){
			// A checked box means pushes are off, so the stored flag is the opposite of the check
			// state. The change is saved at once, without the device save chain.
			boolean isOpen = ((CheckBox) findViewById(R.id.no_disturb_mode_switch)).isChecked();
			isOpen = !isOpen;
			AlarmDeviceManager.setPushEnabled(this,getDevId(),isOpen);
			Toast.makeText(this,FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
			return;
		}
		if (id == R.id.checkBoxOpenBreath){
			if (breathLampConfig != null) {
				JSONObject breathLamp = breathLampConfig.getJSONObject("System.OpenBreathLamp");
				breathLamp.put("OpenLamp", breathLampCheckBox.isChecked());
			}else {
				Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
			}
			return;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// A negative arg1 means a failed request. The loading dialog is closed so that a broken
		// chain does not leave it showing.
		if (msg.arg1 < 0) {
			LoadingDialogHelper.getInstance(this).dismiss();
			if (msg.what == 6000){
				// This one error on message 6000 is passed to AlarmDeviceManager; every other
				// failure goes to ErrorReporter.
				if (msg.arg1 == -221202){
					AlarmDeviceManager.handleError(this);
					return 0;
				}
			}
			ErrorReporter.getInstance().showError(msg.what, msg.arg1,msgContent.str,true);
			return 0;
		}
		switch (msg.what) {
			// config read result
			case 5128:
			{
				if (msgContent.pData != null && msgContent.pData.length > 0) {
					if ("NetWork.PMS".equals(msgContent.str)) {
						byte[] data = msgContent.pData;
						if (data == null) {
							Toast.makeText(MyApplication.getInstance(), "数据异常", Toast.LENGTH_SHORT).show();
							finish();
							return 0;
						}
						JSONObject array;
						try {
							array = JSON.parseObject(DataDecoder.bytesToString(data));
							netWorkConfig = array;
						} catch (Exception e) {
							Toast.makeText(MyApplication.getInstance(), "数据异常", Toast.LENGTH_SHORT).show();
							finish();
							return 0;
						}
						// Selects the option whose number equals PushInterval, so 30 selects "30s"
						// at position 1. If nothing matches, the spinner keeps its current
						// selection.
						int pushIntervalValue = ((JSONObject)array.get("NetWork.PMS")).getInteger("PushInterval");
						for (int i = 0; i < pushIntervalOptions.length; i++) {
							if (Integer.parseInt(pushIntervalOptions[i].replace("s", "")) == pushIntervalValue) {
								((Spinner)findViewById(R.id.message_push_interval)).setSelection(i);
								break;
							}
						}
						// Starts the next read in the chain; its result arrives back here with str
						// set to System.ManageShutDown.
						FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "System.ManageShutDown", 1024,
								-1, 8000, 0);
						return 0;
					} else if ("System.ManageShutDown".equals(msgContent.str)) {
						JSONObject jsonObject = JSON.parseObject(DataDecoder.bytesToString(msgContent.pData));
						shutDownConfig = jsonObject;
						if( jsonObject.get("System.ManageShutDown") != null ) {
							int sleepTimeValue = ((JSONObject) jsonObject.get("System.ManageShutDown")).getInteger("ShutDownMode");
							for (int i = 0; i < sleepTimeOptions.length; i++) {
								if (Integer.parseInt(sleepTimeOptions[i].replace("s", "")) == sleepTimeValue) {
									((Spinner) findViewById(R.id.sleep_time)).setSelection(i);
									break;
								}
							}
						}else{
							LoadingDialogHelper.getInstance(this).dismiss();
							Toast.makeText(this,FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
							return 0;
						}
						FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Alarm.PIR", 1024,
								0, 8000, 0);
						return 0;
					} else if ("Alarm.PIR".equals(msgContent.str)) {
						// The loading dialog closes once the PIR reply arrives, even though the
						// breath lamp read is still to follow.
						LoadingDialogHelper.getInstance(this).dismiss();
						try {
							pirConfig = JSON.parseObject(DataDecoder.bytesToString(msgContent.pData));
							JSONObject pir = pirConfig.getJSONObject(pirConfig.getString("Name"));
							int holdSecond = pir.getIntValue("PIRCheckTime");
							// A missing or non-positive check time is replaced with 10 in the
							// stored config too, so a save sends 10.
							if(holdSecond <= 0){
								pir.put("PIRCheckTime", 10);
								holdSecond = 10;
							}
							// The seek bar is offset by one, so seek bar progress 0 means 1 s. A
							// check time of 10 gives progress 9, which the listener shows as
							// "10s".
							pirTimeSeekBar.setProgress(holdSecond - 1);
							FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "System.OpenBreathLamp", 1024,
									-1, 8000, 0);
						}catch (Exception e){
							e.printStackTrace();
							Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
							finish();
						}
					} else if ("System.OpenBreathLamp".equals(msgContent.str)) {
						LoadingDialogHelper.getInstance(this).dismiss();
						try {
							breathLampConfig = JSON.parseObject(DataDecoder.bytesToString(msgContent.pData));
							// A Ret other than 100 is taken as no breath lamp support. The config
							// is cleared so the lamp rows are not shown and the save chain ends
							// after Alarm.PIR.
							if (breathLampConfig.getInteger("Ret") != 100){
								breathLampConfig = null;
							}else {
								findViewById(R.id.relaLayoutOpenBreath).setVisibility(View.VISIBLE);
								findViewById(R.id.lineOpenBreath).setVisibility(View.VISIBLE);
								JSONObject lampConfig = (JSONObject) breathLampConfig.get("System.OpenBreathLamp");
								boolean isOpenBreath = lampConfig.getBooleanValue("OpenLamp");
								breathLampCheckBox.setChecked(isOpenBreath);
							}
						}catch (Exception e){
							e.printStackTrace();
							Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}else {
					Toast.makeText(MyApplication.getInstance(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
					finish();
				}
			} return 0;
			// config write result: save the next config in the chain
			case 5129:
			{
				// Each successful write starts the next one: NetWork.PMS, then
				// System.ManageShutDown, then Alarm.PIR, then System.OpenBreathLamp when it was
				// loaded.
				if ("NetWork.PMS".equals(msgContent.str)) {
					FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "System.ManageShutDown", shutDownConfig.toJSONString(), -1, 8000, 0);
				} else if ("System.ManageShutDown".equals(msgContent.str)) {
					FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Alarm.PIR", pirConfig.toJSONString(), -1, 8000, 0);
				} else if ("Alarm.PIR".equals(msgContent.str)) {
					if (breathLampConfig == null){
						LoadingDialogHelper.getInstance(this).dismiss();
						Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
						finish();
					}else {
						FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "System.OpenBreathLamp", breathLampConfig.toJSONString(), -1, 8000, 0);
					}
				} else if ("System.OpenBreathLamp".equals(msgContent.str)) {
					LoadingDialogHelper.getInstance(this).dismiss();
					Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
					finish();
				}
			} return 0;
		}
		return 0;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Ignores selections that did not follow a touch, such as those from setSelection during
		// loading.
		if (!itemTouched) {
			return;
		}
		int viewId = parent.getId();
		if (viewId == R.id.body_trigger_time) {
			if (pirConfig != null) {
				int eventLatch = 0;
				// Any position other than 0 or 1 leaves EventLatch at 0.
				if (position == 0) {
					eventLatch = 0;
				} else if (position == 1) {
					eventLatch = 10;
				}
				JSONObject pir = pirConfig.getJSONObject(pirConfig.getString("Name"));
				JSONObject eventhandler = pir.getJSONObject("EventHandler");
				eventhandler.put("EventLatch", eventLatch);
			}
		} else if (viewId == R.id.sleep_time) {
			if (shutDownConfig != null) {
				int sleepTime = Integer.parseInt(sleepTimeOptions[position].replace("s", ""));
				JSONObject system = shutDownConfig.getJSONObject("System.ManageShutDown");
				system.put("ShutDownMode", sleepTime);
			}
		} else if (viewId == R.id.message_push_interval) {
			if (netWorkConfig != null) {
				int pushInterval = Integer.parseInt(pushIntervalOptions[position].replace("s", ""));
				JSONObject pms = netWorkConfig.getJSONObject("NetWork.PMS");
				pms.put("PushInterval", pushInterval);
			}
		}
		// Reset after each handled pick, so the next selection made by code is ignored again.
		itemTouched = false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if (id == R.id.body_trigger_time || id == R.id.message_push_interval ||
				id == R.id.sleep_time) {
			itemTouched = true;
		}
		// Returns false so the spinner still handles the touch and opens its dropdown.
		return false;
	}

	@Override
	public void setDeviceReady(boolean isReady) {
		// Starts the read chain. The loading dialog stays up until the Alarm.PIR reply or an error
		// arrives.
		LoadingDialogHelper.getInstance(this).show();
		FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "NetWork.PMS", 1024, -1, 8000, 0);
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_developer);
		((XTitleBar) findViewById(R.id.developer_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		((XTitleBar) findViewById(R.id.developer_title)).setRightTvClick(new XTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				saveSettings();
			}
		});
		// Only the sleep-time and push-interval spinners get selection and touch listeners here.
		initSpinner(R.id.sleep_time, sleepTimeOptions, new int[] { 0, 1, });
		initSpinner(R.id.message_push_interval, pushIntervalOptions, new int[] { 0, 1, 2 });
		((Spinner) findViewById(R.id.sleep_time)).setOnItemSelectedListener(this);
		((Spinner) findViewById(R.id.message_push_interval)).setOnItemSelectedListener(this);
		findViewById(R.id.sleep_time).setOnTouchListener(this);
		findViewById(R.id.message_push_interval).setOnTouchListener(this);
		// The no-disturb box is set unchecked when pushes are enabled, matching the inverted flag
		// in handleClick.
		findViewById(R.id.no_disturb_mode_switch).setOnClickListener(this);
        findViewById(R.id.body_trigger_switch).setOnClickListener(this);

		breathLampCheckBox = findViewById(R.id.checkBoxOpenBreath);
		breathLampCheckBox.setOnClickListener(this);
		((CheckBox)findViewById(R.id.no_disturb_mode_switch)).setChecked(!AlarmDeviceManager.isPushEnabled(this, getDevId()));


		pirTimeText = (TextView) findViewById(R.id.txtPirTime);
		pirTimeSeekBar = (SeekBar) findViewById(R.id.seekBarPirTime);
		pirTimeText.setText("1s");
		pirTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Shows seconds as progress plus one, the same offset used when the value is
				// loaded and when it is stored.
				pirTimeText.setText((progress + 1) + "s");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The value is written into the PIR config only when a drag ends. Before the
				// config loads, only the label changes.
				if(pirConfig == null)return ;
				JSONObject pir = pirConfig.getJSONObject(pirConfig.getString("Name"));
				pir.put("PIRCheckTime",seekBar.getProgress() + 1);
			}
		});
	}
}
