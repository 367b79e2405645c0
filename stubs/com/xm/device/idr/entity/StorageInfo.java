// Stand-in for the maker's device library bean com.xm.device.idr.entity.StorageInfo: one storage
// (SD card) entry of a device's "StorageInfo" answer; callers only pass the list along.
package com.xm.device.idr.entity;

public class StorageInfo {
}
