// Stands in for the camera SDK's Points.
package com.lib.sdk.bean.smartanalyze;

public class Points {
}
