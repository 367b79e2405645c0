/*
 * A form for the account-binding step that reads a username and password, validates them and
 * passes them to BindOtherAccount.bindAccount. On creation it binds its views and asks
 * QuariMexCache for region data. The callback keeps the local phone region and builds a dropdown
 * of country numbers, and a choice made there comes back through onPhoneLocalSelected. When a
 * phone rule exists and the username matches the selected country's rule, the country number is
 * prefixed before sending. Credentials passed in by the activity wait in the pending fields until
 * onResume fills the form and submits it.
 */
package com.sydevia.activity.account;

import codec.DataDecoder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import country.AlarmVoicePresenter;
import country.WindowIndexListener;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.PhoneCodePopup;

import java.util.List;

import app.common.AccountValidator;
import ib.ScreenUtils;
import quarimex.QuariMexCache;

public class BindOtherAccountFragment extends Fragment implements View.OnClickListener,
        WindowIndexListener {


    public View rootView;// 布局
    public EditText usernameInput;
    public EditText passwordInput;
    public BtnColorBK confirmButton;
    public TextView countryCodeText;
    public androidx.recyclerview.widget.RecyclerView countryList;
    /**
     * Stays null until region data arrives, which is why the click and dismiss handlers check it.
     */
    public PhoneCodePopup countryPopup;
    public ButtonCheck countryButton;
    public LinearLayout countryLayout;
    public AlarmVoicePresenter countryAdapter;
    /**
     * Set in loadRegions during onCreateView. Both handleWrongCredentials and onClick call
     * hasPhoneRule on it.
     */
    public QuariMexCache regionLoader;
    /**
     * Its number and phone rule are applied on submit. While it is null, no prefix is added.
     */
    public PhoneLocalResp selectedCountry;
    public String pendingPassword;
    public String pendingUsername;


    /**
     * Sets countryButton back to 0 when the popup closes, undoing the 1 set when it opens.
     */
    private void resetCountryButton() {
        countryButton.setBtnValue(0);
    }

    // phone region info callback — store the local phone region and show country popup
    private void onRegionsLoaded(List<PhoneLocalResp> countryNumList,
                                 PhoneLocalResp localPhone,
                                 List<RegionBean> regions,
                                 RegionBean currentRegion) {
        selectedCountry = localPhone;

        // Only the phone list and the local phone are used here; regions and currentRegion are
        // ignored.
        showCountryPopup(countryNumList, localPhone);
    }

    // country layout click — show the popup and mark the button checked
    private void onCountryLayoutClick(View v) {
        if (countryPopup != null) {
            // Opens below countryLayout, offset 20 pixels downward.
            countryPopup.showAsDropDown(countryLayout, 0, 20);
            countryButton.setBtnValue(1);
        }
    }


    /**
     * Called by the activity for error -604000. It returns true only when a phone rule exists and
     * the trimmed username passes isNumber; in that case it first shows the phone-or-password
     * dialog and reveals the country row. It returns false in all other cases, and the activity
     * then reports the error generically.
     */
    public boolean handleWrongCredentials() {
        String userName = usernameInput.getText().toString().trim();
        boolean shouldShowInlineError = regionLoader.hasPhoneRule()
                && ScreenUtils.isNumber(userName);
        if (shouldShowInlineError) {
            CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("TR_Phone_Number_Or_Password_Error"),null);
            countryLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Only stores the values, because the fragment's views may not exist yet right after the
     * activity commits the transaction.
     */
    public void setPendingCredentials(String username, String password) {
        pendingUsername = username;
        pendingPassword = password;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both values must be set. The form is filled and submitted once, then the pending pair is
        // cleared so a later onResume does not submit again.
        if (pendingUsername != null && pendingPassword != null) {
            usernameInput.setText(pendingUsername);
            passwordInput.setText(pendingPassword);
            // callOnClick routes the values through onClick, so the usual validation and country
            // prefix apply before binding.
            confirmButton.callOnClick();
            pendingPassword = null;
            pendingUsername = null;
        }
    }

    public void clearInputs() {
        usernameInput.setText("");
        passwordInput.setText("");
    }

    @Override
    public void onLoginDialogDismissed() {
        if (countryPopup != null) {
            countryPopup.dismiss();
        }
    }

    // WindowIndexListener implementation — handles country selection from popup
    @Override
    public void onPhoneLocalSelected(PhoneLocalResp data) {
        // A null value, such as a missing local phone, keeps the previous country and code text.
        if (data == null) {
            return;
        }
        selectedCountry = data;
        countryCodeText.setText(data.getCountryNum());
    }

    /**
     * 初始化国家列表
     */
    public final void initCountryList(View v) {
        countryList = v.findViewById(R.id.recycle_register_country);
        androidx.recyclerview.widget.LinearLayoutManager manager = new androidx.recyclerview.widget.LinearLayoutManager(getContext());
        manager.setOrientation(androidx.recyclerview.widget.RecyclerView.VERTICAL);
        countryList.setLayoutManager(manager);
    }

    /**
     * 显示国家选择窗
     */
    public final void showCountryPopup(List<PhoneLocalResp> data, PhoneLocalResp localPhone) {
        // Each time region data arrives, a fresh content view, list and popup are built, replacing
        // any earlier popup.
        View v = LayoutInflater.from(getContext()).inflate(R.layout
                .item_register_pop, null);
        this.initCountryList(v);
        // A size of -2 in both dimensions is WRAP_CONTENT.
        countryPopup = new PhoneCodePopup.PhoneCodePopupBuilder(getContext())
                .setContentView(v)
                .setOnDismissListener(this::resetCountryButton)
                .setSize(-2, -2).build();

        countryAdapter = new AlarmVoicePresenter(getContext(), data, this);
        countryAdapter.notifyDataSetChanged();
        countryList.setAdapter(countryAdapter);
        // 显示国家区号选择按钮
        countryButton.setVisibility(View.VISIBLE);
        // Preselects the local phone region, so the code text is filled before the user opens the
        // list.
        onPhoneLocalSelected(localPhone);
    }


    public final void loadRegions() {
        regionLoader = QuariMexCache.getInstance(getContext());
        // The answer arrives in onRegionsLoaded. Until then countryPopup and selectedCountry stay
        // null.
        regionLoader.requestRegionInfo(this::onRegionsLoaded);
    }


    public final void bindListeners() {
        confirmButton.setOnClickListener(this);
        countryLayout.setOnClickListener(this::onCountryLayoutClick);
    }


    public final void initViews(){
        usernameInput= (EditText) rootView.findViewById(com.see.iot.R.id.username);
        passwordInput= (EditText) rootView.findViewById(com.see.iot.R.id.password);
        confirmButton= (BtnColorBK) rootView.findViewById(com.see.iot.R.id.confirm);
        countryCodeText = (TextView) rootView.findViewById(R.id.tv_country_tel);
        countryButton = (ButtonCheck) rootView.findViewById(R.id.btn_country_tel_click);
        countryLayout = (LinearLayout) rootView.findViewById(R.id.layout_bind_account_country);
    }

    /**
     * 登录校验
     */
    public final boolean validateInput(){
        // All spaces are removed for these checks only. onClick sends values that are trimmed only
        // at the ends.
        String userName = usernameInput.getText().toString().trim().replace(" ","");
        String passWord = passwordInput.getText().toString().trim().replace(" ","");
        // The username is checked before the password, so only the first missing field's message
        // is shown.
        if (ScreenUtils.isEmpty(userName)) {
            showError(FunSDK.TS("noempty_username"));
            return false;
        } else if (ScreenUtils.isEmpty(passWord)) {
            showError(FunSDK.TS("password_error2"));
            return false;
        }

        // A non-empty string from checkPassword rejects the input without calling showError here.
        if (!TextUtils.isEmpty(AccountValidator.checkPassword(getContext(), passWord, true))) {
            return false;
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.bind_account_wechat, null);
        // initViews has to run first, because bindListeners and the region callback use the fields
        // it sets.
        initViews();
        bindListeners();
        loadRegions();
        BaseActivity.initViewGroup((ViewGroup) rootView);
        return rootView;
    }

    public final void showError(String strMsg){
        rootView.findViewById(com.see.iot.R.id.showError).setVisibility(View.VISIBLE);
        ((TextView)rootView.findViewById(com.see.iot.R.id.showError)).setText(strMsg);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; countryLayout has its own click handler.
        if (v.getId() == com.see.iot.R.id.confirm){

            if (validateInput()) {
                // Hides any earlier error once the input passes validation.
                rootView.findViewById(com.see.iot.R.id.showError).setVisibility(View.GONE);
                String userName = usernameInput.getText().toString().trim();
                String passWord = passwordInput.getText().toString().trim();
                // Example: with country number 44 and a username 7000 that matches the rule,
                // userName becomes 44:7000. Without a phone rule, a selected country or a match,
                // it is sent unchanged.
                if (regionLoader.hasPhoneRule()) {
                    if (selectedCountry != null) {
                        boolean phoneValid = ScreenUtils.matchesRule(userName, selectedCountry.getPhoneNumberRule());
                        if (phoneValid) {
                            userName = String.format("%s:%s", selectedCountry.getCountryNum(), userName);
                        }
                    }
                }
                ((BindOtherAccount) getActivity()).bindAccount(DataDecoder.decode(userName),passWord);
            }
        }
    }
}
