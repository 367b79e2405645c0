package mvp;

import android.os.Message;

import com.lib.MsgContent;

/**
 * The answer to one device request of a settings model: the parsed data, or the SDK message that
 * reported the failure (msg and ex are null when the failure was found by the app itself).
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(Message msg, MsgContent ex, String errMsg);
}
