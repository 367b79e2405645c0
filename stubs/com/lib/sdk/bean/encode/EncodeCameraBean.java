// Stands in for the camera SDK's EncodeCameraBean.
package com.lib.sdk.bean.encode;

public class EncodeCameraBean {
}
