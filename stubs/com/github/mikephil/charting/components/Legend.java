/*
 * Stand-in for the MPAndroidChart library (early 3.0 API) that no registry here serves: only the
 * members that the graph fragments call, written from those callers.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** How the chart labels its data sets: a form in the set's colour, then the set's label. */
public class Legend {
    public enum LegendForm {
        SQUARE, LINE
    }

    private LegendForm form = LegendForm.SQUARE;
    private int textColor = Color.BLACK;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
