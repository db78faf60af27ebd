package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (no registry here serves it): the chart has no description text to draw, so this is cosmetic only. */
public class Description {
    public void setEnabled(boolean enabled) {
    }
}
