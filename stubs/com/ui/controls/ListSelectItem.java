// Stand-in for the maker's UI library control com.ui.controls.ListSelectItem: a settings row with a
// left image, a title and tip, a right text and a right two-state image (or a switch), an optional
// right layout, and an extra area below (a value list or a seek bar) that opens and closes.
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.see.iot.R;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

public class ListSelectItem extends LinearLayout {

    public interface OnRightClickListener {
        void onRightClick(ListSelectItem item, View view);
    }

    private static final int EXTRA_NONE = 0;
    private static final int EXTRA_SPINNER = 1;
    private static final int EXTRA_SEEKBAR = 2;

    private final View topLine;
    private final View bottomLine;
    private final ImageView leftIv;
    private final TextView titleTv;
    private final TextView tipTv;
    private final TextView rightTv;
    private final ImageView rightIv;
    private final Switch rightSwitch;
    private final LinearLayout rightExtraLayout;
    private View rightExtraView;
    private final LinearLayout extraLayout;
    private ExtraSpinner extraSpinner;
    private SeekBar extraSeekBar;

    private int[] leftImages;
    private int[] rightImages;
    private boolean useSwitch;
    private int leftValue;
    private int rightValue;
    private boolean rightClickEnable = true;
    private OnRightClickListener rightClickListener;

    public ListSelectItem(Context context) {
        this(context, null);
    }

