package si;

import mvp.BaseView;

/**
 * The interval wake-up page as its presenter drives it.
 */
public interface IntervalManagerView extends BaseView<IntervalManagerPresenter> {

    void showIntervalFunction();

    void setIntervalFunctionEnabled(boolean enable);

    void setTimeInterval(int interval);

    void onSetTimeSelected(String setTime);

    void setWakeUpModes(boolean pushMsg, boolean record, boolean snap, boolean doorBell);

    void showSaveSuccess();
}
