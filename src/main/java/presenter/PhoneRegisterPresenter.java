package presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.sydevia.data.CountryItem;

import java.util.ArrayList;
import java.util.List;

import app.common.AlarmLightPresenter;
import app.common.AppConfig;
import contract.PhoneRegisterView;
import errors.ErrorReporter;
import ib.ScreenUtils;
import quarimex.QuariMexCache;

/**
 * The phone step's data, of registration and of a forgotten password: the country calling codes
 * (only where the build takes numbers of every country, "SUPPORT_GLOBAL_TEL"; otherwise numbers are
 * domestic and go without a prefix), the number check, and the code request (answer 5016; for
 * registration, type "re", a number that already has an account is refused).
 */
public class PhoneRegisterPresenter implements IFunSDKResult {
    /** The prefix of domestic numbers (shown only; not sent). */
    public static final String DOMESTIC_CODE = "+86";

    public final PhoneRegisterView view;
    /** The code request's purpose: "re" registers, "fp" resets a forgotten password. */
    public final String codeType;
    public int msgHandle;
    public String account;
    public boolean international;
    public final List<CountryItem> countries = new ArrayList<>();
    public int countryIndex;

    public PhoneRegisterPresenter(PhoneRegisterView view) {
        this(view, view, "re");
    }

    /** page is the fragment that shows the step (its context decides the build's rules). */
    protected PhoneRegisterPresenter(PhoneRegisterView view, Object page, String codeType) {
        this.view = view;
        this.codeType = codeType;
        msgHandle = FunSDK.GetId(msgHandle, this);
        Context context = page instanceof Fragment ? ((Fragment) page).getContext() : null;
        international = context != null && AppConfig.isEnabled(context, "SUPPORT_GLOBAL_TEL");
        new Handler(Looper.getMainLooper()).post(() -> loadCountryCodes(context));
    }

    public void loadCountryCodes(Context context) {
        if (!international) {
            view.onAreaCodesLoaded(new String[]{DOMESTIC_CODE}, DOMESTIC_CODE);
            return;
        }
        // once the servers' phone rules have given the countries their calling codes
        QuariMexCache.getInstance(context).requestRegionInfo((rules, current, regions, region) -> showAreaCodes(context));
    }

    public void showAreaCodes(Context context) {
        countries.clear();
        for (CountryItem item : AlarmLightPresenter.INSTANCE.getCountryItems()) {
            if (!TextUtils.isEmpty(item.getAreaCode())) {
                countries.add(item);
            }
        }
        CountryItem picked = AlarmLightPresenter.INSTANCE.getCountryItem(context);
        if (picked != null && !TextUtils.isEmpty(picked.getAreaCode()) && !containsIndex(picked.getIndex())) {
            countries.add(0, picked);
        }
        if (countries.isEmpty()) {
            view.onAreaCodesLoadFailed();
            return;
        }
        String[] codes = new String[countries.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = countries.get(i).getAreaCode();
        }
        String first = picked != null && !TextUtils.isEmpty(picked.getAreaCode()) ? picked.getAreaCode() : codes[0];
        countryIndex = Math.max(0, java.util.Arrays.asList(codes).indexOf(first));
        view.onAreaCodesLoaded(codes, first);
    }

    private boolean containsIndex(String index) {
        for (CountryItem item : countries) {
            if (TextUtils.equals(item.getIndex(), index)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAreaCode() {
        return international;
    }

    public void selectAreaCode(int index) {
        countryIndex = index;
    }

    /** The calling code at the picked index (the value the picker holds). */
    public String getAreaCode(Integer index) {
        int i = index == null ? countryIndex : index;
        if (!international) {
            return DOMESTIC_CODE;
        }
        return i >= 0 && i < countries.size() ? countries.get(i).getAreaCode() : "";
    }

    /** A number of 5 to 15 digits (the country list carries no numbering rules). */
    public boolean isPhoneValid(String phone) {
        return !TextUtils.isEmpty(phone) && ScreenUtils.isValidPhone(phone, null);
    }

    public void checkPhone(String phone) {
        account = phone;
        FunSDK.SysSendGlobalPhoneCode(msgHandle, phone, codeType, 0);
    }

    public void release() {
        FunSDK.UnRegUser(msgHandle);
        msgHandle = 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5016) {
            if (msg.arg1 < 0) {
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, ex.str, true);
            }
            view.onPhoneChecked(account, msg.arg1 >= 0);
        }
        return 0;
    }
}
