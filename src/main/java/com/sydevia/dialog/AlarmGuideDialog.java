/*
 * Shows a guide dialog about alarm notifications that only its two buttons can close, then reports
 * which one was pressed to an optional AlarmGuideListener set through setListener. The host
 * activity is kept from onAttach and serves the clipboard service, the inflation and the toast.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.see.iot.R;

/**
 * Both buttons call dismiss(), copy the same fixed plain-text clip and show the toast. They differ only
 * in which listener method they call.
 */
public class AlarmGuideDialog extends BaseDialogFragment {
    /**
     * Set in onAttach, which runs before onCreate, so onCreate can read it.
     */
    public Activity activity;
    public AlarmGuideListener listener;
    public ClipboardManager clipboardManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The clipboard is fetched once here, and the click handlers skip both the copy and the
        // toast when it is null.
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        setStyle(STYLE_NORMAL, R.style.DialogFragment_style);
        // With cancel turned off, back presses and outside taps do not close the dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated from the activity with no parent, so the XML root's layout attributes get no
        // parent params.
        rootView = LayoutInflater.from(activity).inflate(R.layout.alarm_guide_dialog, null, false);
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() comes first, so the listener runs after the dismissal has been
                // requested.
                dismiss();
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("ExampleCam", "示例云"));
                    Toast.makeText(activity, FunSDK.TS("WeChat_Alarm_Follow_public_Tip"), Toast.LENGTH_LONG).show();
                }

                if (listener != null) {
                    listener.onKnown();
                }
            }
        });

        view.findViewById(R.id.not_reminded).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("ExampleCam", "示例云"));
                    Toast.makeText(activity, FunSDK.TS("WeChat_Alarm_Follow_public_Tip"), Toast.LENGTH_LONG).show();
                }

                if(listener != null){
                    listener.onNotReminded();
                }
            }
        });
    }

    @Override
    public void onAttach(@NonNull Activity childActivity) {
        super.onAttach(childActivity);
        activity = childActivity;
    }

    public void setListener(AlarmGuideListener listener) {
        this.listener = listener;
    }

    /**
     * Each button press calls exactly one of these two methods.
     */
    public interface AlarmGuideListener{
        void onKnown();
        void onNotReminded();
    }
}
