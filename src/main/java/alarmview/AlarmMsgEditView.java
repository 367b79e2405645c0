package alarmview;

import ui.AlarmView;

/** The alarm message edit page: an alarm view that can also show a download running. */
public interface AlarmMsgEditView extends AlarmView {

    void showDownloading();
}
