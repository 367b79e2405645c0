/*
 * Draws itself as a white card with rounded corners and a thin R.color.line_color border. All
 * constructors lead to the three-argument one, so every instance gets this background.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.see.iot.R;

public class NoDeviceItemView extends LinearLayout {

	public NoDeviceItemView(Context context) {
		this(context, null);
	}

	public NoDeviceItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoDeviceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initBackground();
	}

	private void initBackground() {
		GradientDrawable gradientDrawable = new GradientDrawable();

		gradientDrawable.setColor(Color.WHITE);
		// GradientDrawable takes the radius and stroke width in pixels, so they look smaller on
		// denser screens.
		gradientDrawable.setCornerRadius(20);

		gradientDrawable.setStroke(1, getResources().getColor(R.color.line_color));

		setBackground(gradientDrawable);
	}

}
