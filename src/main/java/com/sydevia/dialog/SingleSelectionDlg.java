/*
 * Shows the options as single-choice items with the current selection checked. A tap records the
 * option, reports its text and closes the dialog.
 */
package com.sydevia.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of a few options; the chosen option's text goes to the listener and the dialog
 * closes.
 */
public class SingleSelectionDlg extends DialogFragment {

    public interface OnSelectListener {
        void onSelect(String option);
    }

    public List<String> options;
    public String selected;
    public OnSelectListener listener;

    /**
     * A no-argument form, as fragments need for recreation; it starts with an empty list.
     */
    public SingleSelectionDlg() {
        this(new ArrayList<>());
    }

    public SingleSelectionDlg(List<String> options) {
        this.options = options;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** The option shown as chosen when the dialog opens. */
    public void updateSelection(String option) {
        selected = option;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A copy of the options taken when the dialog is built; later changes to the list do not
        // reach an open dialog.
        String[] items = options.toArray(new String[0]);
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(items, options.indexOf(selected), (dialog, which) -> {
                    selected = items[which];
                    if (listener != null) {
                        listener.onSelect(selected);
                    }
                    dismiss();
                })
                .create();
    }
}
