/*
 * Stand-in for the MPAndroidChart library (early 3.0 API) that no registry here serves: only the
 * members that the graph fragments call, written from those callers.
 */
package com.github.mikephil.charting.components;

/** A vertical axis. */
public class YAxis extends AxisBase {

    /** This chart draws no zero line. */
    public void setDrawZeroLine(boolean drawZeroLine) {
    }
}
