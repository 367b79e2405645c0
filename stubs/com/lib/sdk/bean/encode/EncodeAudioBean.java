// Stands in for the camera SDK's EncodeAudioBean.
package com.lib.sdk.bean.encode;

public class EncodeAudioBean {
}
