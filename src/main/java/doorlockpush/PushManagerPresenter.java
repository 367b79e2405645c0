package doorlockpush;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

/**
 * Loads the users of a door lock, for choosing whose openings are pushed.
 */
public interface PushManagerPresenter extends mvp.BasePresenter {

    void requestUserList(String devId);

    /** The lock's users as last loaded, or null before. */
    DoorLockAuthManageBean getData();
}
