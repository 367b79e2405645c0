// Stands in for the camera SDK's OPSCalendarMonth.
package com.lib.sdk.bean;

public class OPSCalendarMonth {
}
