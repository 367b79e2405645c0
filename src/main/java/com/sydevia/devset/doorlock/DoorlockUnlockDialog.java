/*
 * Asks for a lock password and sends an unlock command for one lock of a device through FunSDK.
 * setDoorlockInfo must be called before the dialog is shown, because unlock sends devId and
 * doorlockId as stored. Each confirmed unlock registers this object with FunSDK.GetId and counts
 * one pending answer. OnFunSDKResult shows the outcome and unregisters the handle once no answers
 * are pending.
 */
package com.sydevia.devset.doorlock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;

/**
 * Opens a door lock from the app: asks for the lock's password and sends "OPDoorLockUnlock" with
 * the lock id; the answer is told as a toast.
 */
public class DoorlockUnlockDialog extends DialogFragment implements IFunSDKResult {

    public static final String COMMAND = "OPDoorLockUnlock";

    public String devId;
    public String doorlockId;
    /**
     * Handle passed to FunSDK.GetId; it is set back to 0 after the last pending answer unregisters
     * it.
     */
    public int userId;
    public EditText passwordEdit;
    private Context appContext;
    /**
     * Counts sent unlocks that are still unanswered, so the handle is released only after the last
     * one.
     */
    private int pendingUnlocks;

    public void setDoorlockInfo(String devId, String doorlockId) {
        this.devId = devId;
        this.doorlockId = doorlockId;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        passwordEdit = new EditText(requireContext());
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordEdit.setHint(FunSDK.TS("input_password"));
        return new AlertDialog.Builder(requireContext())
                .setTitle(FunSDK.TS("Unlock"))
                .setView(passwordEdit)
                .setNegativeButton(FunSDK.TS("Cancel"), null)
                .setPositiveButton(FunSDK.TS("OK"), (dialog, which) -> unlock(passwordEdit.getText().toString()))
                .create();
    }

    /** Sends the unlock; an empty password is refused here. */
    public void unlock(String password) {
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), FunSDK.TS("input_password"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (getContext() != null) {
            // The application context is kept so the result toast can still show after the dialog
            // has been dismissed and detached.
            appContext = getContext().getApplicationContext();
        }
        userId = FunSDK.GetId(userId, this);
        pendingUnlocks++;
        JSONObject unlock = new JSONObject(true);
        unlock.put("DoorLockID", doorlockId);
        unlock.put("Passwd", password);
        // getBytes uses the platform default charset.
        byte[] data = HandleConfigData.getSendData(COMMAND, "0x01", unlock).getBytes();
        // Sent with channel -1 and an 8000 ms timeout; the answer reaches OnFunSDKResult.
        FunSDK.DevCmdGeneral(userId, devId, 1450, COMMAND, -1, 8000, data, -1, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5131 && ex != null && COMMAND.equals(ex.str)) {
            if (appContext != null) {
                Toast.makeText(appContext, FunSDK.TS(msg.arg1 < 0 ? "Unlock_Failed" : "Unlock_Success"), Toast.LENGTH_SHORT).show();
            }
            // Clamping at 0 keeps an unexpected extra answer from pushing the count below zero.
            if (--pendingUnlocks <= 0) {
                pendingUnlocks = 0;
                FunSDK.UnRegUser(userId);
                userId = 0;
            }
        }
        return 0;
    }
}
