// Stands in for the camera SDK's CloudMediaFileInfoBean.
package com.lib.sdk.bean.cloudmedia;

public class CloudMediaFileInfoBean {
}
