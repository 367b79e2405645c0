/*
 * Shows a frameless tip dialog whose title is the public message field. onCreate applies the
 * frameless style, onCreateView inflates the layout into rootView and finds titleView, and
 * onActivityCreated writes message into it, so message has to be set before the dialog is shown.
 * onDestroyView drops every pending handler message and nulls handler.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mobile.base.BaseDialogFragment;
import com.see.iot.R;

public class CustomDialogTip extends BaseDialogFragment {

    //自定义提示对话框
    public TextView titleView;
    public String message;

    public Handler handler = new Handler();
    public int duration = 2000;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // titleView is assigned only in onCreateView, so this assumes onCreateView has already run; message should be
        // set beforehand.
        titleView.setText(message);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_FRAME, R.style.smart_analyze_dialog_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Asks the dialog for no title bar before any content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = layoutInflater.inflate(R.layout.smart_analyze_dialog, null);
        titleView = rootView.findViewById(R.id.smart_analyze_dialog_title);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        // After this, any use of handler on this instance throws a NullPointerException.
        handler = null;
    }
}
