// Stands in for the camera SDK's TimeItem.
package com.lib.sdk.entity;

public class TimeItem {
}
