/*
 * A DialogFragment base that inflates a subclass-supplied layout into a dialog built with a custom
 * style. Once the activity exists, it makes the window fill the screen with a colored backdrop and
 * centered content, then calls the subclass's initViews. The order is onCreateDialog, then
 * onCreateView, then onActivityCreated.
 */
package com.sydevia.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.see.iot.R;

public abstract class BaseDialog extends DialogFragment {

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is sized before initViews, so subclass setup sees the final full-screen
        // window.
        setupWindow();
        initViews();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment adds the returned view to the dialog
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public final void setupWindow() {
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is shown embedded rather than as a dialog, so window
        // setup is skipped.
        if (null != dialog) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
            window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getAttributes().gravity = Gravity.CENTER;
        }
    }
}
