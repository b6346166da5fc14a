/*
 * Stand-in for the MPAndroidChart library (early 3.0 API) that no registry here serves: only the
 * members that the graph fragments call, written from those callers.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** How the chart labels its data sets: a line in the set's colour, then the set's label. */
public class Legend {
    /**
     * Only LINE exists here; the library's enum also has SQUARE and CIRCLE, and its legend draws
     * squares unless a form is set.
     */
    public enum LegendForm {
        LINE
    }

    private int textColor = Color.BLACK;

    /** LINE is the only form, so there is nothing to keep. */
    public void setForm(LegendForm form) {
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
