// Stands in for the camera SDK's DEV_SystemInfo_JSON.
package com.lib.sdk.bean;

public class DEV_SystemInfo_JSON {
}