    public ListSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float d = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * d);

        topLine = new View(context);
        topLine.setBackgroundColor(Color.LTGRAY);
        topLine.setVisibility(GONE);
        addView(topLine, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) d)));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight((int) (52 * d));
        row.setPadding(pad, 0, pad, 0);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        leftIv = new ImageView(context);
        leftIv.setVisibility(GONE);
        row.addView(leftIv, new LayoutParams((int) (32 * d), (int) (32 * d)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding((int) (4 * d), (int) (6 * d), (int) (4 * d), (int) (6 * d));
        titleTv = new TextView(context);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        texts.addView(titleTv);
        tipTv = new TextView(context);
        tipTv.setTextColor(Color.GRAY);
        tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tipTv.setVisibility(GONE);
        texts.addView(tipTv);
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        rightTv = new TextView(context);
        rightTv.setTextColor(Color.GRAY);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTv.setVisibility(GONE);
        // a long value (a folder path) wraps and leaves the title its room
        rightTv.setMaxWidth((int) (220 * d));
        row.addView(rightTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightExtraLayout = new LinearLayout(context);
        rightExtraLayout.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(rightExtraLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightIv = new ImageView(context);
        rightIv.setVisibility(GONE);
        rightIv.setPadding((int) (4 * d), 0, 0, 0);
        row.addView(rightIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightSwitch = new Switch(context);
        rightSwitch.setClickable(false);
        rightSwitch.setFocusable(false);
        rightSwitch.setVisibility(GONE);
        row.addView(rightSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        extraLayout = new LinearLayout(context);
        extraLayout.setOrientation(VERTICAL);
        extraLayout.setVisibility(GONE);
        addView(extraLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(Color.LTGRAY);
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) d)));

        int extraType = EXTRA_NONE;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListSelectItem);
            setTitle(a.getString(R.styleable.ListSelectItem_ItemTitle));
            setTip(a.getString(R.styleable.ListSelectItem_ItemTip));
            String right = a.getString(R.styleable.ListSelectItem_ItemRightText);
            if (right != null) {
                setRightText(right);
            }
            int leftOff = a.getResourceId(R.styleable.ListSelectItem_ItemLeftImage, 0);
            int leftOn = a.getResourceId(R.styleable.ListSelectItem_ItemLeftImageSelected, leftOff);
            if (leftOff != 0) {
                leftImages = new int[]{leftOff, leftOn};
            }
            int rightOff = a.getResourceId(R.styleable.ListSelectItem_ItemRightImage, 0);
            int rightOn = a.getResourceId(R.styleable.ListSelectItem_ItemRightImageSelected, rightOff);
            if (rightOff != 0) {
                rightImages = new int[]{rightOff, rightOn};
            }
            useSwitch = a.getBoolean(R.styleable.ListSelectItem_ItemShowSwitch, false);
            rightValue = a.getInt(R.styleable.ListSelectItem_ItemRightValue, 0);
            topLine.setVisibility(a.getBoolean(R.styleable.ListSelectItem_ItemShowTopLine, false) ? VISIBLE : GONE);
            bottomLine.setVisibility(a.getBoolean(R.styleable.ListSelectItem_ItemShowBottomLine, true) ? VISIBLE : GONE);
            int rightLayout = a.getResourceId(R.styleable.ListSelectItem_ItemRightLayout, 0);
            if (rightLayout != 0) {
                rightExtraView = LayoutInflater.from(context).inflate(rightLayout, rightExtraLayout, false);
                rightExtraLayout.addView(rightExtraView);
            }
            extraType = a.getInt(R.styleable.ListSelectItem_ItemExtraType, EXTRA_NONE);
            a.recycle();
        }
        if (extraType == EXTRA_SPINNER) {
            extraSpinner = new ExtraSpinner(context);
            extraLayout.addView(extraSpinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else if (extraType == EXTRA_SEEKBAR) {
            extraSeekBar = new SeekBar(context);
            extraSeekBar.setPadding(pad, pad / 2, pad, pad / 2);
            extraLayout.addView(extraSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refreshLeft();
        refreshRight();

        OnClickListener right = v -> {
            refreshRight(); // the switch flipped itself: it shows the row's value until the row sets another
            if (!rightClickEnable || !isEnabled()) {
                return;
            }
            if (rightClickListener == null && hasOnClickListeners()) {
                performClick(); // a page that takes the row's clicks takes its switch's too
                return;
            }
            if (rightImages != null || useSwitch) {
                rightValue = rightValue == 1 ? 0 : 1;
                refreshRight();
            }
            if (rightClickListener != null) {
                rightClickListener.onRightClick(this, v);
            }
        };
        rightIv.setOnClickListener(right);
        rightSwitch.setOnClickListener(right);
        rightSwitch.setClickable(true);
    }

    private void refreshLeft() {
        if (leftImages != null) {
            leftIv.setImageResource(leftImages[leftValue == 1 ? 1 : 0]);
            leftIv.setVisibility(VISIBLE);
        }
    }

    private void refreshRight() {
        if (useSwitch) {
            rightSwitch.setVisibility(VISIBLE);
            rightSwitch.setChecked(rightValue == 1);
        } else if (rightImages != null) {
            rightIv.setImageResource(rightImages[rightValue == 1 ? 1 : 0]);
            rightIv.setVisibility(VISIBLE);
        }
    }

    // ---- title, tip and right text ----

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public TextView getTitleView() {
        return titleTv;
    }

    public void setTitleColor(int color) {
        titleTv.setTextColor(color);
    }

    public void setTip(String tip) {
        tipTv.setText(tip);
        tipTv.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    public void setRightText(String text) {
        rightTv.setText(text);
        rightTv.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void setRightText(SpannableString text) {
        rightTv.setText(text);
        rightTv.setVisibility(text == null ? GONE : VISIBLE);
    }

    public String getRightText() {
        return rightTv.getText().toString();
    }

    public void setRightTextColor(int color) {
        rightTv.setTextColor(color);
    }

    public View getRightView() {
        return rightTv;
    }

    public View getRightExtraView() {
        return rightExtraView;
    }

    // ---- left and right two-state images ----

    public ImageView getImageLeft() {
        return leftIv;
    }

    public void setLeftImage(int value) {
        leftValue = value;
        refreshLeft();
    }

    public int getLeftValue() {
        return leftValue;
    }

    /** Shows one fixed image on the left (no two states). */
    public void setLeftImageResource(int resId) {
        leftImages = null;
        leftIv.setImageResource(resId);
        leftIv.setVisibility(VISIBLE);
    }

    /** Sets the right value, 0 or 1, shown by the right image pair or switch. */
    public void setRightImage(int value) {
        rightValue = value;
        refreshRight();
    }

    public void setRightImage(Bitmap bitmap) {
        rightImages = null;
        useSwitch = false;
        rightSwitch.setVisibility(GONE);
        rightIv.setImageBitmap(bitmap);
        rightIv.setVisibility(VISIBLE);
    }

    /** The images for value 0 and value 1. */
    public void setRightImageResource(int[] images) {
        rightImages = images;
        useSwitch = false;
        rightSwitch.setVisibility(GONE);
        refreshRight();
    }

    public void setRightImageVisibility(int visibility) {
        if (useSwitch) {
            rightSwitch.setVisibility(visibility);
        } else {
            rightIv.setVisibility(visibility);
        }
    }

    public int getRightValue() {
        return rightValue;
    }

    public void setSwitchState(int state) {
        setRightImage(state);
    }

    public int getSwitchState() {
        return rightValue;
    }

    public void setOnRightClick(OnRightClickListener listener) {
        rightClickListener = listener;
    }

    public void setRightClickEnable(boolean enable) {
        rightClickEnable = enable;
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.5f);
    }

    public void setShowTopLine(boolean show) {
        topLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    // ---- the extra area below the row ----

    public ExtraSpinner getExtraSpinner() {
        return extraSpinner;
    }

    public SeekBar getExtraSeekbar() {
        return extraSeekBar;
    }

    public void setOnExtraSpinnerItemListener(ExtraSpinner.OnExtraSpinnerItemListener listener) {
        if (extraSpinner != null) {
            extraSpinner.setOnExtraSpinnerItemListener(listener);
        }
    }

    /** Makes the extra area ready; the list or seek bar named in the layout is created with the row. */
    public void initExtraView() {
        extraLayout.setVisibility(GONE);
    }

    private void showExtra(boolean show) {
        extraLayout.setVisibility(show && extraLayout.getChildCount() > 0 ? VISIBLE : GONE);
    }

    public boolean isExtraViewShown() {
        return extraLayout.getVisibility() == VISIBLE;
    }

    public boolean isExtraViewShowing() {
        return isExtraViewShown();
    }

    public boolean isExtraOpen() {
        return isExtraViewShown();
    }

    public boolean isExtraSpinnerShown() {
        return isExtraViewShown();
    }

    public void toggleExtraView() {
        showExtra(!isExtraViewShown());
    }

    public void toggleExtra() {
        toggleExtraView();
    }

    public void toggleExtraSpinner() {
        toggleExtraView();
    }

    /** Toggles the extra area and lays out the container that holds this row. */
    public void toggleExtraSpinner(LinearLayout container) {
        toggleExtraView();
        refreshLayout(container);
    }

    /** Toggles the extra area and lays out the container that holds this row. */
    public void toggleExtraView(View container) {
        toggleExtraView();
        refreshLayout(container);
    }

    /** Closes the extra area after a value was picked in it and lays out the container. */
    public void closeAfterSelect(boolean animate, View container) {
        showExtra(false);
        refreshLayout(container);
    }

    /** Closes the extra area; the flag asks for animation, which this row does without. */
    public void hideExtraView(boolean animate) {
        showExtra(false);
    }

    public void closeExtraView(boolean animate) {
        showExtra(false);
    }

    public void closeExtra(boolean animate) {
        showExtra(false);
    }

    public void collapseExtraView(boolean animate) {
        showExtra(false);
    }

    public void hideExtraSpinner(boolean animate) {
        showExtra(false);
    }

    public void closeExtraSpinner(boolean animate, LinearLayout container) {
        showExtra(false);
        refreshLayout(container);
    }

    /** Lays the given container out again after this row changed its height. */
    public void refreshLayout(View container) {
        requestLayout();
        if (container != null) {
            container.requestLayout();
        }
    }
}
