package res;

import com.see.iot.R;

/**
 * View ids that the maker's base classes look up by role.
 */
public class IdRes {
    /** The root of a screen's own content. */
    public static final int layoutRoot = R.id.layoutRoot;
}
