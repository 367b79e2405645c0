// Stands in for the camera SDK's ConfigGetPreset: one preset of the "Uart.PTZPreset" config.
package com.lib.sdk.bean.preset;

public class ConfigGetPreset {
    public int Id;
    public String PresetName;
}
