/*
 * Drives the screen where a user types the verification code sent to their phone to finish
 * registering. initData first reads the phone number, password and area code from the intent and
 * starts the ViewModel countdown. It then wires the click listeners and observes the ViewModel's
 * LiveData. Each LiveData change is routed to a static handler: countdown seconds drive the resend
 * label, and loading toggles the dialog. A success flag sends the user to the login page with the
 * new credentials. A request-error flag restarts the countdown. A completed code entry calls
 * registerByPhone.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.widget.MyInputView;

import base.BaseBindingActivity;

import util.PreferenceHelper;
import ib.ScreenUtils;

import app.register.RegisterViewModel;

import app.binding.RegisterPhoneCodeBinding;

import loading.LoadingDialogHelper;

import app.event.EventCode;
import app.event.EventTracker;

public final class RegisterPhoneCodeActivity extends BaseBindingActivity<RegisterPhoneCodeBinding, RegisterViewModel> {

	/**
	 * Read from the launching intent; username and password go on to the login screen and, when
	 * the WeChat preference is set, to FunSDK.SysBindingAccount.
	 */
	public String username;
	public String password;
	public String areaCode;

	public RegisterPhoneCodeActivity() {
		// Gives the base class the singleton inflater for the layout binding and the ViewModel
		// class behind getViewModel().
		super(RegisterPhoneCodeBindingInflater.INSTANCE, RegisterViewModel.class);
	}

	@Override
	public boolean shouldShowTitleBar() {
		return true;
	}

	@Override
	public void initData() {
		loadIntentData();
		observeViewModel();
		// The delayed call is posted only when this thread has a Looper; after 500 ms hideKeyboard
		// runs against the code input.
		Looper looper = Looper.myLooper();
		if (looper != null) {
			Handler handler = new Handler(looper);
			handler.postDelayed(() -> hideKeyboard(this), 500);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		KeyboardUtils.hideSoftInput(this);
	}


	public final void loadIntentData() {
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		areaCode = getIntent().getStringExtra("areaCode");
		// The tip is the translated text followed by area code, a colon and the number, e.g.
		// areaCode "1" and username "5550100" append "1:5550100". The countdown starts here, so
		// resend stays unselectable until it reaches zero.
		getBinding().tvCodeSentTip.setText(FunSDK.TS("TR_REGISTER_VF_Code_Send") + areaCode + ":" + username);
		RegisterViewModel viewModel = getViewModel();
		if (viewModel != null) {
			viewModel.startCountdown();
		}
	}

	public final void observeViewModel() {
		getBinding().btnBack.setOnClickListener(view -> onBackClick(this, view));

		final RegisterViewModel registerViewModel = getViewModel();
		if (registerViewModel != null) {
			LiveData<Long> ldResendCount = registerViewModel.getCountdownSeconds();
			if (ldResendCount != null) {
				ldResendCount.observe(this, seconds -> onResendCountChanged(this, seconds));
			}
		}


		getBinding().tvResendCode.setOnClickListener(view -> onResendClick(this, view));

		getBinding().inputCode.setPasswordListener(new MyInputView.PasswordListener() {
			@Override
			public void onInputComplete(String code) {
				// The account is sent as "areaCode:username", the same form as the tip, e.g.
				// "1:5550100", together with the password from the intent and the entered code.
				String result = String.format("%s:%s",
						areaCode, username);
				RegisterViewModel viewModel = getViewModel();
				if (viewModel != null) {
					viewModel.registerByPhone(password, code, result);
				}
			}

			@Override
			public void onInputChanged(String str, boolean fromUser) {

			}
		});

		// Each flag is set to false before it is observed, because LiveData hands an observer its
		// current value on subscribe. A true value left over would otherwise show the dialog,
		// repeat the success navigation or restart the countdown straight away.
		RegisterViewModel l1 = getViewModel();
		if (l1 != null) {
			MutableLiveData<Boolean> loadingData = l1.getLoading();
			if (loadingData != null) {
				loadingData.setValue(false);
			}

		}
		RegisterViewModel l2 = getViewModel();
		if (l2 != null) {
			LiveData<Boolean> loadingData = l2.getLoading();
			if (loadingData != null) {
				loadingData.observe(this, loading -> onLoadingChanged(this, loading));
			}
		}
		RegisterViewModel l3 = getViewModel();
		if (l3 != null) {
			MutableLiveData<Boolean> registerSuccess = l3.getRegisterSuccess();
			if (registerSuccess != null) {
				registerSuccess.setValue(false);
			}
		}
		RegisterViewModel l4 = getViewModel();
		if (l4 != null) {
			LiveData<Boolean> registerSuccess = l4.getRegisterSuccess();
			if (registerSuccess != null) {
				registerSuccess.observe(this, success -> onRegisterSuccess(this, success));
			}
		}
		RegisterViewModel l5 = getViewModel();
		if (l5 != null) {
			MutableLiveData<Boolean> ldRequestError = l5.getRequestError();
			if (ldRequestError != null) {
				ldRequestError.setValue(false);
			}
		}
		RegisterViewModel l6 = getViewModel();
		if (l6 != null) {
			LiveData<Boolean> ldRequestError = l6.getRequestError();
			if (ldRequestError != null) {
				ldRequestError.observe(this, requestError -> onCodeRequestChanged(this, requestError));
			}
		}

	}

	public static final void onBackClick(RegisterPhoneCodeActivity activity, View view) {
		activity.finish();
	}

	// Shows the remaining seconds while counting down; the resend button becomes selectable at zero
	public static final void onResendCountChanged(RegisterPhoneCodeActivity activity, Long seconds) {
		// A null value also lands here. For example, 42 shows the label, two spaces, 42 and the
		// translated "s" key, and keeps the view unselected so onResendClick ignores taps.
		if (seconds == null || seconds.longValue() != 0L) {
			activity.getBinding().tvResendCode.setSelected(false);
			activity.getBinding().tvResendCode.setText(FunSDK.TS("TR_REGISTER_Resend_Code") + "  " + seconds + FunSDK.TS("s"));
		} else {
			activity.getBinding().tvResendCode.setText(FunSDK.TS("TR_REGISTER_Resend_Code"));
			activity.getBinding().tvResendCode.setSelected(true);
		}
	}

	public static final void onResendClick(RegisterPhoneCodeActivity activity, View view) {
		// Acts only once the countdown has reached zero (view selected) and when
		// ScreenUtils.isFastClick(1500L) returns false. The error message is cleared before a new
		// code is requested.
		if (view.isSelected() && !ScreenUtils.isFastClick(1500L)) {
			RegisterViewModel viewModel = activity.getViewModel();
			MutableLiveData<String> errorMessage;
			if (viewModel == null) {
				errorMessage = null;
			} else {
				errorMessage = viewModel.getErrorMessage();
			}
			if (errorMessage != null) {
				errorMessage.setValue("");
			}
			RegisterViewModel currentViewModel = activity.getViewModel();
			if (currentViewModel != null) {
				RegisterViewModel.sendPhoneCodeDefault(currentViewModel, activity.username, activity.areaCode, null, 4, null);
			}
		}
	}

	public static final void onLoadingChanged(RegisterPhoneCodeActivity activity, Boolean loading) {
		if (loading) {
			LoadingDialogHelper.getInstance(activity).show();
		} else {
			LoadingDialogHelper.getInstance(activity).dismiss();
		}
	}

	public static final void onRegisterSuccess(RegisterPhoneCodeActivity activity, Boolean success) {
		// Reports the success event and shows a toast. It binds the account when the WeChat flag
		// is set, then opens the login page with the credentials filled in. Every other activity
		// except the login page is closed, and then this one.
		if (success) {
			new EventTracker(EventCode.PHONE_REGISTER_SUCCESS).report();
			Toast.makeText(activity, FunSDK.TS("Register_Success"), Toast.LENGTH_LONG).show();
			if (PreferenceHelper.getInstance(activity).getBoolean("is_register_from_wechat", false)) {
				FunSDK.SysBindingAccount(activity.getHandleId(), activity.username, activity.password, 0);
			}
			Intent intent = new Intent(activity, LoginPageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("username", activity.username);
			intent.putExtra("password", activity.password);
			activity.startActivity(intent);
			MyApplication.getInstance().finishAllActivitiesExcept(LoginPageActivity.class.getSimpleName());
			activity.finish();
		}
	}

	public static final void onCodeRequestChanged(RegisterPhoneCodeActivity activity, Boolean requestError) {
		// A failed code request restarts the countdown, which deselects the resend button again
		// until it runs out.
		if (requestError) {
			RegisterViewModel viewModel = activity.getViewModel();
			if (viewModel != null) {
				viewModel.startCountdown();
			}
		}
	}

	public static final void hideKeyboard(RegisterPhoneCodeActivity activity) {
		KeyboardUtils.showSoftInput(activity.getBinding().inputCode);
	}


}
