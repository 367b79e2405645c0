// Stands in for the camera SDK's HumanDetectionBean.
package com.lib.sdk.bean;

public class HumanDetectionBean {
}
