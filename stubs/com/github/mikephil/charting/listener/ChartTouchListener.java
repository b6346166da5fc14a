/*
 * Stand-in for the MPAndroidChart library (early 3.0 API) that no registry here serves: only the
 * members that the graph fragments call, written from those callers.
 */
package com.github.mikephil.charting.listener;

/** Holds the kinds of gesture that a chart reports. */
public abstract class ChartTouchListener {
    /**
     * This enum is empty, so no gesture value exists; the library's enum lists gestures such as
     * DRAG, PINCH_ZOOM, SINGLE_TAP and FLING.
     */
    public enum ChartGesture {
    }
}
