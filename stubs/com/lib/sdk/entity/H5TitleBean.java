// Stands in for the camera SDK's H5TitleBean.
package com.lib.sdk.entity;

public class H5TitleBean {
}
