// Stands in for the camera SDK's CloudMediaFilesBean.
package com.lib.sdk.bean.cloudmedia;

public class CloudMediaFilesBean {
}
