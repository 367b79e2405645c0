// Stands in for the camera SDK's DoorLockBean.
package com.lib.sdk.bean.doorlock;

public class DoorLockBean {
}
