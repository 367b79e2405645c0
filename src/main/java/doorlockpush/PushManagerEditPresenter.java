package doorlockpush;

import com.lib.sdk.bean.doorlock.MessagePushAuthBean;

/**
 * Switches the message push of one door lock user and saves it.
 */
public interface PushManagerEditPresenter extends mvp.BasePresenter {

    void setPushAuthBean(MessagePushAuthBean bean);

    void setPushEnable(boolean enable);

    void savePushAuth(String devId);
}
