/*
 * Backs the registration and forgotten-password screens: it checks the account (phone number or
 * email) and the passwords, sends requests through FunSDK, and publishes each outcome in LiveData
 * fields that the screens observe. Requests carry the handle obtained from FunSDK.GetId, and
 * replies arrive in OnFunSDKResult, which clears loading and turns each message code into LiveData
 * updates. accountType picks the flow: 0 means register, and any other value, null included, means
 * password reset, for email links, activation polling and result handling. Country data set by
 * applyCountryData decides whether input may count as a phone number. A 120-second countdown and a
 * 2-second activation poll run until they are stopped or the model is cleared.
 */
package app.register;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.sydevia.data.CountryItem;
import com.sydevia.data.EmailResult;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.dialog.CommonDialog;
import com.sydevia.manager.request.BaseResponse;

import app.common.AccountValidator;
import app.common.AppConfig;
import app.common.CountryCache;
import app.common.CountryManager;
import app.common.Logger;
import app.common.NetworkUtils2;
import app.common.NonceGenerator;
import app.common.ToastUtils;
import app.event.EventCode;
import app.event.EventTracker;

import errors.ErrorReporter;
import utils.HashUtils;
import ib.ScreenUtils;

import codec.DataDecoder;
import api.CloudApi;
import quarimex.QuariMexCache;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements IFunSDKResult so that the SDK handle created in the constructor delivers its replies
 * to OnFunSDKResult on this instance.
 */
public final class RegisterViewModel extends BaseViewModel implements IFunSDKResult {

    public static final Companion Companion = new Companion();

    /**
     * Null until applyCountryData runs; only TRUE lets isPhoneNumber treat input as a phone
     * number, so before country data arrives every account is validated as an email.
     */
    public final MutableLiveData<Boolean> hasCountryList = new MutableLiveData();

    /**
     * Filled in place by applyCountryData, which clears it and then copies the new list, so
     * holders of this reference see the update.
     */
    public final List<PhoneLocalResp> countryPhoneList = new ArrayList();
    /**
     * Supplies the dialing head and the number rule for phone checks; with no value, phone input
     * fails isPhoneNumber and is treated as email.
     */
    public final MutableLiveData<PhoneLocalResp> selectedPhoneResp = new MutableLiveData();
    public final MutableLiveData<String> errorMessage = new MutableLiveData();
    public final MutableLiveData<Boolean> passwordRuleError = new MutableLiveData();
    public final MutableLiveData<Boolean> verifyCodeError = new MutableLiveData();
    public final MutableLiveData<Boolean> passwordMismatch;
    public final MutableLiveData<Boolean> loading;
    /**
     * Set TRUE on results 5041 and 5082 and FALSE on any failed SDK result, so observers see a
     * change of value rather than a fixed error flag.
     */
    public final MutableLiveData<Boolean> requestError;
    /** A reset code passed its check (5041): the reset page then sets the new password. */
    public final MutableLiveData<Boolean> codeInputFinished = new MutableLiveData<>();
    public final MutableLiveData<Boolean> emailLinkSent;
    public final MutableLiveData<Boolean> phoneCodeSent;
    public final MutableLiveData<String> userId;
    public final MutableLiveData<Integer> quota;
    /**
     * Current Rx interval subscription; replaced on each startCountdown and disposed by
     * stopCountdown.
     */
    public Disposable countdownTimer;
    /**
     * Seconds left on the countdown, from countdownTotal down to 0; also forced to 0 whenever the
     * countdown stops.
     */
    public final MutableLiveData<Long> countdownSeconds;
    public final long countdownTotal = 120L;
    public final MutableLiveData<CountryItem> selectedCountry = new MutableLiveData<CountryItem>();
    /**
     * Posted to mainHandler to run checkActivation; removed and reposted with a 2000 ms delay on
     * each failed activation check.
     */
    public final Runnable timeoutRunnable;
    public final MutableLiveData<Boolean> registerSuccess = new MutableLiveData();
    /**
     * Starts at 0 and is passed to FunSDK.GetId, whose return value is then used for every SDK
     * call and for UnRegUser in onCleared.
     */
    public int sdkHandle;
    /**
     * Bound to the looper of the thread that builds the view model, so the activation poll runs on
     * that thread.
     */
    public final Handler mainHandler;
    /**
     * 0 selects the register flow; any other value, or no value, selects the password-reset flow
     * in the methods that read it.
     */
    public final MutableLiveData<Integer> accountType = new MutableLiveData();
    /** The screens' password fields show their text (both eye icons share it). */
    public final MutableLiveData<Boolean> passwordVisible = new MutableLiveData<>(Boolean.FALSE);
    /** The password rule text is shown. */
    public final MutableLiveData<Boolean> passwordRuleVisible = new MutableLiveData<>();

