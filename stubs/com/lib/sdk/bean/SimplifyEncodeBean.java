// Stands in for the camera SDK's SimplifyEncodeBean.
package com.lib.sdk.bean;

public class SimplifyEncodeBean {
}
