/*
 * A settings row made of a title, an optional tip and either a dropdown spinner or a right-hand
 * text, set up from XML attributes. The constructor reads the attributes and inflates the layout.
 * onFinishInflate then applies padding and text, and setEnabled greys the texts or restores their
 * saved colors. A touch on the spinner marks the next selection as user-caused; the callback
 * installed by setOnItemSelectedListener reports that flag and then clears it, so setSelection
 * reports false.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.see.iot.R;

import app.ui.res.ResourceIds;
import ib.ScreenUtils;

/**
 * Spinner组件操作项(标题+提示信息+下拉选择)
 */
public class SpinnerSelectItem extends FrameLayout implements View.OnTouchListener {
    public LinearLayout content;
    public TextView title;
    public TextView tip;
    public Spinner spinner;
    public TextView tvRight;
    /**
     * Horizontal padding of the content row in pixels, applied in onFinishInflate.
     */
    public float paddingStart;
    public float paddingEnd;

    public String titleText;
    public String tipText;
    public String rightText;

    /**
     * Enabled-state text colors that setEnabled restores after showing the disabled color.
     */
    public int textColorTitle;
    public int textColorTip;
    public int textColorRight;

    public OnItemSelectedCallback itemSelectedCallback;
    /**
     * Set by a touch-down on the spinner; cleared after each delivered callback and by
     * setSelection.
     */
    public boolean userInteracted;

    public SpinnerSelectItem(@NonNull Context context) {
        this(context, null);
    }

    public SpinnerSelectItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerSelectItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.spinnerSelectItemAttrs);

        int tipMode = ta.getInt(4, 0);
        titleText = ta.getString(5);
        tipText = ta.getString(3);
        rightText = ta.getString(2);
        // Both paddings default to 15dp when the attribute is not set.
        paddingStart = ta.getDimension(0, dpToPx(15));
        paddingEnd = ta.getDimension(1, dpToPx(15));
        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.spinner_list_select_item, this, true);

        title = findViewById(R.id.ssi_title);
        spinner = findViewById(R.id.ssi_spinner);
        // The default value 0 shows the tip in ssi_tip_2; any other value uses ssi_tip_1.
        if (tipMode == 0) {
            tip = findViewById(R.id.ssi_tip_2);
        } else {
            tip = findViewById(R.id.ssi_tip_1);
        }
        tvRight = findViewById(R.id.ssi_right_tv);
        content = findViewById(R.id.content);
        // Read here too, so colors exist when the view is built in code and onFinishInflate never
        // runs.
        textColorTitle = title.getCurrentTextColor();
        textColorTip = tip.getCurrentTextColor();
        textColorRight = tvRight.getCurrentTextColor();
        spinner.setOnTouchListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Null-checked so the padding step is skipped when no view with this id is found.
        if (content != null)
            content.setPadding((int) paddingStart, content.getPaddingTop(), (int) paddingEnd, content.getPaddingBottom());


        if (titleText != null) {
            title.setText(titleText);
            // Title size is forced to 14sp (converted to pixels) only when a title attribute was
            // given.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.spToPx(getContext(), 14f));
        }

        if (tipText != null) {
            tip.setVisibility(VISIBLE);
            tip.setText(tipText);
        }

        // A right text replaces the dropdown: the spinner is hidden and the text is shown in its
        // place.
        if (rightText != null) {
            spinner.setVisibility(GONE);
            tvRight.setVisibility(VISIBLE);
            tvRight.setText(rightText);
        }

        // Read again after the XML values are applied, so setEnabled restores these colors.
        textColorTitle = title.getCurrentTextColor();
        textColorTip = tip.getCurrentTextColor();
        textColorRight = tvRight.getCurrentTextColor();
    }

    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public TextView getTitle() {
        return title;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public TextView getTip() {
        return tip;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Colors are saved only when an enabled view is disabled, so re-enabling restores the
        // colors shown at that moment.
        if (!enabled && title.isEnabled()) {
            textColorTitle = title.getCurrentTextColor();
            textColorTip = tip.getCurrentTextColor();
            textColorRight = tvRight.getCurrentTextColor();
        }

        title.setEnabled(enabled);
        tip.setEnabled(enabled);
        tvRight.setEnabled(enabled);
        spinner.setEnabled(enabled);

        // While disabled, all three texts use line_color regardless of their own colors.
        title.setTextColor(enabled ? textColorTitle : getResources().getColor(R.color.line_color));
        tip.setTextColor(enabled ? textColorTip : getResources().getColor(R.color.line_color));
        tvRight.setTextColor(enabled ? textColorRight : getResources().getColor(R.color.line_color));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            userInteracted = true;
        }
        // Returning false lets the spinner still handle the touch and open its dropdown.
        return false;
    }

    /**
     * 回调选项变化事件
     *
     * @param itemSelectedCallback 回调接口
     */
    public void setOnItemSelectedListener(OnItemSelectedCallback itemSelectedCallback) {
        this.itemSelectedCallback = itemSelectedCallback;
        // If there is no spinner, the callback is stored but never called.
        if (spinner != null) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The flag is cleared only when a callback exists, so without one a touch
                    // stays recorded.
                    if (itemSelectedCallback != null) {
                        itemSelectedCallback.onSpinnerItemSelected(SpinnerSelectItem.this, parent, view, position, id, userInteracted);
                        userInteracted = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * -1 when there is no spinner.
     */
    public int getSelectedItemPosition() {
        if (spinner != null){
            return spinner.getSelectedItemPosition();
        }else {
            return -1;
        }
    }

    public void setSelection(int position) {
        if (spinner != null){
            // Cleared first so the selection change this may cause reports fromTouch as false.
            userInteracted = false;
            spinner.setSelection(position);
        }
    }

    /**
     * parent is this row; fromTouch is true when a touch-down on the spinner came before the
     * selection.
     */
    public interface OnItemSelectedCallback {
        void onSpinnerItemSelected(ViewGroup parent, AdapterView<?> view, View child, int position, long id, boolean fromTouch);
    }
}
