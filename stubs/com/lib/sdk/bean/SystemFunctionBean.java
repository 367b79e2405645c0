// Stands in for the camera SDK's SystemFunctionBean.
package com.lib.sdk.bean;

public class SystemFunctionBean {
}
