// Stands in for the camera SDK's DoorLockBean: a door lock and its temporary passwords.
package com.lib.sdk.bean.doorlock;

import java.io.Serializable;
import java.util.List;

public class DoorLockBean implements Serializable {
    public String DoorLockID;
    public List<TempPasswdBean> TempPasswd;

    /** A temporary password, valid from StartTime to EndTime ("yyyy-MM-dd HH:mm:ss"). */
    public static class TempPasswdBean implements Serializable {
        public String Passwd;
        public String StartTime;
        public String EndTime;
    }
}
