package com.sydevia.activity.wbs.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * The "talking" tip the base-station live view shows over its content while the talk button is
 * held: at the lower part of the screen in portrait, centred in full screen. One tip view per
 * activity; showing it again only moves it.
 */
public class TalkTipHelper {

    private TextView tipView;

    /** Shows the tip in the portrait layout (above the bottom panel). */
    public void showTalkTip(Activity activity, boolean show) {
        show(activity, show, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    /** Shows the tip in the full-screen layout (centred on the video). */
    public void showFullScreenTalkTip(Activity activity, boolean show) {
        show(activity, show, Gravity.CENTER);
    }

    public void hideTalkTip(Activity activity) {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return tipView != null && tipView.getVisibility() == View.VISIBLE;
    }

    private void show(Activity activity, boolean show, int gravity) {
        if (!show) {
            hideTalkTip(activity);
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (tipView == null || tipView.getParent() != content) {
            if (tipView != null && tipView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tipView.getParent()).removeView(tipView);
            }
            tipView = new TextView(activity);
            tipView.setTextColor(Color.WHITE);
            tipView.setBackgroundColor(0x99000000);
            int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
            tipView.setPadding(pad, pad / 2, pad, pad / 2);
            content.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipView.getLayoutParams();
        lp.gravity = gravity;
        lp.bottomMargin = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM
                ? (int) (content.getHeight() * 0.3f) : 0;
        tipView.setLayoutParams(lp);
        tipView.setText(FunSDK.TS("TR_Talking"));
        tipView.setVisibility(View.VISIBLE);
        tipView.bringToFront();
    }
}
