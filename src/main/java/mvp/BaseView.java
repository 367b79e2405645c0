package mvp;

import android.os.Message;

import com.lib.MsgContent;

/**
 * A settings page as its presenter sees it: the loading state and the errors of its requests.
 */
public interface BaseView<P> {

    void showLoading(boolean show, String message);

    void hideLoading();

    void showError(Message msg, MsgContent ex, String errMsg);
}
