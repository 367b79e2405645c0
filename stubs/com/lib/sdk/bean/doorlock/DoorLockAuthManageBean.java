// Stands in for the camera SDK's DoorLockAuthManageBean.
package com.lib.sdk.bean.doorlock;

public class DoorLockAuthManageBean {
}
