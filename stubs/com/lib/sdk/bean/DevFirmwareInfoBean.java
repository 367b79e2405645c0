// Stands in for the camera SDK's DevFirmwareInfoBean.
package com.lib.sdk.bean;

public class DevFirmwareInfoBean {
}
