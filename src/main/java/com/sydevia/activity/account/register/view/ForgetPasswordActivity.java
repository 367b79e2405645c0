/*
 * Drives a forgot-password screen where the user types a phone number or email, may pick a
 * country, and submits through RegisterViewModel. bindListeners wires the listeners and LiveData
 * observers before initCountrySelector posts the initial values, so those values find their
 * observers in place. A country chosen at start or returned from SelectCountryActivity flows
 * through selectedCountry into selectedPhoneResp. That entry drives the hint, the text colour and
 * the area code passed on. The view model then signals the next step through phoneCodeSent or
 * userId, and each opens a different follow-up activity.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.see.iot.R;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.widget.SimpleTextWatcher;

import java.util.Objects;

import app.event.EventCode;
import app.event.EventTracker;

import base.BaseBindingActivity;

import app.binding.ActivityForgetPasswordBinding;

import loading.LoadingDialogHelper;

import app.common.AppConfig;
import app.common.ViewUtils;

import app.register.RegisterViewModel;

public final class ForgetPasswordActivity extends BaseBindingActivity<ActivityForgetPasswordBinding, RegisterViewModel> {
    /**
     * True only while etUsername holds focus; refreshClearButton needs it together with non-empty
     * text before it shows the clear icon.
     */
    public boolean emailFocused;

    public ForgetPasswordActivity() {
        super(BindingInflater.INSTANCE, RegisterViewModel.class);
    }

    @Override
    public void initViews() {
        // Listeners and observers are bound first, so the values that initCountrySelector posts
        // next reach registered observers.
        bindListeners();
        initCountrySelector();
        // The keyboard is raised after a 500 ms delay on the current thread's looper; with no
        // looper the request is skipped and no keyboard appears.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            new Handler(looper).postDelayed(() -> KeyboardUtils.showSoftInput(getBinding().etUsername), 500);
        }
    }

    @Override
    public boolean isTranslucentStatus() {
        return true;
    }

    public final void initCountrySelector() {
        // With SUPPORT_GLOBAL_TEL off, the country row is hidden and the hint asks for an email
        // only; the same flag decides in bindListeners whether the hint observers are registered
        // at all.
        boolean supportGlobalTel = AppConfig.isEnabled(this, "SUPPORT_GLOBAL_TEL");
        if (supportGlobalTel) {
            ViewUtils.setVisible(getBinding().clSelectCountry, true);
            getBinding().etUsername.setHint(FunSDK.TS("TR_REGISTER_Input_Phone_Email"));
        } else {
            ViewUtils.setVisible(getBinding().clSelectCountry, false);
            getBinding().etUsername.setHint(FunSDK.TS("TR_Input_Email"));
        }

        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.loadCountryList(this);
        }

        // Posts 1 as the account type; postValue hands the value to the main thread later instead
        // of setting it immediately.
        RegisterViewModel accountType = getViewModel();
        if (accountType != null) {
            MutableLiveData<Integer> accountTypeData = accountType.getAccountType();
            if (accountTypeData != null) {
                accountTypeData.postValue(1);
            }
        }

        // The country from getCurrentCountry is pushed into selectedCountry only when it is
        // non-null, which triggers the observer that fills the country name, area code and
        // matching phone entry.
        RegisterViewModel selectedItemVm = getViewModel();
        CountryItem countryItem = selectedItemVm == null ? null : selectedItemVm.getCurrentCountry();
        if (countryItem != null) {
            RegisterViewModel selectedVm = getViewModel();
            if (selectedVm != null) {
                MutableLiveData<CountryItem> selectedCountryData = selectedVm.getSelectedCountry();
                if (selectedCountryData != null) {
                    selectedCountryData.postValue(countryItem);
                }
            }
        }
    }

    public final void bindListeners() {
        getBinding().ivBack.setOnClickListener(v -> finish());
        // Clearing the text fires the text watcher, which hides the clear icon again.
        getBinding().ivClear.setOnClickListener(v -> getBinding().etUsername.setText(""));

        // Each edit re-evaluates whether the clear icon is visible and re-checks validity to
        // colour the text.
        getBinding().etUsername.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onInputChanged(String text) {
                refreshClearButton();
                refreshInputTextColor();
            }
        });

        // Any focus change rewrites emailFocused, so leaving the field hides the clear icon even
        // when text remains.
        getBinding().etUsername.setOnFocusChangeListener((v, hasFocus) -> {
            emailFocused = v == getBinding().etUsername && hasFocus;
            refreshClearButton();
        });

        // The current selection, if there is one, travels to the picker as the countryItem extra;
        // the chosen item comes back through onActivityResult.
        getBinding().clSelectCountry.setOnClickListener(v -> {
            Intent intent = new Intent(ForgetPasswordActivity.this, SelectCountryActivity.class);
            RegisterViewModel vm = getViewModel();
            if (vm != null) {
                LiveData<CountryItem> selectedLiveData = vm.getSelectedCountry();
                if (selectedLiveData != null) {
                    CountryItem current = selectedLiveData.getValue();
                    if (current != null) {
                        intent.putExtra("countryItem", current);
                    }
                }
            }
            // Request code 200: result handled in onActivityResult
            startActivityForResult(intent, 200);
            new EventTracker(EventCode.CLICK_FORGET_PASSWORD_SELECT_COUNTRY).report();
        });

        getBinding().btnNext.setOnClickListener(v -> {
            new EventTracker(EventCode.CLICK_FORGET_PASSWORD_TO_NEXT).report();
            String username = getBinding().etUsername.getText().toString();
            RegisterViewModel vm = getViewModel();
            // Clearing the error with setValue runs the error observer at once, hiding any old
            // message before the new submission.
            MutableLiveData<String> errorData = vm == null ? null : vm.getErrorMessage();
            if (errorData != null) {
                errorData.setValue("");
            }

            RegisterViewModel vm2 = getViewModel();
            if (vm2 != null) {
                vm2.submitForgetPassword(this, username);
            }
        });

        // These two observers exist only with SUPPORT_GLOBAL_TEL on; otherwise the hint from
        // initCountrySelector stays fixed and selectedPhoneResp changes do not recolour the text.
        if (AppConfig.isEnabled(this, "SUPPORT_GLOBAL_TEL")) {
            RegisterViewModel vm = getViewModel();
            if (vm != null) {
                LiveData<Boolean> supportLiveData = vm.getHasCountryList();
                if (supportLiveData != null) {
                    supportLiveData.observe(this, support -> updateHint());
                }
            }
            RegisterViewModel phoneVm = getViewModel();
            if (phoneVm != null) {
                LiveData<PhoneLocalResp> phoneResultLiveData = phoneVm.getSelectedPhoneResp();
                if (phoneResultLiveData != null) {
                    phoneResultLiveData.observe(this, resp -> {
                        updateHint();
                        refreshInputTextColor();
                    });
                }
            }
        }

        RegisterViewModel vm = getViewModel();
        if (vm != null) {
            LiveData<String> errorMsgLiveData = vm.getErrorMessage();
            if (errorMsgLiveData != null) {
                // A null or empty message hides the error label; any other text shows it.
                errorMsgLiveData.observe(this, errMsg -> {
                    getBinding().tvErrorMsg.setText(errMsg);
                    ViewUtils.setVisible(getBinding().tvErrorMsg, !TextUtils.isEmpty(errMsg));
                });
            }
        }

        RegisterViewModel vm2 = getViewModel();
        // Loading is forced to false before observing, so the first delivered value dismisses the
        // dialog rather than showing a stale one.
        MutableLiveData<Boolean> isLoadingLiveData = vm2 == null ? null : vm2.getLoading();
        if (isLoadingLiveData != null) {
            isLoadingLiveData.setValue(false);
        }
        RegisterViewModel vm3 = getViewModel();
        if (vm3 != null) {
            LiveData<Boolean> isShowLoadingLiveData = vm3.getLoading();
            if (isShowLoadingLiveData != null) {
                isShowLoadingLiveData.observe(this, isLoading -> {
                    if (isLoading) {
                        LoadingDialogHelper.getInstance(ForgetPasswordActivity.this).show();
                    } else {
                        LoadingDialogHelper.getInstance(ForgetPasswordActivity.this).dismiss();
                    }
                });
            }
        }

        RegisterViewModel vm4 = getViewModel();
        if (vm4 != null) {
            LiveData<CountryItem> selectedCountryLiveData = vm4.getSelectedCountry();
            if (selectedCountryLiveData != null) {
                // Maps the chosen country to the phone entry whose remark equals the country's
                // index, then publishes that entry as selectedPhoneResp.
                selectedCountryLiveData.observe(this, countryItem -> {
                    RegisterViewModel viewModel = getViewModel();
                    PhoneLocalResp matchedItem = null;
                    if (viewModel != null) {
                        Iterable<PhoneLocalResp> countries = viewModel.getCountryPhoneList();
                        if (countries != null) {
                            // The loop does not stop on a match, so the last matching entry wins:
                            // with remarks A, B, A and index A, the third entry is kept. A null
                            // country matches entries with a null remark, and no match leaves
                            // null.
                            for (PhoneLocalResp item : countries) {
                                boolean isMatched = Objects.equals(countryItem == null ? null : countryItem.getIndex(), item.getRemark());
                                if (isMatched) {
                                    matchedItem = item;
                                }
                            }
                        }
                    }

                    getBinding().tvCountryName.setText(countryItem == null ? null : countryItem.getName());
                    String areaCode = countryItem == null ? null : countryItem.getAreaCode();
                    // A missing area code shows as empty text instead of null.
                    getBinding().tvAreaCode.setText(areaCode == null ? "" : areaCode);
                    RegisterViewModel phoneVm2 = getViewModel();
                    MutableLiveData<PhoneLocalResp> phoneResult = phoneVm2 == null ? null : phoneVm2.getSelectedPhoneResp();
                    if (phoneResult != null) {
                        // setValue notifies the phone-response observer synchronously, updating
                        // the hint and colour whenever that observer is registered.
                        phoneResult.setValue(matchedItem);
                    }
                });
            }
        }

        RegisterViewModel vm5 = getViewModel();
        if (vm5 != null) {
            LiveData<Boolean> navigateLiveData = vm5.getPhoneCodeSent();
            if (navigateLiveData instanceof MutableLiveData) {
                // Passes false before observing, so a leftover true does not reopen code entry.
                ((MutableLiveData<Boolean>) navigateLiveData).setValue(false);
            }
            if (navigateLiveData != null) {
                // On true, clears the error label and opens InputVFCodeActivity with the typed
                // username and the selected entry's head as areaCode; areaCode is null when no
                // entry is selected.
                navigateLiveData.observe(this, isJump -> {
                    if (isJump) {
                        getBinding().tvErrorMsg.setText("");
                        ViewUtils.setVisible(getBinding().tvErrorMsg, false);
                        Intent intent = new Intent(ForgetPasswordActivity.this, InputVFCodeActivity.class);
                        intent.putExtra("username", getBinding().etUsername.getText().toString());
                        RegisterViewModel vm6 = getViewModel();
                        String areaCode = null;
                        if (vm6 != null) {
                            LiveData<PhoneLocalResp> viewModelSelected = vm6.getSelectedPhoneResp();
                            if (viewModelSelected != null) {
                                PhoneLocalResp resp = viewModelSelected.getValue();
                                if (resp != null) {
                                    areaCode = resp.getHead();
                                }
                            }
                        }
                        intent.putExtra("areaCode", areaCode);
                        startActivity(intent);
                    }
                });
            }
        }

        RegisterViewModel vm6 = getViewModel();
        // userId is reset to empty before observing, for the same reason as loading; only a
        // non-empty value opens the email-link screen.
        MutableLiveData<String> linkVfCodeLiveData = vm6 == null ? null : vm6.getUserId();
        if (linkVfCodeLiveData != null) {
            linkVfCodeLiveData.setValue("");
        }
        RegisterViewModel vm7 = getViewModel();
        if (vm7 != null) {
            LiveData<String> linkVfCodeLiveData2 = vm7.getUserId();
            if (linkVfCodeLiveData2 != null) {
                linkVfCodeLiveData2.observe(this, vfCode -> {
                    if (!TextUtils.isEmpty(vfCode)) {
                        // Opens RegisterEmailLinkActivity with linkType 1, the typed text as
                        // email, the received value as linkVFCode and the same areaCode lookup as
                        // the code-entry path.
                        Intent intent = new Intent(ForgetPasswordActivity.this, RegisterEmailLinkActivity.class);
                        intent.putExtra("linkType", 1);
                        intent.putExtra("email", getBinding().etUsername.getText().toString());
                        intent.putExtra("linkVFCode", vfCode);
                        RegisterViewModel viewModelSelected = getViewModel();
                        String areaCode = null;
                        if (viewModelSelected != null) {
                            LiveData<PhoneLocalResp> viewModelSelectedLiveData = viewModelSelected.getSelectedPhoneResp();
                            if (viewModelSelectedLiveData != null) {
                                PhoneLocalResp resp = viewModelSelectedLiveData.getValue();
                                if (resp != null) {
                                    areaCode = resp.getHead();
                                }
                            }
                        }
                        intent.putExtra("areaCode", areaCode);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Colours the input grey only when the view model judges the text valid; a false result and a
     * missing view model both give red.
     */
    public final void refreshInputTextColor() {
        String textInput = getBinding().etUsername.getText().toString();
        RegisterViewModel vm = getViewModel();
        Boolean isValid = vm == null ? null : Boolean.valueOf(vm.isAccountValid(textInput));
        getBinding().etUsername.setTextColor(Objects.equals(Boolean.TRUE, isValid) ? getResources().getColor(R.color.color_8A8A8A) : Color.RED);
    }

    public final void refreshClearButton() {
        ImageView clear = getBinding().ivClear;
        ViewUtils.setVisible(clear, !TextUtils.isEmpty(getBinding().etUsername.getText().toString()) && emailFocused);
    }

    /**
     * Uses the phone-or-email hint only when hasCountryList is true and the selected phone entry
     * has a non-empty head; every other case, including no selected entry, falls back to the email
     * hint.
     */
    public final void updateHint() {
        EditText editUser = getBinding().etUsername;
        RegisterViewModel vm = getViewModel();
        boolean support = false;
        if (vm != null) {
            LiveData<Boolean> supportLiveData = vm.getHasCountryList();
            if (supportLiveData != null) {
                support = Objects.equals(Boolean.TRUE, supportLiveData.getValue());
            }
        }
        if (support) {
            RegisterViewModel vm2 = getViewModel();
            String areaCode = null;
            if (vm2 != null) {
                LiveData<PhoneLocalResp> supportLiveData = vm2.getSelectedPhoneResp();
                if (supportLiveData != null) {
                    PhoneLocalResp resp = supportLiveData.getValue();
                    if (resp != null) {
                        areaCode = resp.getHead();
                    }
                }
            }
            if (!TextUtils.isEmpty(areaCode)) {
                editUser.setHint(FunSDK.TS("TR_REGISTER_Input_Phone_Email"));
            } else {
                editUser.setHint(FunSDK.TS("TR_Input_Email"));
            }
        } else {
            editUser.setHint(FunSDK.TS("TR_Input_Email"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled picker leaves the selection unchanged; a result
        // without a countryItem extra is ignored as well.
        if (200 == requestCode && -1 == resultCode) {
            CountryItem item = (CountryItem) (data == null ? null : data.getSerializableExtra("countryItem"));
            if (item != null) {
                RegisterViewModel vm = getViewModel();
                if (vm != null) {
                    MutableLiveData<CountryItem> itemLiveData = vm.getSelectedCountry();
                    if (itemLiveData != null) {
                        // Posting the item reruns the selected-country observer, which refreshes
                        // the name, the area code and the matched phone entry.
                        itemLiveData.postValue(item);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard that initViews raised when the screen goes away.
        KeyboardUtils.hideSoftInput(this);
    }
}
