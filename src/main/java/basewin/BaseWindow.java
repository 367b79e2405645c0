package basewin;

import android.view.View;

/**
 * A play window as the live view hides its picture layer: the live and the record windows both
 * are one.
 */
public interface BaseWindow {

    /** The window's stacked layers (0 is the picture). */
    interface LayerContainer {
        View getLayer(int index);

        default View getItemView(int index) {
            return getLayer(index);
        }
    }

    LayerContainer getContainer();
}
