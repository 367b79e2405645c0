// Stands in for the camera SDK's CloudMediaDatesBean.
package com.lib.sdk.bean.cloudmedia;

public class CloudMediaDatesBean {
}
