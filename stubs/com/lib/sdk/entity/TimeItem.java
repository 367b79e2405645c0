// Stands in for the camera SDK's TimeItem: one time span of an alarm schedule, passed between
// screens.
package com.lib.sdk.entity;

import java.io.Serializable;

public class TimeItem implements Serializable {
}
