/*
 * Presenter contract for loading a device's door locks and saving one temporary password.
 */
package gallero;

import com.lib.sdk.bean.doorlock.DoorLockBean;

import mvp.BasePresenter;

public interface TempPasswordPresenter extends BasePresenter {
    void loadDoorLocks(final String devId, final int channelId);

    void saveTempPassword(final String devId, final int channelId, DoorLockBean.TempPasswdBean tempPasswdBean);
}
