/*
 * Stand-in for the MPAndroidChart library (early 3.0 API) that no registry here serves: only the
 * members that the graph fragments call, written from those callers.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

/** An axis: whether and how its labels and grid lines are drawn, and an optional fixed range. */
public abstract class AxisBase {
    private boolean enabled = true;
    private boolean drawGridLines = true;
    private int textColor = Color.BLACK;
    private AxisValueFormatter valueFormatter;
    private Float axisMinValue;
    private Float axisMaxValue;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setValueFormatter(AxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** The label of a value: through the formatter, or with one decimal without one. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this)
                : String.format("%.1f", value);
    }

    /**
     * The stub keeps the minimum as given, while in MPAndroidChart setting it also marks the
     * minimum as custom so the chart stops computing it.
     */
    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    /** The fixed minimum, or the data's when none is set. */
    public float getAxisMinimum(float dataMin) {
        return axisMinValue != null ? axisMinValue : dataMin;
    }

    public float getAxisMaximum(float dataMax) {
        return axisMaxValue != null ? axisMaxValue : dataMax;
    }

    /** This chart draws no limit lines, so there are none to remove. */
    public void removeAllLimitLines() {
    }

    /** This chart draws no limit lines. */
    public void setDrawLimitLinesBehindData(boolean behind) {
    }
}
