// Stands in for the camera SDK's DoorLockAdded: the door locks added to a device.
package com.lib.sdk.bean.doorlock;

import java.util.List;

public class DoorLockAdded {
    public boolean ADD;
    public List<String> DoorLockID;
}
