// Stands in for the camera SDK's MultiChnPtzLocate.
package com.lib.sdk.bean;

public class MultiChnPtzLocate {
}
