package doorlockpush;

import mvp.BaseView;

/**
 * The push edit page as its presenter drives it.
 */
public interface PushManagerEditView extends BaseView<PushManagerEditPresenter> {

    void updatePushSwitch(boolean isMsgPushOpen);
}
