// Stands in for the camera SDK's GeneralLocationBean: the "General.Location" config.
package com.lib.sdk.bean;

public class GeneralLocationBean {
    public String VideoFormat;
}
