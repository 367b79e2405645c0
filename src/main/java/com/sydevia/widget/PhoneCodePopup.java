/*
 * Wraps a focusable PopupWindow around a content view gathered by the builder, and the window
 * closes on an outside touch. The builder collects the content, size and dismiss listener. It
 * fills in an empty view when no content was given and detaches the content from any former parent
 * before the window is made. The show and dismiss methods and their aliases check isShowing first,
 * so showing an open popup or dismissing a closed one does nothing.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup under a view holding a picker (country codes, device types); built with PhoneCodePopupBuilder. */
public class PhoneCodePopup {

    private final PopupWindow window;

    private PhoneCodePopup(PhoneCodePopupBuilder builder) {
        // The last argument makes the window focusable, so it takes input such as the back key.
        window = new PopupWindow(builder.content, builder.width, builder.height, true);
        window.setOutsideTouchable(true);
        // Some platform versions need a background drawable before an outside touch dismisses the
        // window, and a transparent one leaves the look unchanged.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (builder.onDismiss != null) {
            window.setOnDismissListener(builder.onDismiss);
        }
    }

    public static class PhoneCodePopupBuilder {

        private final Context context;
        private View content;
        /**
         * Both default to wrapping the content; setSize may pass exact pixels or the LayoutParams
         * constants.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private PopupWindow.OnDismissListener onDismiss;

        public PhoneCodePopupBuilder(Context context) {
            this.context = context;
        }

        public PhoneCodePopupBuilder setContentView(View content) {
            this.content = content;
            return this;
        }

        public PhoneCodePopupBuilder setContent(View content) {
            return setContentView(content);
        }

        public PhoneCodePopupBuilder setSpinner(View spinner) {
            return setContentView(spinner);
        }

        public PhoneCodePopupBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PhoneCodePopupBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.onDismiss = listener;
            return this;
        }

        public PhoneCodePopupBuilder setOnDismiss(PopupWindow.OnDismissListener listener) {
            return setOnDismissListener(listener);
        }

        public PhoneCodePopup build() {
            if (content == null) {
                // With no content given, the popup holds an empty View rather than failing.
                content = new View(context);
            }
            // A view can have only one parent, so it is taken out of any earlier layout or popup
            // before the new window adds it.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            return new PhoneCodePopup(this);
        }
    }

    /** Shows the popup below the anchor, moved by x and y. */
    public void showAsDropDown(View anchor, int x, int y) {
        // A null anchor or an already open window makes the call do nothing.
        if (anchor != null && !window.isShowing()) {
            window.showAsDropDown(anchor, x, y);
        }
    }

    public void showAtView(View anchor, int x, int y) {
        showAsDropDown(anchor, x, y);
    }

    public void show(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    public void showAt(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    public void dismissPopup() {
        dismiss();
    }

    public void hide() {
        dismiss();
    }
}
