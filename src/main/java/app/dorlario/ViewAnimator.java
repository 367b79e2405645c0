/*
 * Holds a container view, an AnimatorSet fixed at 300 ms with a linear interpolator, a listener
 * and a size.
 */
package app.dorlario;

import android.animation.AnimatorSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

public class ViewAnimator {

    public int width, height;
    public ViewGroup container;
    public AnimatorSet animatorSet;
    public Listener listener;

    public ViewAnimator(ViewGroup container) {
        this.container = container;
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Each dimension is taken only while it is still 0, so the first non-zero value sticks. For
     * example, setSize(100, 0) then setSize(200, 50) leaves width 100 and height 50.
     */
    public void setSize(int width, int height) {
        if (this.width == 0) {
            this.width = width;
        }
        if (this.height == 0) {
            this.height = height;
        }
    }

    public interface Listener {
    }
}
