/*
 * Hosts the account-binding flow: a tip fragment is shown first, and BindOtherAccountFragment
 * collects the username and password. The fragment calls bindAccount, which shows a loading dialog
 * and starts FunSDK.SysBindingAccount. The SDK answer arrives in OnFunSDKResult, which closes the
 * dialog and then either reports an error or finishes with a result. A successful binding and a
 * skip both finish with RESULT_OK, and the action of the result intent tells them apart.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.fragment.BindOtherAccountTipFragment;

import errors.ErrorReporter;
import loading.LoadingDialogHelper;

public class BindOtherAccount extends BaseActivity {

	public XTitleBar titleBar;
	public BindOtherAccountFragment accountFragment;
	public BindOtherAccountTipFragment tipFragment;

	@Override
	public void initLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_wechat);

		titleBar = (XTitleBar) findViewById(R.id.page_title);
		titleBar.setLeftClick(this::onBackClick);
		titleBar.setRightTvClick(this::onRightClick);

		accountFragment = new BindOtherAccountFragment();
		tipFragment = new BindOtherAccountTipFragment();

		// The login type extra defaults to 5 when absent and is handed only to the tip fragment.
		int type = getIntent().getIntExtra("Login_type",5);
		Bundle args = new Bundle();
		args.putInt("Login_type",type);
		tipFragment.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fragment_content, tipFragment).setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
		ft.commit();
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		getLoadingDialog().dismiss();
		// A negative arg1 is an error code. For -604000 the account fragment may show its own
		// phone-number error. If it returns false, the error goes to ErrorReporter like any other.
		if (msg.arg1 < 0) {
			//用户名或手机号或密码错误
			if (-604000 == msg.arg1) {
				if (accountFragment.handleWrongCredentials()) {
					return 0;
				}
			}

			ErrorReporter.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
			return 0;
		}

		switch(msg.what) {
			// A non-negative result with what 8504 returns RESULT_OK with the action
			// BindAccountSuccessfully. Other what values leave the screen open.
			case 8504:
				Intent intent = new Intent();
				//绑定成功
				intent.setAction("BindAccountSuccessfully");
				setResult(RESULT_OK, intent);
				finish();
				break;
		}

		return 0;
	}

	private void onBackClick() {    //标题返回键点击
		onBackPressed();
	}

	private void onRightClick() {   //标题右键点击
		jumpOverBinding();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Credentials returned by another screen are stored in the account fragment after it is
		// shown. That fragment's onResume then uses them.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				String userName = data.getStringExtra("username");
				String userPass = data.getStringExtra("password");
				showAccountFragment();
				accountFragment.setPendingCredentials(userName, userPass);
			} else {
				Log.i(this.getClass().getSimpleName(), "onActivityResult  data  is null");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// When isVisible() is true, back clears the form and returns to the tip. Otherwise the screen
		// closes without setting a result.
		if (accountFragment.isVisible()) {
			accountFragment.clearInputs();
			showTipFragment();
		} else {
			finish();
		}
	}

	@Override
	public void onEmptyIntCallback(int i) {

	}

	/**
	 * The msg id routes the SDK reply to OnFunSDKResult, which dismisses the loading dialog shown
	 * here.
	 */
	public void bindAccount(String name,String pwd){
		LoadingDialogHelper.getInstance(this).show();
		FunSDK.SysBindingAccount(getMsgId(), name, pwd, 0);
	}


	/**
	 * Skipping also returns RESULT_OK, so callers have to check for the action JumpOverBindAccount
	 * rather than the result code.
	 */
	public void jumpOverBinding() {
		Intent intent = new Intent();
		intent.setAction("JumpOverBindAccount");
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The same accountFragment instance is used every time. Because of that, credentials set on it
	 * right after this asynchronous commit are still there when its onResume runs.
	 */
	public void showAccountFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out).replace(R.id.fragment_content, accountFragment);
		ft.commit();
	}

	public void showTipFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
				.replace(R.id.fragment_content, tipFragment);
		ft.commit();
	}

}
