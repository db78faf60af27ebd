package com.github.mikephil.charting.data;

import android.graphics.Color;

/** Stand-in for MPAndroidChart (no registry here serves it): a data set with the style of its value texts. */
public class PieData {
    private final PieDataSet dataSet;
    private float valueTextSize = 13;
    private int valueTextColor = Color.WHITE;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
