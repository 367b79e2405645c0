package swipemenu;

import com.see.iot.R;

/**
 * SwipeMenuLayout's attribute set and the index of each attribute in it.
 */
public class Styleable {
    public static final int[] SwipeMenuLayout = R.styleable.SwipeMenuLayout;
    public static final int SwipeMenuLayout_swipeEnable = R.styleable.SwipeMenuLayout_swipeEnable;
    public static final int SwipeMenuLayout_mutex = R.styleable.SwipeMenuLayout_mutex;
    public static final int SwipeMenuLayout_rightSide = R.styleable.SwipeMenuLayout_rightSide;
}
