/*
 * Declares loading and saving a channel's work mode for its view.
 */
package workmode;

import com.lib.sdk.bean.idr.WorkModeBean;

import mvp.BasePresenter;

public interface WorkModePresenter extends BasePresenter {

    void load(String sn, int channel);

    void save(String sn, int channel, WorkModeBean workMode);
}
