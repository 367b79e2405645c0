// Stands in for the camera SDK's WorkModeBean.
package com.lib.sdk.bean.idr;

public class WorkModeBean {
}
