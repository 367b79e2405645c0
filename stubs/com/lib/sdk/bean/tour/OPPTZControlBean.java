// Stands in for the camera SDK's OPPTZControlBean: the "OPPTZControl" command (presets, tours).
package com.lib.sdk.bean.tour;

public class OPPTZControlBean {
    public String Command;
    public Parameter Parameter = new Parameter();

    public static class Parameter {
        public int Channel;
        public int Preset;
        public String PresetName;
        public int PresetIndex;
        public int Tour;
        public int Step;
        public int TourTimes;
    }
}
