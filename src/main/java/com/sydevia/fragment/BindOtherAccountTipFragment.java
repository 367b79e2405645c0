/*
 * Shows a prompt asking the user to either bind an existing account or register one, branded for
 * the third-party login type passed in the fragment arguments. onCreateView inflates the layout,
 * wires all three clickable views to this fragment's onClick, styles the register text and then
 * calls setLoginTypeIcon to pick the label, icon and button text. Clicks are forwarded to the
 * hosting activity, which must be a BindOtherAccount, or start registration in a new activity.
 */
package com.sydevia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.sydevia.activity.account.BindOtherAccount;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;

import util.PreferenceHelper;

public class BindOtherAccountTipFragment extends Fragment implements View.OnClickListener {
    /**
     * Created in onCreateView; setLoginTypeIcon relies on these three views, so it must not run
     * before onCreateView has assigned them.
     */
    public TextView registerTxt;
    public BtnColorBK loginBtn;
    public TextView txtLoginType;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Maps the login type code to a label, a login-button text and an icon above the label: 7 is
     * Facebook, 5 is WeChat, 8 is Line. Any other code leaves the label and button text as
     * inflated and adds no icon.
     */
    public final void setLoginTypeIcon(int type) {
        Drawable drawable = null;
        if (type == 7) {
            drawable = getActivity().getResources().getDrawable(R.drawable.login_facebook);
            txtLoginType.setText("Facebook");
            loginBtn.setText(FunSDK.TS("TR_Facebook_Authorized_Login"));
        } else if (type == 5) {
            drawable = getActivity().getResources().getDrawable(R.drawable.login_weixin);
            txtLoginType.setText(FunSDK.TS("WeChat"));
            loginBtn.setText(FunSDK.TS("TR_WeChat_Authorized_Login"));
        } else if (type == 8) {
            drawable = getActivity().getResources().getDrawable(R.drawable.login_line);
            txtLoginType.setText("Line");
            loginBtn.setText(FunSDK.TS("TR_Line_Authorized_Login"));
        }

        if (drawable != null) {
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            txtLoginType.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_bind_account_tip, null);
        registerTxt = (TextView) v.findViewById(R.id.bind_account_register);
        registerTxt.setOnClickListener(this);
        loginBtn = v.findViewById(R.id.authorized_login);
        loginBtn.setOnClickListener(this);
        v.findViewById(R.id.bind_account).setOnClickListener(this);
        txtLoginType = v.findViewById(R.id.txt_login_type);
        BaseActivity.initViewGroup((ViewGroup) v);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String registerUserText = FunSDK.TS("Register_Directly");
        builder.append(registerUserText);
        // Highlight the text after the question mark
        int postion = builder.toString().indexOf('?');
        // indexOf returns -1 when the translated text has no '?', so the range becomes 0 to length
        // and the whole text is coloured and underlined. For "No account? Register", '?' is at 10,
        // so characters 11 to the end are styled.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#70ba2d")), postion + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new UnderlineSpan(), postion + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        registerTxt.setText(builder);
        // Without a "Login_type" argument the fragment shows WeChat (5); getArguments() must be
        // non-null or this throws.
        setLoginTypeIcon(getArguments().getInt("Login_type", 5));
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both casts assume the host activity is a BindOtherAccount; any other host throws
            // ClassCastException on click.
            case R.id.bind_account:
                ((BindOtherAccount) getActivity()).showAccountFragment();
                break;
            case R.id.bind_account_register:
                Intent intent = new Intent(getActivity(), RegisterAccountActivity.class);
                // The flag is written before the activity starts, so the registration screen can
                // read it on launch.
                PreferenceHelper.getInstance(getActivity()).putBoolean("is_register_from_wechat", true);
                startActivityForResult(intent, 1001);
                break;
            case R.id.authorized_login:
                ((BindOtherAccount) getActivity()).jumpOverBinding();
                break;
            default:
                break;
        }
    }

}
