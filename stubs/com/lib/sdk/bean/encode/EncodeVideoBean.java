// Stands in for the camera SDK's EncodeVideoBean.
package com.lib.sdk.bean.encode;

public class EncodeVideoBean {
}
