// Stand-in for the chart library's (MPAndroidChart) com.github.mikephil.charting.components.Description:
// the small text the chart draws in its corner.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;
    private String text = "";

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
