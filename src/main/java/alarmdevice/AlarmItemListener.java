/*
 * Receives row clicks with the decoded device id, position and support flag.
 */
package alarmdevice;

import android.view.View;

public interface AlarmItemListener {

    void onItemClick(View v, String devID, int position);

    void onPushSettingClick(View v, String devID, int position, boolean isPaasSupport);

}
