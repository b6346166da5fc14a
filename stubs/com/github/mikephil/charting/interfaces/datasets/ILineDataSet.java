/*
 * Stand-in for the MPAndroidChart library (early 3.0 API) that no registry here serves: only the
 * members that the graph fragments call, written from those callers.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** What LineChart reads of a line data set to draw it. */
public interface ILineDataSet {
    List<Entry> getValues();

    String getLabel();

    int getColor();

    float getLineWidth();

    int getCircleColor();

    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    float getValueTextSize();

    boolean isDrawFilledEnabled();

    Drawable getFillDrawable();

    int getFillColor();
}
