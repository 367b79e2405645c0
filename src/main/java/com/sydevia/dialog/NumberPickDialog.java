/*
 * Builds an hour:minute picker dialog from two zero-padded number wheels. The caller sets the
 * listener and the starting time, either before the dialog is built or while it is open. The
 * positive button reads the wheels, keeps the values for the next opening and reports them with
 * the caller's flag. Cancel closes without any callback.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;

import app.devset.light.ProgressCallback;

/**
 * Picks an hour and a minute. "OK" hands both, with the flag the caller set, to the listener's
 * {@code onProgress(hour, minute, flag)} and closes.
 */
public class NumberPickDialog extends DialogFragment {

    private ProgressCallback listener;
    /**
     * The last hour and minute, clamped to 0..23 and 0..59; they seed the wheels each time
     * onCreateDialog builds them.
     */
    private int first;
    private int second;
    private boolean flag;
    private NumberPicker firstPicker;
    private NumberPicker secondPicker;

    public void setOnNumberPickListener(ProgressCallback listener) {
        this.listener = listener;
    }

    /**
     * Has the same effect as setOnNumberPickListener; whichever of the two is called last wins.
     */
    public void setTimeListener(ProgressCallback listener) {
        this.listener = listener;
    }

    /** The hour and minute shown; {@code flag} is handed back with the choice. */
    public void setSelection(int hour, int minute, boolean flag) {
        // Out-of-range input is clamped rather than rejected: hour 25 becomes 23, and minute -4
        // becomes 0.
        this.first = Math.max(0, Math.min(23, hour));
        this.second = Math.max(0, Math.min(59, minute));
        this.flag = flag;
        // The wheels exist only after onCreateDialog has run; before that, the stored values are
        // used when the wheels are built.
        if (firstPicker != null) {
            firstPicker.setValue(first);
            secondPicker.setValue(second);
        }
    }

    public void setValues(int hour, int minute, boolean flag) {
        setSelection(hour, minute, flag);
    }

    /**
     * Does nothing when the fragment is not attached; allowing state loss avoids the exception a
     * plain dismiss raises after the host has saved its state.
     */
    public void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    private NumberPicker picker(int max, int value) {
        NumberPicker p = new NumberPicker(requireContext());
        p.setMinValue(0);
        p.setMaxValue(max);
        p.setValue(value);
        // The ROOT locale keeps the digits ASCII, so 7 shows as 07 whatever the phone's locale is.
        p.setFormatter(v -> String.format(java.util.Locale.ROOT, "%02d", v));
        return p;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(requireContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        firstPicker = picker(23, first);
        secondPicker = picker(59, second);
        TextView colon = new TextView(requireContext());
        colon.setText(":");
        row.addView(firstPicker);
        row.addView(colon);
        row.addView(secondPicker);
        return new AlertDialog.Builder(requireContext())
                .setView(row)
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .setPositiveButton(FunSDK.TS("confirm"), (d, w) -> {
                    // The values are written back before the callback, so reopening the same
                    // instance starts from this choice.
                    first = firstPicker.getValue();
                    second = secondPicker.getValue();
                    if (listener != null) {
                        listener.onProgress(first, second, flag);
                    }
                })
                .create();
    }
}
