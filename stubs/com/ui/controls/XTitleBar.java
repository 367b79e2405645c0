// Stand-in for the maker's UI library control com.ui.controls.XTitleBar: a title bar with a back
// button and left text on the left, the title in the middle, and text/image buttons on the right,
// each calling the listener set for it.
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.see.iot.R;

public class XTitleBar extends LinearLayout {

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    /** A right-image listener; callers write either onRightIvClick or onRightClick. */
    public interface OnRightIvClickListener extends OnRightClickListener {
        default void onRightIvClick() {
        }

        @Override
        default void onRightClick() {
            onRightIvClick();
        }
    }

    public interface OnRightTvClickListener extends OnRightClickListener {
    }

    public interface RightIvClickListener extends OnRightClickListener {
    }

    /** The parts whose visibility setViewVisibility changes. */
    public enum ViewType {
        mLeftIv, mLeftTv, mTitleTv, mRightTv, mRightIv, mSecondRightIv, mSecondRightTv
    }

    private final ImageView leftIv;
    private final TextView leftTv;
    private final TextView titleTv;
    private final TextView arrowTv;
    private final TextView secondRightTv;
    private final ImageView secondRightIv;
    private final TextView rightTv;
    private final ImageView rightIv;

    private OnLeftClickListener leftListener;
    private OnLeftClickListener leftTvListener;
    private OnRightClickListener rightIvListener;
    private OnRightClickListener rightTvListener;
    private OnRightClickListener secondRightTvListener;

    private int leftNormal, leftSelected, rightNormal, rightSelected;

    public XTitleBar(Context context) {
        this(context, null);
    }

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(dp(48));

        leftIv = new ImageView(context);
        leftIv.setPadding(pad, pad, pad, pad);
        leftIv.setContentDescription("back");
        addView(leftIv, new LayoutParams(dp(44), dp(44)));

