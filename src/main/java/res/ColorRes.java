package res;

import com.see.iot.R;

/**
 * Colours that the maker's base classes use by role.
 */
public class ColorRes {
    public static final int statusBarColor = R.color.black;
    public static final int loadingBackground = R.color.transparent;
    public static final int white = R.color.white;
    public static final int transparent = R.color.transparent;
}
