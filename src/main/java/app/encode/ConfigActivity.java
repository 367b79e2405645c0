/*
 * Base activity for device config pages. Subclasses queue ConfigParam entries in getList (to read)
 * and setList (to write), and the activity walks each list one request at a time through FunSDK.
 * Each request carries sequence number 100 plus its list index, and OnFunSDKResult uses that
 * number to find the entry a reply belongs to. For reads it passes the JSON to onConfigGot and
 * then sends the next entry; for writes it sends the next entry until the list ends. Reads start
 * from sendNextGet or applyPreview, writes from sendNextSet or onSaveClicked, and the activity
 * finishes after the last successful write.
 */
package app.encode;

import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;

import java.util.ArrayList;

import base.BaseActivity2;
import errors.ErrorReporter;
import progress.ProgressDialogHelper;
import codec.DataDecoder;

public abstract class ConfigActivity extends BaseActivity2 {

	/**
	 * Configs to read, in send order; replies are matched by their index here, so the list should
	 * stay unchanged while a read chain runs.
	 */
	public ArrayList<ConfigParam> getList = new ArrayList<ConfigParam>();
	/**
	 * Configs to write, in send order; the same object can also sit in getList (see addRequest).
	 */
	public ArrayList<ConfigParam> setList = new ArrayList<ConfigParam>();
	/**
	 * 是否可以保存数据，比如某一些步骤的检测必须通过才能允许保存数据
	 * @return 0 表示可以保存
	 */
	public abstract int canSave();
	
	/**
	 * Called for each read reply that carries data, with the JSON text and the config name,
	 * including replies whose arg1 reports an error.
	 */
	public abstract void onConfigGot(String json,String name);
	
	
	/**
	 * 一个配置同时加入获取列表和设置列表
	 * @param param
	 */
	public void addRequest(ConfigParam param){
		getList.add(param);
		setList.add(param);
	}
	
	/**
	 * 获取配置命令集合
	 * @param param
	 */
	public void addGetRequest(ConfigParam param){
		getList.add(param);
	}
	
	/**
	 * Sends only the first entry of getList, with sequence 100; OnFunSDKResult sends the rest one
	 * by one as replies arrive. With an empty list it only attaches the dialog helper.
	 */
	public void sendNextGet(boolean needProgress){
		ProgressDialogHelper.attach(this);
		if (!getList.isEmpty()) {
			if(needProgress){
				ProgressDialogHelper.setCancelable(false);
				ProgressDialogHelper.show(FunSDK.TS("Loading_Cfg2"));
			}
			ConfigParam param = getList.get(0);
			
			//注意判断，如果是一些特殊的获取配置请求则传-1
			if("Status.NatInfo".equals(param.name)|| param.name.equals("Consumer.ConsSensorAlarm")){
				// The new channel stays in the param, so any later send of it also uses -1.
				param.channel = -1;
			}
			
			System.out.println("GetConfig--->"+ param.name + "-" + param.channel);
			FunSDK.DevGetConfigByJson(getUserId(), param.deviceId, param.name, 
					4096, param.channel, param.timeout, 100);
		}
	}
	
	public void sendNextSet(){
		// canSave is checked only here, before the first write; entries sent later from
		// OnFunSDKResult are not checked again. ProgressDialogHelper.attach is called only in
		// sendNextGet.
		if (!setList.isEmpty() && canSave() == 0) {
			ProgressDialogHelper.show(FunSDK.TS("Saving2"));
			ConfigParam param = setList.get(0);
			FunSDK.DevSetConfigByJson(getUserId(), param.deviceId
					, param.name, param.sender.getSendMsg(), param.channel, param.timeout, 100);
		}
	}
	
	/** Starts reading the queued configs (the page's "preview" of them), with a progress dialog or not. */
	public void applyPreview(boolean needProgress) {
		sendNextGet(needProgress);
	}

	/** The page's save: the queued configs are written once canSave() allows it. */
	public void onSaveClicked() {
		sendNextSet();
	}

	/** Fills the spinner with this id: the names shown and the values they stand for (its tag). */
	public void fillSpinner(int id, String[] names, int[] values) {
		View view = findViewById(id);
		if (view instanceof Spinner) {
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			((Spinner) view).setAdapter(adapter);
			view.setTag(values);
		}
	}

	/** The value a control of the page holds: a spinner's chosen value, a check box 1 or 0, a seek bar's progress. */
	public int readControlValue(int id) {
		View view = findViewById(id);
		if (view instanceof Spinner) {
			int[] values = view.getTag() instanceof int[] ? (int[]) view.getTag() : null;
			int position = ((Spinner) view).getSelectedItemPosition();
			// Falls back to the raw position when no int[] tag was set or the position lies
			// outside it. For example, with values {0, 2, 5} and the second item chosen, the
			// result is 2.
			return values != null && position >= 0 && position < values.length ? values[position] : position;
		}
		if (view instanceof CompoundButton) {
			return ((CompoundButton) view).isChecked() ? 1 : 0;
		}
		if (view instanceof SeekBar) {
			return ((SeekBar) view).getProgress();
		}
		// Other view types, and ids with no view, give -1.
		return -1;
	}

