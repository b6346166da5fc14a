/*
 * Stand-in for the MPAndroidChart library (early 3.0 API) that no registry here serves: only the
 * members that the graph fragments call, written from those callers. It draws each data set as a
 * line over the data's x range and the left axis's range, labels both axes, and shows the marker
 * over the drawn entry nearest a touch. Dragging, scaling and animation are not done: those setters
 * are accepted and animateXY only redraws.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {

    private static final int Y_LABELS = 5;
    private static final int X_LABELS = 4;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final float density;
    private final int noDataColor;
    private LineData data;
    private String description = "";
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean drawGridBackground = true;
    private Float viewStartX;
    private MarkerView markerView;
    private Entry highlighted;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        noDataColor = theme.getColor(0, 0xFF808080);
        theme.recycle();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    /** Takes in entries that changed in the data. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Starts the drawn range at this x value. */
    public void moveViewToX(float x) {
        // Here the plot starts at x, and earlier entries are cut from view and from touch.
        // MPAndroidChart instead pans the viewport to x without narrowing the visible range.
        viewStartX = x;
        invalidate();
    }

    /**
     * Only redraws here, with no animation over the given durations, whereas MPAndroidChart
     * animates the chart in along both axes.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The text shown while the chart has no data. */
    public void setNoDataTextDescription(String text) {
        // Here this replaces the main no-data text, whereas MPAndroidChart draws it as a second
        // line under that text.
        noDataText = text;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * This setter and the next two are ignored here, whereas MPAndroidChart uses them to turn
     * dragging, scaling and pinch zoom on or off.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    private float xMin() {
        return viewStartX != null ? viewStartX : data.getXMin();
    }

    private float xMax() {
        return Math.max(data.getXMax(), xMin());
    }

    private float yMin() {
        return axisLeft.getAxisMinimum(data.getYMin());
    }

    private float yMax() {
        return Math.max(axisLeft.getAxisMaximum(data.getYMax()), yMin() + 1);
    }

    /** With a zero-width x range, an entry at the start is drawn at the middle of the plot. */
    private float toPixelX(float x) {
        float span = xMax() - xMin();
        if (span == 0) {
            return content.centerX() + (x - xMin()) * content.width();
        }
        return content.left + (x - xMin()) / span * content.width();
    }

    private float toPixelY(float y) {
        return content.bottom - (y - yMin()) / (yMax() - yMin()) * content.height();
    }

    /** Places the plot inside the room that the labels and the legend leave. */
    private float placeContent() {
        float text = paint.getTextSize();
        content.set(5 * text, text, getWidth() - (axisRight.isEnabled() ? 5 : 1) * text,
                getHeight() - 3.5f * text);
        return text;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        placeContent();
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        Entry nearest = null;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSetByIndex(i).getValues()) {
                if (e.getX() < xMin()) {
                    continue;
                }
                if (nearest == null || Math.abs(toPixelX(e.getX()) - event.getX())
                        < Math.abs(toPixelX(nearest.getX()) - event.getX())) {
                    nearest = e;
                }
            }
        }
        highlighted = nearest;
        if (gestureListener != null) {
            // Only onChartSingleTapped is called here, and only on ACTION_UP, whereas
            // MPAndroidChart also calls the listener's gesture start and gesture end methods.
            gestureListener.onChartSingleTapped(event);
        }
        if (nearest == null) {
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            Highlight highlight = new Highlight();
            if (markerView != null) {
                markerView.refreshContent(nearest, highlight);
            }
            if (selectionListener != null) {
                selectionListener.onValueSelected(nearest, highlight);
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        if (data == null || data.getDataSetCount() == 0) {
            paint.setColor(noDataColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float text = placeContent();
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(content, paint);
        }
        drawAxes(canvas, text);
        canvas.save();
        canvas.clipRect(content);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(canvas, data.getDataSetByIndex(i));
        }
        canvas.restore();
        drawLegend(canvas, text);
        if (!description.isEmpty()) {
            paint.setColor(legend.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - text, getHeight() - text / 2, paint);
        }
        if (markerView != null && highlighted != null && highlighted.getX() >= xMin()) {
            markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            canvas.save();
            canvas.translate(toPixelX(highlighted.getX()) - markerView.getWidth() / 2f,
                    toPixelY(highlighted.getY()) - markerView.getHeight());
            markerView.draw(canvas);
            canvas.restore();
        }
    }

    private void drawAxes(Canvas canvas, float text) {
        paint.setStrokeWidth(density);
        for (int i = 0; i < Y_LABELS; i++) {
            float value = yMin() + (yMax() - yMin()) * i / (Y_LABELS - 1);
            float y = toPixelY(value);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(0xFFCCCCCC);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            paint.setTextAlign(Paint.Align.RIGHT);
            drawLabel(canvas, axisLeft, value, content.left - text / 2, y + text / 3);
            paint.setTextAlign(Paint.Align.LEFT);
            drawLabel(canvas, axisRight, value, content.right + text / 2, y + text / 3);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        int xLabels = xMax() > xMin() ? X_LABELS : 1;
        for (int i = 0; i < xLabels; i++) {
            float value = xMin() + (xMax() - xMin()) * i / (X_LABELS - 1);
            float x = toPixelX(value);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(0xFFCCCCCC);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            drawLabel(canvas, xAxis, value, x, content.bottom + 1.2f * text);
        }
    }

    private void drawLabel(Canvas canvas, AxisBase axis,
            float value, float x, float y) {
        if (axis.isEnabled()) {
            paint.setColor(axis.getTextColor());
            canvas.drawText(axis.getFormattedLabel(value), x, y, paint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        Path line = new Path();
        for (Entry e : set.getValues()) {
            if (line.isEmpty()) {
                line.moveTo(toPixelX(e.getX()), toPixelY(e.getY()));
            } else {
                line.lineTo(toPixelX(e.getX()), toPixelY(e.getY()));
            }
        }
        if (set.isDrawFilledEnabled() && !set.getValues().isEmpty()) {
            Path fill = new Path(line);
            fill.lineTo(toPixelX(set.getValues().get(set.getValues().size() - 1).getX()), content.bottom);
            fill.lineTo(toPixelX(set.getValues().get(0).getX()), content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right,
                        (int) content.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        float textSize = paint.getTextSize();
        paint.setTextSize(set.getValueTextSize() * density);
        for (Entry e : set.getValues()) {
            float x = toPixelX(e.getX());
            float y = toPixelY(e.getY());
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, set.getCircleRadius() * density, paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(0xFFFFFFFF);
                canvas.drawCircle(x, y, set.getCircleRadius() * density / 2, paint);
            }
            if (set.getValueTextSize() > 0) {
                paint.setColor(set.getColor());
                canvas.drawText(String.format("%.1f", e.getY()), x, y - set.getCircleRadius() * density * 2, paint);
            }
        }
        paint.setTextSize(textSize);
    }

    private void drawLegend(Canvas canvas, float text) {
        float x = text;
        float y = getHeight() - text;
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(2 * density);
            canvas.drawLine(x, y - text / 3, x + text, y - text / 3, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x + 1.5f * text, y, paint);
            x += 2.5f * text + paint.measureText(set.getLabel());
        }
    }
}
