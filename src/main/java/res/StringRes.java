package res;

import com.see.iot.R;

/** The texts the base screens show while loading and on errors. */
public class StringRes {

    public static final int loadingText = R.string.loading;
    public static final int loading = R.string.loading;
    public static final int errorText = R.string.error;
}
