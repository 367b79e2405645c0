// Stands in for the camera SDK's EncodeCapabilityBean.
package com.lib.sdk.bean;

public class EncodeCapabilityBean {
}
