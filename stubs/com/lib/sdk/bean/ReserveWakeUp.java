// Stands in for the camera SDK's ReserveWakeUp: the "Consumer.ReserveWakeUp" command.
package com.lib.sdk.bean;

public class ReserveWakeUp {
    public String Action;
    public Parameter Parameter;

    /** One reserved wake-up (a planned call). */
    public static class Parameter {
        public String ID;
        public String Name;
        public String DateTime;
        public boolean Loop;
        public boolean DoorBellEnable;
        public boolean PushMsg;
        public boolean RecordEnable;
        public boolean SnapEnable;
    }
}
