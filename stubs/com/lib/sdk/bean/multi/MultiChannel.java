// Stands in for the camera SDK's MultiChannel.
package com.lib.sdk.bean.multi;

public class MultiChannel {
}
