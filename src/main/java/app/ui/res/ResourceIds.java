package app.ui.res;

import com.see.iot.R;

/**
 * Attribute sets of the app's own widgets.
 */
public class ResourceIds {
    /**
     * SpinnerSelectItem's attributes, by index: 0 padding start, 1 padding end, 2 right text,
     * 3 tip text, 4 tip mode, 5 title text.
     */
    public static final int[] spinnerSelectItemAttrs = R.styleable.SpinnerSelectItem;
}