        leftTv = newText(context, 15);
        leftTv.setVisibility(GONE);
        addView(leftTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout middle = new LinearLayout(context);
        middle.setGravity(Gravity.CENTER);
        titleTv = newText(context, 18);
        titleTv.setMaxLines(1);
        middle.addView(titleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        arrowTv = newText(context, 12);
        arrowTv.setVisibility(GONE);
        middle.addView(arrowTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        secondRightTv = newText(context, 15);
        secondRightTv.setVisibility(GONE);
        addView(secondRightTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        secondRightIv = new ImageView(context);
        secondRightIv.setId(R.id.title_bar_second_right_iv);
        secondRightIv.setPadding(pad, pad, pad, pad);
        secondRightIv.setVisibility(GONE);
        addView(secondRightIv, new LayoutParams(dp(44), dp(44)));
        rightTv = newText(context, 15);
        rightTv.setVisibility(GONE);
        addView(rightTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightIv = new ImageView(context);
        rightIv.setId(R.id.title_bar_right_iv);
        rightIv.setPadding(pad, pad, pad, pad);
        rightIv.setVisibility(GONE);
        addView(rightIv, new LayoutParams(dp(44), dp(44)));

        leftIv.setImageDrawable(backArrow());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTitleBar);
            setTitleText(a.getString(R.styleable.XTitleBar_TitleText));
            int color = a.getColor(R.styleable.XTitleBar_TitleColor, Color.BLACK);
            titleTv.setTextColor(color);
            leftTv.setTextColor(color);
            rightTv.setTextColor(color);
            secondRightTv.setTextColor(color);
            leftNormal = a.getResourceId(R.styleable.XTitleBar_LeftBtn, 0);
            leftSelected = a.getResourceId(R.styleable.XTitleBar_LeftBtnSelected, leftNormal);
            rightNormal = a.getResourceId(R.styleable.XTitleBar_RightBtn, 0);
            rightSelected = a.getResourceId(R.styleable.XTitleBar_RightBtnSelected, rightNormal);
            int secondRight = a.getResourceId(R.styleable.XTitleBar_SecondRightBtn, 0);
            String leftText = a.getString(R.styleable.XTitleBar_LeftTitleText);
            String rightText = a.getString(R.styleable.XTitleBar_RightTitleText);
            a.recycle();
            if (leftNormal != 0) {
                leftIv.setImageResource(leftNormal);
            }
            if (secondRight != 0) {
                secondRightIv.setImageResource(secondRight);
            }
            if (rightNormal != 0) {
                rightIv.setImageResource(rightNormal);
                rightIv.setVisibility(VISIBLE);
            }
            if (leftText != null) {
                setLeftTitleText(leftText);
            }
            if (rightText != null) {
                setRightTitleText(rightText);
            }
        }

        leftIv.setOnClickListener(v -> {
            if (leftListener != null) {
                leftListener.onLeftClick();
            }
        });
        leftTv.setOnClickListener(v -> {
            if (leftTvListener != null) {
                leftTvListener.onLeftClick();
            } else if (leftListener != null) {
                leftListener.onLeftClick();
            }
        });
        rightIv.setOnClickListener(v -> {
            if (rightIvListener != null) {
                rightIvListener.onRightClick();
            }
        });
        rightTv.setOnClickListener(v -> {
            if (rightTvListener != null) {
                rightTvListener.onRightClick();
            }
        });
        secondRightTv.setOnClickListener(v -> {
            if (secondRightTvListener != null) {
                secondRightTvListener.onRightClick();
            }
        });
        // The second right image (the live views' share) answers to the same listener.
        secondRightIv.setOnClickListener(v -> secondRightTv.performClick());
    }

    /** The back arrow shown on the left until the layout names another image. */
    private Drawable backArrow() {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(2));
        final int size = dp(20);
        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                android.graphics.Rect b = getBounds();
                float cx = b.exactCenterX(), cy = b.exactCenterY(), h = b.height() / 3f;
                canvas.drawLine(cx + h / 2, cy - h, cx - h / 2, cy, paint);
                canvas.drawLine(cx - h / 2, cy, cx + h / 2, cy + h, paint);
            }

            @Override
            public int getIntrinsicWidth() {
                return size;
            }

            @Override
            public int getIntrinsicHeight() {
                return size;
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter filter) {
                paint.setColorFilter(filter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
    }

    private TextView newText(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.BLACK);
        int pad = dp(6);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLeftClick(OnLeftClickListener listener) {
        leftListener = listener;
    }

    public void setLeftTvClick(OnLeftClickListener listener) {
        leftTvListener = listener;
    }

    public void setRightIvClick(OnRightClickListener listener) {
        rightIvListener = listener;
    }

    public void setRightTvClick(OnRightClickListener listener) {
        rightTvListener = listener;
    }

    public void setSecondRightTvClick(OnRightClickListener listener) {
        secondRightTvListener = listener;
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    public String getTitleText() {
        return titleTv.getText().toString();
    }

    public TextView getTitleView() {
        return titleTv;
    }

    public void setLeftTitleText(String text) {
        leftTv.setText(text);
        leftTv.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightTitleText(String text) {
        rightTv.setText(text);
        rightTv.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightTextNoUnderLine() {
        rightTv.setPaintFlags(rightTv.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    /** 0 shows the left button's normal image, 1 its selected one. */
    public void setLeftBtnValue(int value) {
        int res = value == 1 ? leftSelected : leftNormal;
        if (res != 0) {
            leftIv.setImageResource(res);
        }
        leftIv.setSelected(value == 1);
    }

    /** 0 shows the right button's normal image, 1 its selected one. */
    public void setRightBtnValue(int value) {
        int res = value == 1 ? rightSelected : rightNormal;
        if (res != 0) {
            rightIv.setImageResource(res);
        }
        rightIv.setSelected(value == 1);
    }

    public void setRightBtnImage(int resId) {
        rightNormal = resId;
        rightSelected = resId;
        rightIv.setImageResource(resId);
        rightIv.setVisibility(VISIBLE);
    }

    public View getRightBtn() {
        return rightIv;
    }

    public void setRightVisible(int visibility) {
        rightIv.setVisibility(visibility);
    }

    public void setSecondRightIvVisible(int visibility) {
        secondRightIv.setVisibility(visibility);
    }

    public View getLeftBtn() {
        return leftIv;
    }

    public void setTitleColor(int color) {
        titleTv.setTextColor(color);
    }

    /** Shows the second right button with this image. */
    public void setSecondRightImageVisible(int resId) {
        secondRightIv.setImageResource(resId);
        secondRightIv.setVisibility(VISIBLE);
    }

    /** 1 marks the second right button selected, 0 normal. */
    public void setSecondRightValue(int value) {
        secondRightIv.setSelected(value == 1);
    }

    public View getSecondRightBtn() {
        return secondRightIv;
    }

    /** Shows an arrow after the title, pointing up when checked and down otherwise. */
    public void setmBCTitleArrowChecked(boolean checked) {
        arrowTv.setText(checked ? "\u25B2" : "\u25BC");
        arrowTv.setVisibility(VISIBLE);
    }

    public void setViewVisibility(ViewType type, int visibility) {
        View v;
        switch (type) {
            case mLeftIv: v = leftIv; break;
            case mLeftTv: v = leftTv; break;
            case mTitleTv: v = titleTv; break;
            case mRightTv: v = rightTv; break;
            case mRightIv: v = rightIv; break;
            case mSecondRightIv: v = secondRightIv; break;
            default: v = secondRightTv; break;
        }
        v.setVisibility(visibility);
    }
}
