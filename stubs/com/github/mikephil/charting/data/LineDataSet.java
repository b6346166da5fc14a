/*
 * Stand-in for the MPAndroidChart library (early 3.0 API) that no registry here serves: only the
 * members that the graph fragments call, written from those callers.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Entries drawn as one line, with its look. */
public class LineDataSet implements ILineDataSet {
    private List<Entry> values;
    private final String label;
    private int color = Color.CYAN;
    private float lineWidth = 1f;
    private int circleColor = Color.CYAN;
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private float valueTextSize = 9f;
    private boolean drawFilled = false;
    private Drawable fillDrawable;
    private int fillColor = Color.CYAN;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    /**
     * The stub only swaps the list, while in MPAndroidChart setValues also recomputes the set's
     * minimum and maximum.
     */
    public void setValues(List<Entry> values) {
        this.values = values;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The width is stored unchanged here, while MPAndroidChart clamps it to the range 0.2 to 10
     * and converts it from dp to pixels.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setDrawCircleHole(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    /** A size of 0 draws no value labels. */
    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public void setFillDrawable(Drawable fillDrawable) {
        this.fillDrawable = fillDrawable;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    public List<Entry> getValues() {
        return values;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    @Override
    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }
}
