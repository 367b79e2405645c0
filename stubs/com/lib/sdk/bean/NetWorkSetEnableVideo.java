// Stands in for the camera SDK's NetWorkSetEnableVideo: the "NetWork.SetEnableVideo" config.
package com.lib.sdk.bean;

public class NetWorkSetEnableVideo {
    public boolean Enable;
}
