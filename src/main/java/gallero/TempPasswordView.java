/*
 * View side of the temporary password screen: shows the loaded password and reports successful
 * saves.
 */
package gallero;

import com.lib.sdk.bean.doorlock.DoorLockBean;

import mvp.BaseView;

public interface TempPasswordView extends BaseView<TempPasswordPresenter> {
    void onSaveSuccess();

    void showTempPassword(DoorLockBean.TempPasswdBean tempPasswd);
}
