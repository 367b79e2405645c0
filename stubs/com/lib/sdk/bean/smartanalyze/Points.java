// Stands in for the camera SDK's Points: one point of a smart-analysis rule (an alert line or
// area).
package com.lib.sdk.bean.smartanalyze;

import java.io.Serializable;

public class Points implements Serializable {
}
