package vi;

import mvp.BaseView;

/**
 * The notice page as its presenter drives it.
 */
public interface NoticeView extends BaseView<NoticePresenter> {

    void showDevRingCtrl(boolean show);

    void showPushLine(boolean visible, boolean checked);

    void showWxAlarm(boolean visible, boolean checked);

    void showForceDismantle(boolean checked);

    void onSaveSuccess();
}