	/** Puts a value into a control of the page (see readControlValue). */
	public void writeControlValue(int id, int value) {
		View view = findViewById(id);
		if (view instanceof Spinner) {
			int[] values = view.getTag() instanceof int[] ? (int[]) view.getTag() : null;
			// A value that is not in the tag leaves the selection as it was, and a spinner with no
			// int[] tag is never changed.
			for (int i = 0; values != null && i < values.length; i++) {
				if (values[i] == value) {
					((Spinner) view).setSelection(i);
					return;
				}
			}
		} else if (view instanceof CompoundButton) {
			((CompoundButton) view).setChecked(value == 1);
		} else if (view instanceof SeekBar) {
			((SeekBar) view).setProgress(value);
		}
	}

	/** A check box of the page tells onCheckChanged when the user taps it (not when the page sets it). */
	public void setupCheckBox(int id) {
		View view = findViewById(id);
		if (view instanceof CompoundButton) {
			view.setOnClickListener(button -> onCheckChanged(id));
		}
	}

	/**
	 * Empty hook for subclasses; it receives the id that was passed to setupCheckBox.
	 */
	public void onCheckChanged(int id) {
	}

	/**
	 * List.remove(Object) takes out the first equal entry, and ConfigParam does not override
	 * equals, so the match is by identity.
	 */
	public void removeGetRequest(ConfigParam param){
		getList.remove(param);
	}
	
	public void removeRequest(ConfigParam param){
		removeGetRequest(param);
		removeSetRequest(param);
	}
	
	public void removeSetRequest(ConfigParam param){
		setList.remove(param);
	}
	
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
		case 5128:
		{	
			if (null != ex.pData) {
				System.out.println("ex.str,msg.what-->"+ex.str+"GetConfig--->"+DataDecoder.bytesToString(ex.pData)+"msg.arg1-->"+msg.arg1 +","+msg.arg2);
			}
			int index;
			// Replies whose seq falls outside 100 to 100+size-1 are ignored; with three queued
			// reads, only 100, 101 and 102 are handled.
			if (ex.seq < 100 || ex.seq >= (getList.size() + 100)) {
			} else {
				index = ex.seq - 100;
				ConfigParam param = (ConfigParam) getList.get(index);
				System.out.println(" booleanget" + param.name.equals(ex.str));
				// A reply whose name differs from the entry at that index is dropped, and the
				// chain stops there.
				if (param.name.equals(ex.str)) {
					if (msg.arg1 >= 0) {
						param.initSuccess = true;
					} else {
						// A failed read closes the dialog, but the chain still moves on to the
						// next entry. The error is reported only when exactly one config is
						// queued.
						ProgressDialogHelper.dismiss();
						//这几步用来记录发生错误时发送的请求
						if (getList.size() == 1) {
							ErrorReporter.getInstance().report(msg.what,msg.arg1,ex.str,true);
						}
					}
					if (null != ex.pData) {
						onConfigGot(DataDecoder.bytesToString(ex.pData),ex.str);
					}
					// The next entry is sent with seq + 1, so index and seq stay 100 apart. With
					// three entries, reply 101 sends entry 2 as 102, and reply 102 ends the chain.
					index++;
					if (index == getList.size()) {
						ProgressDialogHelper.dismiss();
					} else {
						ConfigParam tmpParam = (ConfigParam) getList.get(index);
						//注意判断，如果是一些特殊的获取配置请求则传-1
						if("Status.NatInfo".equals(tmpParam.name)|| tmpParam.name.equals("Consumer.ConsSensorAlarm")){
							tmpParam.channel = -1;
						}
						FunSDK.DevGetConfigByJson(getUserId(),
								tmpParam.deviceId,tmpParam.name, 4096,
								tmpParam.channel, tmpParam.timeout, ex.seq + 1);
					}
				}
			}
		}
			break;
		case 5129:
		{
			ConfigParam param;
			int index;
			// Same seq-to-index scheme as for reads, applied to setList.
			index = ex.seq - 100;
			if (index < 0 || index >= setList.size()) {
			} else {
				param = (ConfigParam) setList.get(index);
				if (null != ex.pData){
					System.out.println(" booleanset" + param.name.equals(ex.str) + "json--->"+DataDecoder.bytesToJsonString(ex.pData));
				}
				if (param.name.equals(ex.str)) {
					// This error is reported with the flag true and ends the write chain at once.
					if (msg.arg1 == -11401) {
						ErrorReporter.getInstance().report(msg.what,msg.arg1,ex.str,true);
						return 0;
					} else if (msg.arg1 < 0) {
						// For ModifyPassword, this error shows a toast instead of an error report.
						if(msg.arg1 == -11301 && param.name.equals("ModifyPassword")){
							Toast.makeText(this, FunSDK.TS("the old password is not correct"),Toast.LENGTH_SHORT).show();
							ProgressDialogHelper.dismiss();
							return 0;
						}
						ProgressDialogHelper.dismiss();
						ErrorReporter.getInstance().report(msg.what,msg.arg1,ex.str,false);
						return 0;
					}
					index++;
					// The activity closes only when every entry has been written without an error
					// reply.
					if (index == setList.size()) {
						ProgressDialogHelper.dismiss();
						finish();
					} else {
						ConfigParam tmpParam = (ConfigParam) setList.get(index);
						FunSDK.DevSetConfigByJson(getUserId(),
								tmpParam.deviceId, tmpParam.name, tmpParam.sender.getSendMsg()
								, tmpParam.channel, tmpParam.timeout, ex.seq + 1);
					}
				}
			}
		}
			break;
			
		default:
			break;
		}
		return 0;
	}
}
