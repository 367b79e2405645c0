/*
 * Edits a door lock's temporary password and its validity window through TempPasswordPresenter.
 * onCreateLayout fills the window with now and now plus one day as defaults. When the device
 * answers onRequestResult, the presenter loads lock 0, and showTempPassword overwrites the fields
 * with the lock's current values. save checks the fields and passes a TempPasswdBean to the
 * presenter; onSaveSuccess closes the page.
 */
package com.sydevia.devset.doorlock.temppwd;

import android.widget.EditText;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.see.iot.R;
import com.sydevia.widget.TimeUtils;
import com.ui.controls.XTitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import gallero.TempPasswordPresenter;
import gallero.TempPasswordPresenterImpl;
import gallero.TempPasswordView;
import mvp.MvpActivity;

/**
 * A door lock's temporary password: the password and the span it opens the lock in
 * ("yyyy-MM-dd HH:mm:ss" each). Once the lock is awake its current password is shown; saving
 * sends the new one.
 */
public class TempPwdActivity extends MvpActivity<TempPasswordPresenter> implements TempPasswordView {

    public EditText passwordEdit;
    public EditText startEdit;
    public EditText endEdit;

    @Override
    public TempPasswordPresenter createPresenter() {
        return new TempPasswordPresenterImpl(this, this);
    }

    @Override
    public void onCreateLayout() {
        setContentView(R.layout.doorlock_temp_pwd_act);
        XTitleBar titleBar = findViewById(R.id.temp_pwd_title);
        titleBar.setTitleText(FunSDK.TS("Temporary_Password"));
        titleBar.setLeftClick(this::finish);
        passwordEdit = findViewById(R.id.temp_pwd_password);
        startEdit = findViewById(R.id.temp_pwd_start);
        endEdit = findViewById(R.id.temp_pwd_end);
        passwordEdit.setHint(FunSDK.TS("Temporary_Password"));
        startEdit.setHint(FunSDK.TS("Start_Time"));
        endEdit.setHint(FunSDK.TS("End_Time"));
        // Locale.ENGLISH keeps the digits ASCII, matching the format that save checks.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Calendar now = Calendar.getInstance();
        startEdit.setText(format.format(now.getTime()));
        // Default window of one day: a start of today at 10:00:00 gives an end of tomorrow at
        // 10:00:00.
        now.add(Calendar.DAY_OF_MONTH, 1);
        endEdit.setText(format.format(now.getTime()));
        findViewById(R.id.temp_pwd_save).setOnClickListener(v -> save());
    }

    @Override
    public void onRequestResult(boolean ready) {
        // The ready flag is ignored; lock index 0 is loaded either way.
        presenter.loadDoorLocks(getDevId(), 0);
    }

    /** The password must be given and both times must read "yyyy-MM-dd HH:mm:ss". */
    public void save() {
        String password = passwordEdit.getText().toString().trim();
        String start = startEdit.getText().toString().trim();
        String end = endEdit.getText().toString().trim();
        // Only the format is checked; an end time before the start time is not refused here.
        if (password.isEmpty() || !TimeUtils.isDateFormat(start) || !TimeUtils.isDateFormat(end)) {
            Toast.makeText(this, FunSDK.TS("Temp_Password_Format_Error"), Toast.LENGTH_LONG).show();
            return;
        }
        DoorLockBean.TempPasswdBean bean = new DoorLockBean.TempPasswdBean();
        bean.Passwd = password;
        bean.StartTime = start;
        bean.EndTime = end;
        presenter.saveTempPassword(getDevId(), 0, bean);
    }

    @Override
    public void showTempPassword(DoorLockBean.TempPasswdBean tempPasswd) {
        // A null answer leaves the default or typed values in place.
        if (tempPasswd != null) {
            passwordEdit.setText(tempPasswd.Passwd);
            startEdit.setText(tempPasswd.StartTime);
            endEdit.setText(tempPasswd.EndTime);
        }
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        finish();
    }
}
