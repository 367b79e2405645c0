// Stands in for the camera SDK's PresetBean: a preset as the preset list shows it.
package com.lib.sdk.bean.preset;

import java.io.Serializable;

public class PresetBean implements Serializable {
    public int presetId;
    public String name;
    public String imgPath;
    public String linkedSensor;
}