    /**
     * The handle must be obtained before any request, and timeoutRunnable refers to
     * checkActivation so every repost of the same Runnable starts another poll.
     */
    public RegisterViewModel() {
        quota = new MutableLiveData();
        passwordMismatch = new MutableLiveData();
        loading = new MutableLiveData();
        requestError = new MutableLiveData();
        emailLinkSent = new MutableLiveData();
        phoneCodeSent = new MutableLiveData();
        userId = new MutableLiveData();
        countdownSeconds = new MutableLiveData();

        sdkHandle = FunSDK.GetId(sdkHandle, this);
        Looper looper = Looper.myLooper();
        mainHandler = new Handler(looper);
        timeoutRunnable = () -> checkActivation();
    }

    public final MutableLiveData<CountryItem> getSelectedCountry() {

        return selectedCountry;
    }

    /**
     * True only if the country list has loaded, AccountValidator accepts the text as a phone
     * number and the selected country has a non-empty head; any of these missing makes callers
     * treat the input as email.
     */
    public final boolean isPhoneNumber(String userName) {
        if (Boolean.TRUE.equals(hasCountryList.getValue()) && AccountValidator.isPhone(userName)) {
            PhoneLocalResp it = selectedPhoneResp.getValue();
            if (!android.text.TextUtils.isEmpty(it == null ? null : it.getHead())) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final CountryItem getCurrentCountry() {
        return CountryCache.INSTANCE.getSavedCountry(MyApplication.getInstance());
    }

    /**
     * Same rule as the password check in submitRegister, applied to the field's current text.
     */
    public final boolean isPasswordFormatValid(EditText et) {
        return AccountValidator.isPasswordValid(et.getText().toString());
    }

    /**
     * Reports the tracking event, then asks the SDK whether the account in userId is active, using
     * the register check for accountType 0 and the reset check otherwise; the reply comes back as
     * code 5099 or 5202.
     */
    public final void checkActivation() {
        new EventTracker(EventCode.REGISTER_EMAIL_SEND)
                .addParam("email_link_args", userId.getValue())
                .report();
        Integer integer = accountType.getValue();
        if (integer == null || integer != 0) {
            FunSDK.SysCheckResetPasswordIsActivated(sdkHandle, userId.getValue(), 0);
        } else {
            FunSDK.SysCheckUserIsActivated(sdkHandle, userId.getValue(), 0);
        }
    }

    /**
     * Turns on loading, which OnFunSDKResult turns off; only the head and code are sent besides
     * the password, with an empty user name argument.
     */
    public final void registerByPhone(String password, String code, String head) {
        loading.setValue(Boolean.TRUE);
        new EventTracker(EventCode.REGISTER_BY_PHONE)
                .addParam("code", code)
                .report();
        FunSDK.SysRegUserToXM(sdkHandle, "", head, code, DataDecoder.decode(password), 0);
    }

    /**
     * Checks run in a fixed order and the first failure ends the method: empty user name, phone or
     * email format, empty password, confirmation mismatch, password rule, then password equal to
     * user name. Only when all pass is a phone code or email link requested.
     */
    public final void submitRegister(BaseActivity activity, String userName, String password, String passwordConfirm) {
        String str;
        String rule;
        if (StringUtils.isStringNULL(userName)) {
            errorMessage.setValue(FunSDK.TS("fill_Info"));
        } else {
            int i;
            // Phone versus email is decided once here; the flag i (1 for phone, 0 for email) later
            // chooses which request to send.
            boolean isPhone = isPhoneNumber(userName);
            String str2 = null;
            if (isPhone) {
                PhoneLocalResp it = selectedPhoneResp.getValue();
                // A missing selection or rule leaves rule null, and ScreenUtils.isValidPhone
                // receives that null.
                if (it == null || (rule = it.getRule()) == null) {
                    rule = null;
                }

                if (!ScreenUtils.isValidPhone(userName, rule)) {
                    Object[] objArr = new Object[1];
                    PhoneLocalResp selected = selectedPhoneResp.getValue();
                    if (selected != null) {
                        str2 = selected.getHead();
                    }
                    objArr[0] = str2;
                    // The error text is a format string filled with the selected head, or with
                    // null when nothing is selected.
                    str = String.format(FunSDK.TS("TR_Phone_Number_Error"), Arrays.copyOf(objArr, objArr.length));
                    errorMessage.setValue(str);
                    // The tracked error_msg is a fixed literal label rather than the translated
                    // text shown to the user.
                    str2 = "不符合规则的手机号";
                    new EventTracker(EventCode.REGISTER_NEXT_ERROR)
                            .addParam("error_msg", str2)
                            .report();
                    return;
                }
                i = 1;
            } else {
                if (!ScreenUtils.isValidEmail(userName)) {
                    errorMessage.setValue(FunSDK.TS("TR_Input_Correct_Email"));
                    str2 = "不符合规则的邮箱地址";
                    new EventTracker(EventCode.REGISTER_NEXT_ERROR)
                            .addParam("error_msg", str2)
                            .report();
                    return;
                }
                i = 0;
            }
            // Empty password shows an error without a tracking event, unlike the three checks that
            // follow.
            if (StringUtils.isStringNULL(password)) {
                errorMessage.setValue(FunSDK.TS("password_error2"));
            } else if (!StringUtils.contrast(password, passwordConfirm)) {
                errorMessage.setValue(FunSDK.TS("pass_notsame"));
                passwordMismatch.setValue(Boolean.TRUE);
                new EventTracker(EventCode.REGISTER_NEXT_ERROR)
                        .addParam("error_msg", "两次密码不相同")
                        .report();
            } else if (!AccountValidator.isPasswordValid(password)) {
                new EventTracker(EventCode.REGISTER_NEXT_ERROR)
                        .addParam("error_msg", "密码不符合规则")
                        .report();
                passwordRuleError.setValue(Boolean.TRUE);
            } else if (StringUtils.contrast(userName, password)) {
                // Also sets passwordMismatch, so the screen marks the password fields the same way
                // as for differing confirmation.
                errorMessage.setValue(FunSDK.TS("pwd_same_username"));
                passwordMismatch.setValue(Boolean.TRUE);
                new EventTracker(EventCode.REGISTER_NEXT_ERROR)
                        .addParam("error_msg", "账号和密码不能相同")
                        .report();
            } else {
                // Phone registration first sends a code with mask 4, which makes the type "re";
                // email registration sends the password along with the link request.
                if (i != 0) {
                    PhoneLocalResp selected = selectedPhoneResp.getValue();
                    sendPhoneCodeDefault(this, userName, selected != null ? selected.getHead() : null, null, 4, null);
                } else {
                    sendEmailVerification(userName, password);
                }
            }
        }
    }

    /**
     * Builds a signed request from four app config values plus a fresh nonce. APP_MOVECARD counts
     * only when numeric (for example "3" becomes 3, while "x" or empty becomes 0). The reply is
     * then posted to quota.
     */
    public final void fetchQuota() {
        String secret = AppConfig.get(MyApplication.getInstance(), "APP_SECRET");
        String nonce = NonceGenerator.generate();
        String uuid = AppConfig.get(MyApplication.getInstance(), "APP_UUID");
        String key = AppConfig.get(MyApplication.getInstance(), "APP_KEY");
        String moveCard = AppConfig.get(MyApplication.getInstance(), "APP_MOVECARD");
        String signature = HashUtils.buildSignature(uuid, key, secret, nonce, ScreenUtils.isNumeric(moveCard) ? Integer.parseInt(moveCard) : 0);
        // The slash keeps Retrofit's baseUrl ending in '/', which Retrofit requires.
        String url = CountryManager.INSTANCE.getAmsUrl() + '/';

        // A new Retrofit instance is built for each call; enqueue makes it asynchronous, so quota
        // changes later, and only if the call succeeds.
        new Retrofit.Builder()
                .baseUrl(url)
                .build()
                .create(CloudApi.class)
                .requestExpireTime(uuid, key, "v1", nonce, signature)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure is only logged; quota keeps its previous value.
                        Logger.d("tag1", "请求过期时间失败 = " + t.getMessage());

                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A null body (for example an unsuccessful HTTP status) leaves quota
                        // unchanged.
                        ResponseBody body = response.body();
                        if (body != null) {
                            try {
                                // The body is URL-decoded before JSON parsing; any exception from
                                // reading, decoding or parsing is printed and swallowed.
                                String str = URLDecoder.decode(body.string(), "UTF-8");
                                BaseResponse resp = new Gson().fromJson(str, BaseResponse.class);
                                if (resp.getData() != null) {
                                    // data may arrive as a decimal string, so it is parsed as a
                                    // float and truncated: "15.0" or "15.9" both give 15.
                                    int num = (int) Float.parseFloat(resp.getData().toString());
                                    // postValue is used because it can be called from any thread,
                                    // unlike setValue.
                                    RegisterViewModel.this.getQuota().postValue(num);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Every SDK reply comes here; loading is cleared first whatever the outcome, and message.what
     * holds the request's code and arg1 a negative value on failure.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        loading.setValue(Boolean.FALSE);
        if (message.arg1 < 0) {
            switch (message.what) {
                // For these two codes a failure is not shown to the user: the poll is rescheduled,
                // so checkActivation repeats every 2 s until a success reply removes the callback.
                case 5099:
                case 5202:
                    // activation not confirmed yet, poll again later
                    mainHandler.removeCallbacks(timeoutRunnable);
                    mainHandler.postDelayed(timeoutRunnable, 2000L);
                    break;
                default:
                    // Any other failure goes to ErrorReporter for display with the code, error
                    // value and SDK string, and the tracking event records both numbers as
                    // strings.
                    ErrorReporter.getInstance().showError(message.what, message.arg1, msgContent.str, false);
                    requestError.setValue(Boolean.FALSE);
                    // An empty string is published here, while ErrorReporter shows the error
                    // itself.
                    errorMessage.setValue("");
                    new EventTracker(EventCode.REGISTER_SUBMIT_ERROR)
                            .addParam("error_code", "" + message.arg1)
                            .addParam("request_code", "" + message.what)
                            .report();
            }
            // The return value is 0 on both the failure and success paths.
            return 0;
        }

        // Codes not listed below are ignored apart from the cleared loading flag.
        switch (message.what) {
            case 5011:
                ToastUtils.show(FunSDK.TS("Register_Success"));
                registerSuccess.setValue(Boolean.TRUE);
                break;
            case 5015:
                emailLinkSent.setValue(Boolean.TRUE);
                break;
            case 5016:
                phoneCodeSent.setValue(Boolean.TRUE);
                break;
            // Publishes both requestError and codeInputFinished as TRUE; the field documentation
            // ties codeInputFinished to the reset page.
            case 5041:
                requestError.setValue(Boolean.TRUE);
                codeInputFinished.setValue(Boolean.TRUE);
                break;
            case 5042:
                ToastUtils.show(FunSDK.TS("Register_Success"));
                registerSuccess.setValue(Boolean.TRUE);
                break;
            case 5082:
                requestError.setValue(Boolean.TRUE);
                break;

            // Stores the user id for later activation polling: in the register flow the raw SDK
            // string is used, otherwise it is read from JSON as EmailResult; a parse error leaves
            // userId as it was.
            case 5097:
            case 5201:
                Integer integer = accountType.getValue();
                if (integer == null || integer != 0) {
                    try {
                        userId.setValue(new Gson().fromJson(msgContent.str, EmailResult.class).getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    userId.setValue(msgContent.str);
                }
                break;
            // Success for the activation check: stops further polling, shows the reset or register
            // toast by accountType, then reports success.
            case 5099:
            case 5202:
                mainHandler.removeCallbacks(timeoutRunnable);
                Integer type = accountType.getValue();
                if (type == null || type != 0) {
                    ToastUtils.show(FunSDK.TS("Reset_S"));
                } else {
                    ToastUtils.show(FunSDK.TS("Register_Success"));
                }
                registerSuccess.setValue(Boolean.TRUE);
                break;
        }


        return 0;
    }

    /**
     * The password is only sent in the register flow (accountType 0); the reset link needs only
     * the user name. Results come back as SDK replies.
     */
    public final void sendEmailVerification(String userName, String password) {
        loading.setValue(Boolean.TRUE);
        Integer integer = accountType.getValue();
        if (integer == null || integer != 0) {
            FunSDK.SysSendEmailLinkToResetPassword(sdkHandle, userName, 0);
        } else {
            new EventTracker(EventCode.REGISTER_BY_EMAIL_VF_CODE)
                    .report();
            FunSDK.SysSendEmailLinkToRegisterUser(sdkHandle, userName, password, 0);
        }

    }

    /**
     * When head is present the number is sent as head and user name joined by a colon, for example
     * head "33" and "612345678" give "33:612345678"; without a head the user name is used alone.
     * The result is passed through DataDecoder.decode before sending.
     */
    public final void sendPhoneCode(String userName, String head, String type) {
        String userNameToSend;
        if (head != null) {
            Object[] objArr = new Object[2];
            objArr[0] = head;
            objArr[1] = userName;
            userNameToSend = String.format("%s:%s", Arrays.copyOf(objArr, 2));
        } else {
            userNameToSend = String.valueOf(userName);
        }


        loading.setValue(Boolean.TRUE);
        new EventTracker(EventCode.REGISTER_BY_PHONE_VF_CODE)
                .addParam("type", type)
                .report();
        // type is forwarded unchanged: the register flow passes "re" and the forgotten-password
        // flow passes "fp".
        FunSDK.SysSendGlobalPhoneCode(sdkHandle, DataDecoder.decode(userNameToSend), type, 0);

    }

    // default-argument form of sendPhoneCode: bit 4 set means type defaults to "re"
    public static void sendPhoneCodeDefault(RegisterViewModel viewModel, String userName, String head, String type, int mask, Object marker) {
        // Any other mask value passes type through unchanged; marker is not read.
        viewModel.sendPhoneCode(userName, head, (mask & 4) != 0 ? "re" : type);
    }

    /**
     * Disposes any running countdown first, so calling this twice never leaves two timers updating
     * countdownSeconds.
     */
    public final void startCountdown() {
        Disposable disposable = countdownTimer;
        if (disposable != null) {
            stopCountdown();
        }

        // The interval emits 0, 1, 2, … one second apart, and each tick is handled on the main
        // thread by onCountdownTick.
        countdownTimer = Observable.interval(1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(it -> onCountdownTick(this, it));


    }

    /**
     * Sets countdownSeconds to 0 even when no timer exists; countdownTimer keeps pointing at the
     * disposed subscription.
     */
    public final void stopCountdown() {
        Disposable disposable = countdownTimer;
        if (disposable != null) {
            disposable.dispose();
        }

        countdownSeconds.setValue(0L);
    }

    /**
     * Stops the countdown and any pending activation poll, and leaves the SDK, so none of them
     * runs after the view model is cleared.
     */
    @Override
    public void onCleared() {
        // stopCountdown writes countdownSeconds with setValue, so this must run on the main
        // thread; UnRegUser comes last, after the pending poll is removed.
        super.onCleared();
        stopCountdown();
        mainHandler.removeCallbacks(timeoutRunnable);
        FunSDK.UnRegUser(sdkHandle);
    }

    /**
     * Grey from resources when the password meets AccountValidator's rule, otherwise opaque red
     * (ARGB 0xFFFF0000).
     */
    public final void updatePasswordTextColor(EditText et) {
        boolean isValid = AccountValidator.isPasswordValid(et.getText().toString());
        int color = isValid ? et.getContext().getResources().getColor(R.color.color_8A8A8A) : 0xFFFF0000;
        et.setTextColor(color);
    }

    /**
     * Needs a code of at least 6 characters: "12345" or an empty code shows input_code; "123456"
     * turns on loading and sends the check, whose success arrives as code 5041.
     */
    public final void verifyResetCode(String userName, String resetCode) {
        if (!TextUtils.isEmpty(resetCode)) {

            if (resetCode.length() >= 6) {
                loading.setValue(Boolean.TRUE);
                FunSDK.CheckResetCodeXM(sdkHandle, DataDecoder.decode(userName), resetCode, 0);
                return;
            }
        }
        errorMessage.setValue(FunSDK.TS("input_code"));
    }


    /**
     * Uses the same phone or email decision as submitRegister, but only returns the verdict and
     * never sets an error.
     */
    public final boolean isAccountValid(String input) {
        String rule;

        // Only a null input is rejected here; an empty string still goes through the phone or
        // email check.
        if (input == null) {
            return false;
        }
        if (isPhoneNumber(input)) {
            PhoneLocalResp value = selectedPhoneResp.getValue();
            if (value == null) {
                rule = null;
            } else {
                rule = value.getRule();
            }

            return ScreenUtils.isValidPhone(input, rule);
        } else {
            return ScreenUtils.isValidEmail(input);
        }
    }

    /**
     * Shows the same messages as submitRegister's account checks without tracking events; valid
     * input clears the error with postValue, so the clear is queued and lands after any pending
     * setValue.
     */
    public final void checkAccountInput(String input) {
        String message;
        if (StringUtils.isStringNULL(input)) {
            this.errorMessage.setValue(FunSDK.TS("fill_Info"));
            return;
        }
        boolean isPhone = isPhoneNumber(input);
        if (isPhone) {

            PhoneLocalResp resp = this.selectedPhoneResp.getValue();

            if (!ScreenUtils.isValidPhone(input, resp == null ? null : resp.getRule())) {

                Object[] objArr = new Object[1];
                PhoneLocalResp selected = this.selectedPhoneResp.getValue();

                objArr[0] = selected == null ? null : selected.getHead();
                message = String.format(FunSDK.TS("TR_Phone_Number_Error"), Arrays.copyOf(objArr, 1));
                this.errorMessage.setValue(message);
                return;
            }
            this.errorMessage.postValue("");
            return;
        }

        if (!ScreenUtils.isValidEmail(input)) {

            this.errorMessage.setValue(FunSDK.TS("TR_Input_Correct_Email"));
            return;
        }
        this.errorMessage.postValue("");
    }


    /**
     * The saved country takes priority; with none saved, the selected response is converted,
     * otherwise the fallback region; if all three are missing selectedCountry keeps its old value.
     */
    public final void applyCountryData(List<? extends PhoneLocalResp> list, PhoneLocalResp selected, RegionBean fallback) {
        CountryItem saved = getCurrentCountry();
        if (saved == null) {
            if (selected != null) {
                CountryItem item = CountryCache.INSTANCE.toCountryItem(selected);
                selectedCountry.setValue(item);
            } else if (fallback != null) {
                selectedCountry.setValue(fallback.toPhoneLocalResp());
            }
        } else {
            selectedCountry.setValue(saved);
        }
        // A null list keeps the previous countryPhoneList; an empty list clears it.
        if (list != null) {
            getCountryPhoneList().clear();
            getCountryPhoneList().addAll(list);
        }
        // The value written back is the country now selected.
        CountryCache.INSTANCE.saveCountry(selectedCountry.getValue());
        // null when no list came in, TRUE for a non-empty list, FALSE for an empty one; only TRUE
        // allows phone numbers in isPhoneNumber.
        hasCountryList.setValue(list == null ? null : Boolean.valueOf(!list.isEmpty()));
    }

    public final void loadCountryList(BaseActivity activity) {
        // The callback receives four values; the second list is not passed on to applyCountryData.
        QuariMexCache.getInstance(activity).requestRegionInfo((list, country, countries, zone) -> onCountryData(RegisterViewModel.this, list, country, countries, zone));
    }

    /**
     * Checks the network first, showing a dialog when getNetworkState returns 0, then the user
     * name. A valid phone number gets a code of type "fp"; a valid email gets a reset link with an
     * empty password.
     */
    public final void submitForgetPassword(BaseActivity activity, String userName) {
        String str;
        String rule;
        if (NetworkUtils2.getNetworkState(activity) == 0) {
            CommonDialog.showFeedbackDialog(activity, FunSDK.TS("net_disabled"), false);
        } else if (StringUtils.isStringNULL(userName)) {
            errorMessage.setValue(FunSDK.TS("fill_Info"));
        } else {
            int i;
            boolean isPhone = isPhoneNumber(userName);
            String str2 = null;
            // Format failures show the translated message and report a fixed label under
            // FORGET_PASSWORD_NEXT_ERROR, then return before any request.
            if (isPhone) {
                PhoneLocalResp it = selectedPhoneResp.getValue();
                if (it == null || (rule = it.getRule()) == null) {
                    rule = null;
                }

                if (!ScreenUtils.isValidPhone(userName, rule)) {
                    str = FunSDK.TS("TR_Phone_Number_Error");
                    Object[] objArr = new Object[1];
                    PhoneLocalResp selected = selectedPhoneResp.getValue();
                    if (selected != null) {
                        str2 = selected.getHead();
                    }
                    objArr[0] = str2;
                    str = String.format(str, Arrays.copyOf(objArr, objArr.length));
                    errorMessage.setValue(str);
                    str2 = "手机格式不对";
                    new EventTracker(EventCode.FORGET_PASSWORD_NEXT_ERROR)
                            .addParam("error_msg", str2)
                            .report();
                    return;
                }
                i = 1;
            } else if (!ScreenUtils.isValidEmail(userName)) {
                errorMessage.setValue(FunSDK.TS("TR_Input_Correct_Email"));
                str2 = "邮箱格式不对";
                new EventTracker(EventCode.FORGET_PASSWORD_NEXT_ERROR)
                        .addParam("error_msg", str2)
                        .report();
                return;
            } else {
                i = 0;
            }

            if (i != 0) {
                PhoneLocalResp selected = selectedPhoneResp.getValue();
                sendPhoneCode(userName, selected != null ? selected.getHead() : null, "fp");
            } else {
                sendEmailVerification(userName, "");
            }
        }
    }

    /**
     * Validates in order: reset code present, password present, confirmation equal, password rule.
     * Missing values post their errors with postValue while the other branches use setValue. The
     * reset code is only checked for presence here and is not part of the ResetPwdXM call.
     */
    public final void submitResetPassword(BaseActivity activity, String userName, String resetCode, String password, String passwordConfirm) {
        String str2;

        if (TextUtils.isEmpty(resetCode)) {
            errorMessage.postValue(FunSDK.TS("EE_ACCOUNT_VERIFICATION_CODE_IS_EMPTY"));
        } else if (StringUtils.isStringNULL(password)) {
            errorMessage.postValue(FunSDK.TS("password_error2"));
        } else if (!StringUtils.contrast(password, passwordConfirm)) {
            errorMessage.postValue(FunSDK.TS("pass_notsame"));
            passwordMismatch.setValue(Boolean.TRUE);
            new EventTracker(EventCode.FORGET_PASSWORD_NEXT_ERROR)
                    .addParam("error_msg", "两次密码不相同")
                    .report();

        } else if (!AccountValidator.isPasswordValid(password)) {
            passwordRuleError.setValue(Boolean.TRUE);
            str2 = "密码不符合规则";

            new EventTracker(EventCode.FORGET_PASSWORD_NEXT_ERROR)
                    .addParam("error_msg", str2)
                    .report();

        } else {
            // Clears any earlier error before sending; success comes back as code 5042, which
            // reports registerSuccess.
            errorMessage.setValue("");
            loading.setValue(Boolean.TRUE);

            FunSDK.ResetPwdXM(sdkHandle, DataDecoder.decode(userName), password, 0);
        }
    }

    /**
     * Static bridge used by loadCountryList's callback; it drops the second list and hands the
     * rest to applyCountryData.
     */
    public static final void onCountryData(RegisterViewModel viewModel, List list, PhoneLocalResp phoneLocalResp, List list1, RegionBean regionBean) {
        viewModel.applyCountryData(list, phoneLocalResp, regionBean);
    }

    /**
     * Static entry that runs one activation check immediately, outside the 2-second repost cycle.
     */
    public static final void runActivationCheck(RegisterViewModel viewModel) {
        viewModel.checkActivation();
    }

    public static final class Companion {
        public Companion() {
        }
    }

    /**
     * Returns the live list itself, so callers see in-place updates from applyCountryData.
     */
    public final List<PhoneLocalResp> getCountryPhoneList() {
        return countryPhoneList;
    }

    public final MutableLiveData<Integer> getQuota() {
        return quota;
    }

    public final MutableLiveData<String> getUserId() {
        return userId;
    }

    public final MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public final MutableLiveData<Boolean> getPhoneCodeSent() {
        return phoneCodeSent;
    }

    public final MutableLiveData<Integer> getAccountType() {
        return accountType;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<Boolean> getVerifyCodeError() {
        return verifyCodeError;
    }

    public final MutableLiveData<Boolean> getPasswordRuleError() {
        return passwordRuleError;
    }

    public final MutableLiveData<Boolean> getRegisterSuccess() {
        return registerSuccess;
    }

    public final MutableLiveData<PhoneLocalResp> getSelectedPhoneResp() {
        return selectedPhoneResp;
    }

    public final MutableLiveData<Boolean> getEmailLinkSent() {
        return emailLinkSent;
    }

    public final MutableLiveData<Long> getCountdownSeconds() {
        return countdownSeconds;
    }

    public final MutableLiveData<Boolean> getRequestError() {
        return requestError;
    }

    public final MutableLiveData<Boolean> getCodeInputFinished() {
        return codeInputFinished;
    }

    public final MutableLiveData<Boolean> getPasswordMismatch() {
        return passwordMismatch;
    }

    public final MutableLiveData<Boolean> getHasCountryList() {
        return hasCountryList;
    }

    public final MutableLiveData<Boolean> getPasswordVisible() {
        return passwordVisible;
    }

    public final MutableLiveData<Boolean> getPasswordRuleVisible() {
        return passwordRuleVisible;
    }

    /**
     * Tick n publishes countdownTotal minus n: tick 0 (after 1 s) shows 120, tick 119 shows 1. At
     * tick 120 the timer is disposed and 0 is set twice, once by stopCountdown and once by the
     * subtraction below.
     */
    public static final void onCountdownTick(RegisterViewModel viewModel, Long it) {
        if (it != null && it.longValue() == viewModel.countdownTotal) {
            viewModel.stopCountdown();
        }
        MutableLiveData<Long> mutableLiveData = viewModel.countdownSeconds;
        long mCountdownTotal = viewModel.countdownTotal;

        // it is unboxed here, so a null tick would throw; the interval always supplies a value.
        mutableLiveData.setValue(mCountdownTotal - it);
    }

}
