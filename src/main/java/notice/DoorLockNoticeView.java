package notice;

import mvp.BaseView;

/**
 * The door lock notice page as its presenter drives it.
 */
public interface DoorLockNoticeView extends BaseView<DoorLockNoticePresenter> {

    /** The lock's state was read (or could not be); the page may now be used. */
    void onDeviceStateLoaded(boolean success);

    void setMsgStatisticsState(boolean enable);

    void setWxAlarmState(boolean hasWxCatUser, boolean isEnable);

    /** Whether the page's message statistics switch is on. */
    Boolean getMsgStatisticsValue();

    void onSaveSuccess();
}
