package qi;

import java.util.List;

import mvp.BaseView;

/**
 * The contacts page as its presenter drives it.
 */
public interface ContactsView extends BaseView<ContactsPresenter> {

    /** The device's firmware was read; errorVersion when it could not be. */
    void onVersionChecked(boolean errorVersion);

    void onContactsLoaded(List<ContactItem> contacts);

    void onSaveSuccess();
}
