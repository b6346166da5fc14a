/*
 * Loads every recorded charge level from the battery statistics database and plots it as one
 * white, filled line on an MPAndroidChart LineChart, with time on the x axis and a fixed 0 to 100
 * scale on the y axis. onCreateView inflates the layout, sets up the chart, marker, axes and
 * legend, and then calls setData. setData calls getBatteryStatisticData to query the table, then
 * either swaps the values of the existing first data set or builds a new styled one. The loader
 * and the x axis label formatter share timeOrigin: entries store seconds minus it, and the
 * formatter adds it back to print HH:mm. The gesture and selection callbacks do nothing.
 */
package ultra.fast.charging.notifymonitor.fragments;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.FormattedStringCache;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ultra.fast.charging.R;
import ultra.fast.charging.notifymonitor.database.BatteryStatisticsDatabaseOpenHelper;

/**
 * This fragment handles drawing the charge-level-and-time
 * graph.
 **/

public class MPBatteryCapacityGraphFragment extends Fragment implements
        OnChartGestureListener, OnChartValueSelectedListener {

    private static final String TAG = "MPBatteryCapacityGraphFragment";
    private SharedPreferences sharedPref = null;
    private boolean seriesSet = false;
    MyMarkerView mv = null;
    /**
     * Assigned in onCreateView; setData dereferences it, so setData can only run after the view
     * has been created.
     */
    private LineChart graphView = null;
    /**
     * Chart x values are event times in seconds less this origin, so they stay exact as floats.
     */
    private final long timeOrigin = System.currentTimeMillis() / 1000L;

    private enum TemperatureUnit {
        TemperatureUnitCelsius,
        TemperatureUnitFahrenheit,
        TemperatureUnitKelvin
    }

    /**
     * Reads every row of rawBatteryStats, oldest first, into chart entries with x as eventTime in
     * seconds from timeOrigin and y as chargingLevel. Also returns the smallest eventTime seen. If
     * there are no rows, that value stays Long.MAX_VALUE.
     */
    private Pair<ArrayList<Entry>, Long> getBatteryStatisticData() {

        // The helper is built from the application context and closed once the cursor has been
        // read and closed.
        BatteryStatisticsDatabaseOpenHelper batteryDbOpenHelper = new BatteryStatisticsDatabaseOpenHelper(getActivity().getApplicationContext());

        SQLiteDatabase batteryStatisticsDatabase = batteryDbOpenHelper.getReadableDatabase();
        // With no selection, every row is returned. Ascending eventTime order adds entries with
        // rising x, which is the order the line is drawn in.
        Cursor lastEntryMadeCursor = batteryStatisticsDatabase.query("rawBatteryStats", new String[]{"eventTime", "chargingLevel"}, null, null, null, null, "eventTime ASC");

        ArrayList<Entry> graphViewData = new ArrayList<Entry>();

        int columnIndexEventTime = lastEntryMadeCursor.getColumnIndex("eventTime");
        int columnIndexChargingLevel = lastEntryMadeCursor.getColumnIndex("chargingLevel");

        // On an empty cursor, moveToFirst leaves the position after the last row, so isAfterLast
        // is true at once and the loop body never runs.
        lastEntryMadeCursor.moveToFirst();
        Long oldestTime = Long.MAX_VALUE;
        while (!lastEntryMadeCursor.isAfterLast()) {
            int currentTime = lastEntryMadeCursor.getInt(columnIndexEventTime);
            // Rows arrive in ascending order, so the first row is already the minimum; the
            // comparison keeps the smallest value either way.
            if (currentTime < oldestTime)
                oldestTime = (long) currentTime;
            // For example, a row with eventTime equal to timeOrigin minus 7200 becomes x = -7200,
            // two hours before the fragment was created, so stored history usually sits at
            // negative x.
            graphViewData.add(new Entry(currentTime - timeOrigin, lastEntryMadeCursor.getInt(columnIndexChargingLevel)));
            lastEntryMadeCursor.moveToNext();
        }
        lastEntryMadeCursor.close();
        batteryDbOpenHelper.close();

        // Adds a placeholder point at (0, 0) so the data set is never empty. Its x of 0 stands for
        // timeOrigin, so it is labelled with the fragment's creation time.
        if (graphViewData.size() == 0)
            graphViewData.add(new Entry(0.0f, 0.0f));

        // setData uses the entry list as the line values and the oldest time only to decide
        // whether to scroll to the last day.
        return new Pair<ArrayList<Entry>, Long>(
                graphViewData,
                oldestTime);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        View inflatedView = inflater.inflate(R.layout.fragment_temperaturegraph_mp, container, false);

        graphView = (LineChart) inflatedView.findViewById(R.id.chart2);
        graphView.setOnChartGestureListener(this);
        graphView.setOnChartValueSelectedListener(this);
        graphView.setDrawGridBackground(false);
        // An empty description means no description text is drawn in the chart corner.
        graphView.setDescription("");
        graphView.setNoDataTextDescription("You need to provide data for the chart.");

        // enable touch gestures
        graphView.setTouchEnabled(true);
        // enable scaling and dragging
        graphView.setDragEnabled(true);
        graphView.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        graphView.setPinchZoom(true);

        // The marker is inflated from its own layout and attached to the chart, which shows it for
        // a highlighted entry.
        mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);

        // set the marker to the chart
        graphView.setMarkerView(mv);

        XAxis xAxis = graphView.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
        // Labels are built from the float x values, so they depend on entries using the same
        // timeOrigin offset.
        xAxis.setValueFormatter(new AxisValueFormatter() {
            private FormattedStringCache.Generic<Long, Date> mFormattedStringCache = new FormattedStringCache.Generic<Long, Date>(
                    new SimpleDateFormat("HH:mm"));

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // x values are stored in seconds from timeOrigin
                Long value_ = (long) value;
                // The multiply by 1000 turns seconds into the milliseconds Date expects, so 3600
                // after the origin becomes Date((timeOrigin + 3600) * 1000), shown as local HH:mm.
                // The cache is keyed by the whole-second value, so repeated labels reuse the same
                // string.
                return mFormattedStringCache.getFormattedValue(new Date((value_ + timeOrigin) * 1000), value_);
            }

            @Override
            public int getDecimalDigits() {
                // Zero decimal digits, because labels are whole clock times, not fractions.
                return 0;
            }
        });

        YAxis leftAxis = graphView.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // The fixed 0 to 100 range keeps the scale steady for charge percentages, whatever the
        // loaded values are.
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setDrawGridLines(false);
        YAxis rightAxis = graphView.getAxisRight();
        // Only the left axis shows labels, so charge values are not printed on both sides.
        rightAxis.setEnabled(false);
        // Data is loaded before animateXY, so the animation plays over the real entries.
        setData();

        graphView.animateXY(2500, 2500);

        Legend l = graphView.getLegend();
        l.setForm(Legend.LegendForm.LINE);

        return inflatedView;
    }

    private void setData() {

        Pair<ArrayList<Entry>, Long> pair = getBatteryStatisticData();

        ArrayList<Entry> values = pair.first;
        Legend legend = graphView.getLegend();
        legend.setTextColor(Color.WHITE);

        // On a reload, the existing styled data set is reused and only its values are replaced.
        // notifyDataChanged recomputes the data bounds and notifyDataSetChanged refreshes the
        // chart. The last-day scroll below is not repeated on this path.
        if (graphView.getData() != null && graphView.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) graphView.getData().getDataSetByIndex(0);
            set1.setValues(values);
            graphView.getData().notifyDataChanged();
            graphView.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "Charge");

            set1.setColor(Color.WHITE);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setCircleColor(Color.CYAN);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);

            // draw a filled shape
            set1.setDrawFilled(true);
            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            graphView.setData(data);

            // For example, if the oldest event is two days old, it is below now minus 86400, so
            // the view moves to x = now - 86400 - timeOrigin (about -86400 just after creation),
            // which is 24 hours ago. With no rows the oldest time is Long.MAX_VALUE and the test
            // fails.
            Long currentTime = System.currentTimeMillis() / 1000L;

            // show only the last day if older data exists
            if (pair.second < currentTime - 86400L)
                graphView.moveViewToX(currentTime - 86400L - timeOrigin);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reloads the graph data.
     **/

    private void updateGraph() {
        // The data set already exists by then, so setData takes the branch that swaps values and
        // leaves the view position alone.
        setData();
    }

    /**
     * The gesture callbacks are registered in onCreateView but do nothing, so zoom, drag and taps
     * are left to the chart's built-in handling.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    /**
     * Selection callbacks are empty; value display on selection comes only from the marker view
     * set on the chart.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
