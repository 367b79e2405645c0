// Stands in for the camera SDK's AlarmInfo.
package com.lib.sdk.bean.alarm;

public class AlarmInfo {
}
