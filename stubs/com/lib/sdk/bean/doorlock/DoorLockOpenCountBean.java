// Stands in for the camera SDK's DoorLockOpenCountBean.
package com.lib.sdk.bean.doorlock;

public class DoorLockOpenCountBean {
}
