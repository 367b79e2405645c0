/*
 * Checks that PasswordLevelView recolours its strength bars on each updateLevel call, painting the
 * theme colour up to the level and grey beyond it.
 */
package com.sydevia.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.see.iot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordLevelViewTest {

    private static int color(View v) {
        // Each bar's background is read as a ColorDrawable.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void barsFollowPasswordStrength() {
        PasswordLevelView view = new PasswordLevelView(RuntimeEnvironment.getApplication());
        int theme = view.getResources().getColor(R.color.theme_color);
        int grey = view.getResources().getColor(R.color.color_CBCBCB);

        // Letters only: one bar.
        view.updateLevel("abcdefgh");
        assertEquals(theme, color(view.getBinding().levelBar1));
        assertEquals(grey, color(view.getBinding().levelBar2));

        // Letters and digits: two bars.
        view.updateLevel("abcd1234");
        assertEquals(theme, color(view.getBinding().levelBar2));
        assertEquals(grey, color(view.getBinding().levelBar3));

        // Upper and lower case, digits and a symbol: three bars.
        view.updateLevel("Abcd123!");
        assertEquals(theme, color(view.getBinding().levelBar3));

        // Whitespace only: no bar is lit, and the label returns to its plain text.
        view.updateLevel("   ");
        assertEquals(grey, color(view.getBinding().levelBar1));
        assertEquals("Password strength", view.getBinding().passwordLevelText.getText().toString());
    }
}
