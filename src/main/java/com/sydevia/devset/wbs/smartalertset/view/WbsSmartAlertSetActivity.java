package com.sydevia.devset.wbs.smartalertset.view;

import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;

/**
 * Smart alert settings of a base-station device: the device's alarm and push settings of
 * {@link DevAlarmPushSetActivity}, for the device the app has open.
 */
public class WbsSmartAlertSetActivity extends DevAlarmPushSetActivity {
}
