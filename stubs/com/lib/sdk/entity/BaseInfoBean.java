// Stands in for the camera SDK's BaseInfoBean: an AI detection config such as "Detect.PetDetection".
package com.lib.sdk.entity;

import com.lib.sdk.bean.EventHandler;

public class BaseInfoBean {
    public boolean Enable;
    public int Sensitivity;
    public EventHandler EventHandler = new EventHandler();
}
