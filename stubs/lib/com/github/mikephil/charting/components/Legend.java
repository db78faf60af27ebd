package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (no registry here serves it): the legend drawn under the pie (colour box and label per slice). */
public class Legend {
    private boolean wordWrapEnabled;

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }
}
