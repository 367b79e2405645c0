// Stands in for the camera SDK's H5DevListBean.
package com.lib.sdk.entity;

public class H5DevListBean {
}
