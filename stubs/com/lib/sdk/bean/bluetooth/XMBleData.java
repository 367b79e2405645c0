// Stands in for the camera SDK's XMBleData.
package com.lib.sdk.bean.bluetooth;

public class XMBleData {
}
