package ti;

import mvp.BaseView;

/**
 * The key settings page: both press types with their master switch and four options.
 */
public interface KeyManagerView extends BaseView<KeyManagerPresenter> {

    void setPressState(boolean shortEnable, boolean[] shortValues, boolean longEnable, boolean[] longValues);

    void showSaveSuccess();
}
