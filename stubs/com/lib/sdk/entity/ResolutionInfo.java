// Stands in for the camera SDK's ResolutionInfo.
package com.lib.sdk.entity;

public class ResolutionInfo {
}
