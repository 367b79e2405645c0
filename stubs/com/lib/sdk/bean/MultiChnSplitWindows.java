// Stands in for the camera SDK's MultiChnSplitWindows.
package com.lib.sdk.bean;

public class MultiChnSplitWindows {
}
