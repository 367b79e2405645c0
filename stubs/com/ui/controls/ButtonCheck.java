// Stand-in for the maker's UI library control com.ui.controls.ButtonCheck: a two-state image button
// (normal/selected image, optional texts to its left, right and below) that switches state on a
// tap and tells its listener.
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.see.iot.R;

public class ButtonCheck extends LinearLayout {

    /**
     * Told on each tap with the state before the tap (the live views, the share permissions and
     * the key settings take !isChecked as the new state), while the button already holds the new
     * one (the key settings save it); returning false puts the old state back, unless the
     * listener set a value itself. A button with AutoSwitch off keeps its value during the call.
     */
    public interface ButtonCheckListener {
        boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked);
    }

    /** Same callback under the name some callers implement. */
    public interface OnButtonClickListener extends ButtonCheckListener {
    }

    private final ImageView imageView;
    private final TextView textView;
    private final TextView leftTextView;
    private final TextView rightTextView;
    private int normalBg;
    private int selectedBg;
    private String normalText;
    private String selectedText;
    private boolean checked;
    private boolean autoSwitch = true;
    private boolean whiteImage;
    private ButtonCheckListener listener;
    private int valueSets;

    public ButtonCheck(Context context) {
        this(context, null);
    }

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        leftTextView = new TextView(context);
        leftTextView.setVisibility(GONE);
        row.addView(leftTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        row.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightTextView = new TextView(context);
        rightTextView.setVisibility(GONE);
        row.addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setVisibility(GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonCheck);
            normalBg = a.getResourceId(R.styleable.ButtonCheck_NormalBkg, 0);
            selectedBg = a.getResourceId(R.styleable.ButtonCheck_SelectedBkg, normalBg);
            normalText = a.getString(R.styleable.ButtonCheck_NormalText);
            selectedText = a.getString(R.styleable.ButtonCheck_SelectedText);
            checked = a.getBoolean(R.styleable.ButtonCheck_BtnChecked, false);
            autoSwitch = a.getBoolean(R.styleable.ButtonCheck_AutoSwitch, true);
            int textColor = a.getColor(R.styleable.ButtonCheck_BtnTextColor, Color.DKGRAY);
            textView.setTextColor(textColor);
            leftTextView.setTextColor(textColor);
            rightTextView.setTextColor(textColor);
            String right = a.getString(R.styleable.ButtonCheck_BtnRightText);
            if (right != null) {
                rightTextView.setText(right);
                rightTextView.setVisibility(VISIBLE);
            }
            a.recycle();
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performToggle();
            }
        });
        refresh();
    }

    private void performToggle() {
        if (!isEnabled()) {
            return;
        }
        boolean before = checked;
        if (autoSwitch) {
            checked = !before;
            refresh();
        }
        int sets = valueSets;
        boolean accepted = listener == null || listener.onButtonClick(this, before);
        if (!accepted && autoSwitch && sets == valueSets) {
            checked = before;
            refresh();
        }
    }

    private void refresh() {
        int res = checked && selectedBg != 0 ? selectedBg : normalBg;
        if (res != 0) {
            imageView.setImageResource(res);
        } else {
            imageView.setImageDrawable(null);
        }
        if (whiteImage) {
            imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else {
            imageView.clearColorFilter();
        }
        String text = checked && selectedText != null ? selectedText : normalText;
        textView.setText(text);
        textView.setVisibility(text == null ? GONE : VISIBLE);
        setSelected(checked);
    }

    public void setOnButtonClick(ButtonCheckListener listener) {
        this.listener = listener;
    }

    /** 1 when checked, 0 otherwise. */
    public int getBtnValue() {
        return checked ? 1 : 0;
    }

    public void setBtnValue(int value) {
        setBtnChecked(value != 0);
    }

    public boolean isBtnChecked() {
        return checked;
    }

    public void setBtnChecked(boolean value) {
        valueSets++;
        checked = value;
        refresh();
    }

    public void setChecked(boolean value) {
        setBtnChecked(value);
    }

    public boolean isSwitchOn() {
        return checked;
    }

    public void setSwitchState(boolean on) {
        setBtnChecked(on);
    }

    public void setNormalBg(int resId) {
        normalBg = resId;
        refresh();
    }

    public void setSelectedBg(int resId) {
        selectedBg = resId;
        refresh();
    }

    public void setIsChangeImgWhite(boolean white) {
        whiteImage = white;
        refresh();
    }

    /** Full screen shows the selected image (shrink), otherwise the normal one (expand). */
    public void updateOrientation(boolean fullScreen) {
        setBtnChecked(fullScreen);
    }

    public void setBottomText(String text) {
        normalText = text;
        selectedText = text;
        refresh();
    }

    /** A text shown to the left of the image. */
    public void setLeftText(String text) {
        leftTextView.setText(text);
        leftTextView.setVisibility(text == null ? GONE : VISIBLE);
    }

    /** A text shown to the right of the image. */
    public void setRightText(String text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(text == null ? GONE : VISIBLE);
    }

    public String getRightText() {
        return rightTextView.getText().toString();
    }

    public ImageView getImageView() {
        return imageView;
    }

    /** The clickable body of the button. */
    public View getLayout() {
        return this;
    }
}
