/*
 * Shows password strength as three bars that fill with the theme colour from left to right.
 * updateLevel turns the typed text into a level; applyLevelColor paints the bars for that level.
 * Null or blank text gives -1, which leaves all bars grey. Any other text gets its level from
 * AccountValidator.getPasswordLevel: 0 fills one bar, 1 fills two, 2 fills all three. The binding
 * is inflated in the constructor, and every bar access tolerates a null binding.
 */
package com.sydevia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.see.iot.R;

import app.binding.PasswordLevelBinding;

import app.common.AccountValidator;

import kotlin.text.StringsKt;

public final class PasswordLevelView extends ConstraintLayout {

	/**
	 * Holds levelBar1 to levelBar3. It is read again for each bar, so a setBinding call takes
	 * effect on the next update.
	 */
	private PasswordLevelBinding binding;


	public final PasswordLevelBinding getBinding() {
		return binding;
	}


	public final void setBinding(PasswordLevelBinding passwordLevelBinding) {
		binding = passwordLevelBinding;
	}

	/**
	 * Colours levelBar1, levelBar2 and levelBar3 in that order. A null level, or a null binding or
	 * bar, skips the work; a missing third bar returns early.
	 */
	private  void applyLevelColor(Integer num) {
		if (num == null) {
			return;
		}
		switch (num.intValue()) {
		// No input: all three bars grey.
		case -1:
			PasswordLevelBinding passwordLevelBinding = binding;
			View view = passwordLevelBinding == null ? null : passwordLevelBinding.levelBar1;
			if (view != null) {
				view.setBackgroundColor(getContext().getResources().getColor(R.color.color_CBCBCB));
			}
			PasswordLevelBinding passwordLevelBinding2 = binding;
			View view2 = passwordLevelBinding2 == null ? null : passwordLevelBinding2.levelBar2;
			if (view2 != null) {
				view2.setBackgroundColor(getContext().getResources().getColor(R.color.color_CBCBCB));
			}
			PasswordLevelBinding passwordLevelBinding3 = binding;
			View view3 = passwordLevelBinding3 != null ? passwordLevelBinding3.levelBar3 : null;
			if (view3 == null) {
				return;
			}
			view3.setBackgroundColor(getContext().getResources().getColor(R.color.color_CBCBCB));
			return;
		// Weakest level: only the first bar gets the theme colour.
		case 0:
			PasswordLevelBinding passwordLevelBinding4 = binding;
			View view4 = passwordLevelBinding4 == null ? null : passwordLevelBinding4.levelBar1;
			if (view4 != null) {
				view4.setBackgroundColor(getContext().getResources().getColor(R.color.theme_color));
			}
			PasswordLevelBinding passwordLevelBinding5 = binding;
			View view5 = passwordLevelBinding5 == null ? null : passwordLevelBinding5.levelBar2;
			if (view5 != null) {
				view5.setBackgroundColor(getContext().getResources().getColor(R.color.color_CBCBCB));
			}
			PasswordLevelBinding passwordLevelBinding6 = binding;
			View view6 = passwordLevelBinding6 != null ? passwordLevelBinding6.levelBar3 : null;
			if (view6 == null) {
				return;
			}
			view6.setBackgroundColor(getContext().getResources().getColor(R.color.color_CBCBCB));
			return;
		// Two bars filled, the third grey.
		case 1:
			PasswordLevelBinding passwordLevelBinding7 = binding;
			View view7 = passwordLevelBinding7 == null ? null : passwordLevelBinding7.levelBar1;
			if (view7 != null) {
				view7.setBackgroundColor(getContext().getResources().getColor(R.color.theme_color));
			}
			PasswordLevelBinding passwordLevelBinding8 = binding;
			View view8 = passwordLevelBinding8 == null ? null : passwordLevelBinding8.levelBar2;
			if (view8 != null) {
				view8.setBackgroundColor(getContext().getResources().getColor(R.color.theme_color));
			}
			PasswordLevelBinding passwordLevelBinding9 = binding;
			View view9 = passwordLevelBinding9 == null ? null : passwordLevelBinding9.levelBar3;
			if (view9 == null) {
				return;
			}
			view9.setBackgroundColor(getContext().getResources().getColor(R.color.color_CBCBCB));
			return;
		// Strongest level: all three bars filled.
		case 2:
			PasswordLevelBinding passwordLevelBinding10 = binding;
			View view10 = passwordLevelBinding10 == null ? null : passwordLevelBinding10.levelBar1;
			if (view10 != null) {
				view10.setBackgroundColor(getContext().getResources().getColor(R.color.theme_color));
			}
			PasswordLevelBinding passwordLevelBinding11 = binding;
			View view11 = passwordLevelBinding11 == null ? null : passwordLevelBinding11.levelBar2;
			if (view11 != null) {
				view11.setBackgroundColor(getContext().getResources().getColor(R.color.theme_color));
			}
			PasswordLevelBinding passwordLevelBinding12 = binding;
			View view12 = passwordLevelBinding12 == null ? null : passwordLevelBinding12.levelBar3;
			if (view12 == null) {
				return;
			}
			view12.setBackgroundColor(getContext().getResources().getColor(R.color.theme_color));
			return;
		// Any level outside -1 to 2 leaves the current colours unchanged.
		default:
			return;
		}
	}
	/**
	 * Delegates to the two-argument constructor, so the bars are inflated here too.
	 */
	public PasswordLevelView(Context context) {
		this(context, null);
	}
	public final void updateLevel(String text) {
		// Trimming only decides emptiness; for example "   " trims to "" and gives level -1.
		// Non-blank text is then passed to getPasswordLevel untrimmed.
		if (TextUtils.isEmpty(text == null ? null : StringsKt.trim((CharSequence) text).toString())) {
			applyLevelColor(Integer.valueOf(-1));
		} else {
			applyLevelColor(Integer.valueOf(AccountValidator.getPasswordLevel(text)));
		}
	}
	public PasswordLevelView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// attachToRoot true adds the inflated bars as children of this view.
		binding = PasswordLevelBinding.inflate(LayoutInflater.from(context), this, true);
	}
}
