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

    /**
     * Created with the field, so it binds to the Looper of the thread that constructs the dialog.
     */
    public Handler handler = new Handler();
    public int duration = 2000;

    @Override
    public void T2(Bundle bundle) {
        super.T2(bundle);
        // titleView is assigned only in k3, so this assumes k3 has already run; message should be
        // set beforehand.
        titleView.setText(message);
    }

    @Override
    public void Y2(Activity activity) {
        super.Y2(activity);
    }

    @Override
    public void a5() {
        super.a5();
    }

    @Override
    public void g3(Bundle bundle) {
        super.g3(bundle);
        o5(STYLE_NO_FRAME, R.style.smart_analyze_dialog_dialog);
    }

    @Override
    public View k3(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        d5().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = layoutInflater.inflate(R.layout.smart_analyze_dialog, null);
        titleView = rootView.findViewById(R.id.smart_analyze_dialog_title);
        return super.k3(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void n3() {
        super.n3();
        // A null token removes every pending callback. handler is null afterwards, so any later
        // post throws NullPointerException.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
