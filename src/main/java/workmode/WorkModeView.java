/*
 * Screen callbacks for showing a loaded work mode and a completed save.
 */
package workmode;

import com.lib.sdk.bean.idr.WorkModeBean;

import mvp.BaseView;

public interface WorkModeView extends BaseView<WorkModePresenter> {

    void showWorkMode(WorkModeBean workMode);

    void onSaveSuccess();
}
