// Stands in for the camera SDK's SystemFunctionBean: the "SystemFunction" answer, groups of
// boolean abilities (each group's public fields are all booleans).
package com.lib.sdk.bean;

public class SystemFunctionBean {
    public OtherFunction OtherFunction = new OtherFunction();
    public AlarmFunction AlarmFunction = new AlarmFunction();

    public static class OtherFunction {
        public boolean SupportAppBindFlag;
        public boolean SupportBT;
        public boolean SupportCameraWhiteLight;
        public boolean SupportDetectTrack;
        public boolean SupportDetectTrackInvertDirection;
        public boolean SupportDoorLock;
        public boolean SupportDoubleLightBoxCamera;
        public boolean SupportGetMcuVersion;
        public boolean SupportLowLuxMode;
        public boolean SupportOneKeyMaskVideo;
        public boolean SupportQuickReply;
        public boolean SupportTimingSleep;
        public boolean SupportScaleTwoLens;
        public boolean SupportScaleThreeLens;
        public boolean MultiLensTwoSensor;
        public boolean MultiLensThreeSensor;
        public boolean LP4GSupportDoubleLightSwitch;
    }

    public static class AlarmFunction {
        public boolean ManuIntellAlertAlarm;
    }
}
