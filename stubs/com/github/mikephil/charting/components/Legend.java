// Stand-in for the chart library's (MPAndroidChart) com.github.mikephil.charting.components.Legend:
// whether the chart draws the legend (one colour box and label per data set).
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
