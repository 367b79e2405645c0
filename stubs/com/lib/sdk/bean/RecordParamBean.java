// Stands in for the camera SDK's RecordParamBean: one channel of the "Record" config.
package com.lib.sdk.bean;

public class RecordParamBean {
    public String RecordMode;
    public String[][] Mask;
    public String[][] TimeSection;
}
