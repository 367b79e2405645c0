// Stands in for the camera SDK's PipHumanDetectInfo.
package com.lib.sdk.entity;

public class PipHumanDetectInfo {
}
