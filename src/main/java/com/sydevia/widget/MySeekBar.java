/*
 * Builds its children in code as a vertical layout: a centred tip on top, then a row holding the
 * left label, a seek bar that takes the spare width and the right label. Every change to the bar's
 * progress or max, to the starting value or to the unit recomputes the tip as progress plus
 * increaseScope followed by the unit. The bar's callbacks are passed on to the one listener set
 * through either overload.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar between two end labels, with a tip above it showing the value the thumb stands for:
 * the progress plus the bar's starting value (setSeekBarIncreaseScope), then the unit. For example
 * with labels "5%" and "30%", max 25, scope 5 and unit "%", progress 15 shows "20%".
 */
public class MySeekBar extends LinearLayout {

    /** Told of the bar's changes. */
    public interface OnSeekBarChangeListener extends SeekBar.OnSeekBarChangeListener {
    }

    /** The same, for pages that name it so. */
    public interface OnChangeListener extends SeekBar.OnSeekBarChangeListener {
    }

    private final TextView topTip;
    private final TextView leftText;
    private final TextView rightText;
    private final SeekBar seekBar;
    /**
     * This offset is added to the raw progress for the tip only; getProgress still returns the raw
     * progress.
     */
    private int increaseScope;
    /**
     * Never null, so the tip never shows the word null.
     */
    private String topTipUnit = "";
    /**
     * The field has the shared parent type so both listener interfaces fit it, and whichever
     * setter runs last replaces the earlier listener.
     */
    private SeekBar.OnSeekBarChangeListener listener;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topTip = new TextView(context);
        topTip.setGravity(Gravity.CENTER_HORIZONTAL);
        topTip.setTextColor(Color.DKGRAY);
        addView(topTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        leftText = new TextView(context);
        leftText.setTextColor(Color.DKGRAY);
        seekBar = new SeekBar(context);
        rightText = new TextView(context);
        rightText.setTextColor(Color.DKGRAY);
        row.addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the bar fill whatever the two labels leave.
        row.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The tip updates on every change, from a user drag or from setProgress alike,
                // before the outside listener is told.
                updateTopTip();
                if (listener != null) {
                    listener.onProgressChanged(bar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(bar);
                }
            }
        });
        // Sets the tip once for the bar's initial progress, with scope 0 and an empty unit.
        updateTopTip();
    }

    public void setMySeekBarOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMySeekBarOnSeekBarChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        seekBar.setMax(max);
        // SeekBar.setMax can lower the progress to fit the new max, so the tip is refreshed here
        // as well.
        updateTopTip();
    }

    public void setProgress(int progress) {
        // SeekBar clamps the value to 0..max, and the tip then shows the clamped value plus the
        // scope.
        seekBar.setProgress(progress);
        updateTopTip();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    /** The value progress 0 stands for. */
    public void setSeekBarIncreaseScope(int scope) {
        // Scope 5 with max 25 makes the tip run from 5 to 30.
        increaseScope = scope;
        updateTopTip();
    }

    public void setTopTipUnit(String unit) {
        topTipUnit = unit == null ? "" : unit;
        updateTopTip();
    }

    private void updateTopTip() {
        // The integer addition inside the parentheses runs first, so 15 and 5 with unit "%" give
        // "20%" rather than "155%".
        topTip.setText((seekBar.getProgress() + increaseScope) + topTipUnit);
    }
}
