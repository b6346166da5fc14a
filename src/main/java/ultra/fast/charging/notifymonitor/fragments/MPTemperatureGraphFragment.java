/*
 * Shows the last twelve hours of battery statistics as two line charts in one fragment:
 * temperature on chart1 and charge level on chart2. onCreateView loads preferences and sets up the
 * temperature chart, which setData fills from getBatteryStatisticData. It then passes the same
 * inflated view to chargingGraphOnCreate, which sets up the charge chart and fills it through
 * setChargingData and getChargingStatisticData. Both loaders query the rawBatteryStats table, and
 * each x value is an event time in seconds less the shared timeOrigin, which the x-axis formatters
 * add back to print HH:mm labels. The temperature unit preference is read separately when loading
 * data, when fixing the axis range and when formatting each y-axis label.
 */
package ultra.fast.charging.notifymonitor.fragments;

import android.app.AlarmManager;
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
 * Acts as the gesture and value-selection listener for both charts. sharedPref must be set before
 * the temperature loader or the y-axis formatter runs, since both read it.
 */
public class MPTemperatureGraphFragment extends Fragment implements
		OnChartGestureListener, OnChartValueSelectedListener {

	private SharedPreferences sharedPref = null;

	@SuppressWarnings("unused")
	private static final String TAG = MPTemperatureGraphFragment.class
			.getSimpleName();
	/**
	 * Temperature chart (chart1), assigned in onCreateView before setData reads it.
	 */
	private LineChart graphView = null;
	/**
	 * Charge chart (chart2), assigned only in chargingGraphOnCreate.
	 */
	private LineChart graphViewCharging = null;

	private boolean seriesSet = false;

	/**
	 * Chart x values are event times in seconds less this origin, so they stay exact as floats.
	 */
	private final long timeOrigin = System.currentTimeMillis() / 1000L;

	/**
	 * Reads rows from the last twelve hours in ascending event order and converts each stored
	 * temperature to the unit chosen in preferences. Returns the chart entries paired with the
	 * smallest event time seen, or Long.MAX_VALUE when no row matched. The helper and cursor are
	 * opened and closed within the call, so nothing is held between loads.
	 */
	private Pair<ArrayList<Entry>, Long> getBatteryStatisticData() {
		BatteryStatisticsDatabaseOpenHelper batteryDbOpenHelper = new BatteryStatisticsDatabaseOpenHelper(
				getActivity().getApplicationContext());
		SQLiteDatabase batteryStatisticsDatabase = batteryDbOpenHelper
				.getReadableDatabase();
		// AlarmManager.INTERVAL_HALF_DAY is twelve hours in milliseconds, and dividing by 1000
		// puts the cutoff in seconds, the unit eventTime is compared and plotted in. For example,
		// a clock of 100,000,000 ms gives (100,000,000 - 43,200,000) / 1000 = 56,800.
		Long time12hrsAgo = System.currentTimeMillis()
				- AlarmManager.INTERVAL_HALF_DAY;
		time12hrsAgo = time12hrsAgo / 1000;
		// The cutoff is concatenated into the selection string, and rows come back sorted by
		// eventTime, so entries are added in increasing x order.
		Cursor lastEntryMadeCursor = batteryStatisticsDatabase.query(
				"rawBatteryStats",
				new String[] {
						"eventTime",
						"batteryTemprature" },
				"eventTime >= "
						+ time12hrsAgo, null, null, null,
				"eventTime ASC");
		ArrayList<Entry> graphViewData = new ArrayList<Entry>();

		int columnIndexEventTime = lastEntryMadeCursor
				.getColumnIndex("eventTime");
		int columnIndexChargingLevel = lastEntryMadeCursor
				.getColumnIndex("batteryTemprature");

		// Any preference value other than fahrenheit or kelvin, compared ignoring case, leaves
		// Celsius, as does the default when the key is unset.
		TemperatureUnit usedUnit = TemperatureUnit.TemperatureUnitCelsius;
		String prefUsedUnit = sharedPref.getString(
				"display.temperature_unit", "Celsius");
		if (prefUsedUnit.compareToIgnoreCase("fahrenheit") == 0) {
			usedUnit = TemperatureUnit.TemperatureUnitFahrenheit;
		} else if (prefUsedUnit.compareToIgnoreCase("kelvin") == 0) {
			usedUnit = TemperatureUnit.TemperatureUnitKelvin;
		}

		// On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
		// and the placeholder below is used.
		lastEntryMadeCursor.moveToFirst();
		Long oldestTime = Long.MAX_VALUE;
		while (lastEntryMadeCursor.isAfterLast() == false) {

			int currentTime = lastEntryMadeCursor
					.getInt(columnIndexEventTime);
			// Rows arrive ascending, so the first row already sets the minimum; the comparison
			// keeps the result right whatever the order.
			if (currentTime < oldestTime) {
				oldestTime = (long) currentTime;
			}

			// All three branches first divide the stored value by 10, so it holds tenths of a
			// degree Celsius. A stored 315 plots as 31.5 in Celsius, 31.5 * 1.8 + 32 = 88.7 in
			// Fahrenheit and 31.5 + 273.15 = 304.65 in Kelvin. An event twelve hours before
			// timeOrigin plots at x = -43200.
			switch (usedUnit) {
			case TemperatureUnitCelsius:
				graphViewData.add(new Entry(currentTime - timeOrigin, lastEntryMadeCursor
						.getInt(columnIndexChargingLevel) / 10F));
				break;
			case TemperatureUnitFahrenheit:
				graphViewData.add(new Entry(currentTime - timeOrigin, lastEntryMadeCursor
						.getInt(columnIndexChargingLevel) / 10F * 1.8F + 32F));
				break;
			case TemperatureUnitKelvin:
				graphViewData.add(new Entry(currentTime - timeOrigin, lastEntryMadeCursor
						.getInt(columnIndexChargingLevel) / 10F + 273.15F));
				break;
			default:
				break;
			}

			lastEntryMadeCursor.moveToNext();
		}

		lastEntryMadeCursor.close();
		batteryDbOpenHelper.close();
		// An empty list gets one point at x 0 with value 0, so the chart always receives a
		// non-empty data set. The x formatter labels that point with the time of timeOrigin.
		if (graphViewData.size() == 0) {
			graphViewData.add(new Entry(0, 0));
		}
		return new Pair<ArrayList<Entry>, Long>(graphViewData, oldestTime);
	}
	
	/**
	 * Uses the same query window, ordering, cleanup and empty-result handling as
	 * getBatteryStatisticData, but reads chargingLevel, which needs no unit conversion.
	 */
	private Pair<ArrayList<Entry>, Long> getChargingStatisticData() {
		BatteryStatisticsDatabaseOpenHelper batteryDbOpenHelper = new BatteryStatisticsDatabaseOpenHelper(
				getActivity().getApplicationContext());
		SQLiteDatabase batteryStatisticsDatabase = batteryDbOpenHelper
				.getReadableDatabase();
		Long time12hrsAgo = System.currentTimeMillis()
				- AlarmManager.INTERVAL_HALF_DAY;
		time12hrsAgo = time12hrsAgo / 1000;
		Cursor lastEntryMadeCursor = batteryStatisticsDatabase.query(
				"rawBatteryStats",
				new String[] {
						"eventTime",
						"chargingLevel"},
				"eventTime >= "
						+ time12hrsAgo, null, null, null,
				"eventTime ASC");
		ArrayList<Entry> graphViewData = new ArrayList<Entry>();

		int columnIndexEventTime = lastEntryMadeCursor
				.getColumnIndex("eventTime");
		int columnIndexChargingLevel = lastEntryMadeCursor
				.getColumnIndex("chargingLevel");

		
		lastEntryMadeCursor.moveToFirst();
		Long oldestTime = Long.MAX_VALUE;
		while (lastEntryMadeCursor.isAfterLast() == false) {

			int currentTime = lastEntryMadeCursor
					.getInt(columnIndexEventTime);
			if (currentTime < oldestTime) {
				oldestTime = (long) currentTime;
			}			
			// Charge level is plotted as stored, against the fixed 0 to 100 axis set in
			// chargingGraphOnCreate.
			graphViewData.add(new Entry(currentTime - timeOrigin, lastEntryMadeCursor
					.getInt(columnIndexChargingLevel)));

			lastEntryMadeCursor.moveToNext();
		}

		lastEntryMadeCursor.close();
		batteryDbOpenHelper.close();
		if (graphViewData.size() == 0) {
			graphViewData.add(new Entry(0, 0));
		}
		return new Pair<ArrayList<Entry>, Long>(graphViewData, oldestTime);
	}

	/**
	 * Preferences are loaded first because setData reaches getBatteryStatisticData, which reads
	 * them. After the temperature chart is set up and filled, chargingGraphOnCreate sets up the
	 * charge chart from the same layout, so both charts are ready before the view is returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity()
				.getApplicationContext());
		View inflatedView = null;
		inflatedView = inflater.inflate(R.layout.fragment_temperaturegraph_mp,
				container, false);

		graphView = (LineChart) inflatedView.findViewById(R.id.chart1);
		graphView.setOnChartGestureListener(this);
		graphView.setOnChartValueSelectedListener(this);
		graphView.setDrawGridBackground(false);
		graphView.setDescription("");

		// enable touch gestures
		graphView.setNoDataTextDescription("Gathering Data ...");
		graphView.setTouchEnabled(true);
		graphView.setDragEnabled(true);
		graphView.setScaleEnabled(true);
		graphView.setPinchZoom(true);

		// create a custom MarkerView (extend MarkerView) and specify the layout
		// to use for it
		MyMarkerView mv = new MyMarkerView(getActivity(),
				R.layout.custom_marker_view);

		// set the marker to the chart
		graphView.setMarkerView(mv);

		XAxis xAxis = graphView.getXAxis();
		xAxis.setDrawGridLines(false);
		xAxis.setTextColor(Color.WHITE);

		xAxis.setValueFormatter(new AxisValueFormatter() {

			// Labels use 24-hour hours and minutes in the default time zone.
			private FormattedStringCache.Generic<Long, Date> mFormattedStringCache = new FormattedStringCache.Generic<Long, Date>(
					new SimpleDateFormat("HH:mm"));

			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// X values are event times in seconds from timeOrigin, so the origin is added back
				// and they are scaled to milliseconds for Date. The cache is keyed by the seconds
				// value, so each label string is only built once.
				Long v = (long) value;
				return this.mFormattedStringCache.getFormattedValue(new Date(
						(v + timeOrigin) * 1000), v);

			}

			@Override
			public int getDecimalDigits() {
				return 0;
			}
		});

		YAxis leftAxis = graphView.getAxisLeft();
		// Runs for each label the chart draws, reading the unit preference again each time. It
		// formats the raw axis value through that unit's string resource and does no conversion,
		// since the data was converted when loaded.
		leftAxis.setValueFormatter(new AxisValueFormatter() {

			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				TemperatureUnit usedUnit = TemperatureUnit.TemperatureUnitCelsius;
				String prefUsedUnit = sharedPref.getString(
						"display.temperature_unit", "Celsius");
				if (prefUsedUnit.compareToIgnoreCase("fahrenheit") == 0) {
					usedUnit = TemperatureUnit.TemperatureUnitFahrenheit;
				} else if (prefUsedUnit.compareToIgnoreCase("kelvin") == 0) {
					usedUnit = TemperatureUnit.TemperatureUnitKelvin;
				}

				String string;
				switch (usedUnit) {
				case TemperatureUnitCelsius:
					string = getString(
							R.string.textview_text_temperature_celsius, value);
					break;
				case TemperatureUnitFahrenheit:
					string = getString(
							R.string.textview_text_temperature_fahrenheit,
							value);
					break;
				case TemperatureUnitKelvin:
					string = getString(
							R.string.textview_text_temperature_kelvin, value);
					break;
				default:
					string = "N/A";
				}
				
				return string;
			}

			@Override
			public int getDecimalDigits() {
				return 0;
			}
		});
		leftAxis.removeAllLimitLines();

		// The fixed range covers the same span in each unit: 0 to 100 in Celsius, 32 to 212 in
		// Fahrenheit (0 * 1.8 + 32 and 100 * 1.8 + 32), and 273 to 374 in Kelvin (0 and 100 plus
		// 273.15, rounded outward).
		TemperatureUnit usedUnit = TemperatureUnit.TemperatureUnitCelsius;
		String prefUsedUnit = sharedPref.getString(
				"display.temperature_unit", "Celsius");
		if (prefUsedUnit.compareToIgnoreCase("fahrenheit") == 0) {
			usedUnit = TemperatureUnit.TemperatureUnitFahrenheit;
		} else if (prefUsedUnit.compareToIgnoreCase("kelvin") == 0) {
			usedUnit = TemperatureUnit.TemperatureUnitKelvin;
		}

		switch (usedUnit) {
		case TemperatureUnitCelsius:
			leftAxis.setAxisMaxValue(100f);
			leftAxis.setAxisMinValue(0f);
			break;
		case TemperatureUnitFahrenheit:
			leftAxis.setAxisMaxValue(212f);
			leftAxis.setAxisMinValue(32f);
			break;
		case TemperatureUnitKelvin:
			leftAxis.setAxisMaxValue(374f);
			leftAxis.setAxisMinValue(273f);
			break;
		default:
			break;
		}
		

		leftAxis.setDrawZeroLine(false);

		leftAxis.setTextColor(Color.WHITE);
		leftAxis.setDrawLimitLinesBehindData(true);
		leftAxis.setDrawGridLines(false);

		// With the right axis disabled, the formatter and fixed range on the left axis are the
		// only y-axis settings that show.
		graphView.getAxisRight().setEnabled(false);

		// add data
		setData();

		// animate calls invalidate()...
		graphView.animateXY(2500, 2500);

		Legend l = graphView.getLegend();
		l.setForm(Legend.LegendForm.LINE);
		
		chargingGraphOnCreate(inflatedView);

		return inflatedView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			initResources();
		} else {
			cleanupResources();
		}
	}

	private void initResources() {
	}

	private void cleanupResources() {
	}


	/**
	 * Builds the temperature data set only when the chart has none. Later calls, including through
	 * updateGraph, leave the first load in place and do not query again.
	 */
	private void setData() {
		if ((graphView.getData() == null)
				|| (graphView.getData().getDataSetCount() <= 0)) {
			Pair<ArrayList<Entry>, Long> pair = getBatteryStatisticData();

			ArrayList<Entry> values = pair.first;

			Legend legend = graphView.getLegend();
			legend.setTextColor(Color.WHITE);

			LineDataSet set1 = new LineDataSet(values, "Temperature");

			set1.setColor(Color.WHITE);
			set1.setCircleColor(Color.BLACK);
			set1.setLineWidth(1f);
			set1.setCircleRadius(3f);
			set1.setCircleColor(Color.CYAN);
			set1.setDrawCircleHole(false);
			// A zero text size keeps per-point value labels from showing, leaving the line,
			// circles and fill.
			set1.setValueTextSize(0f);
			set1.setDrawFilled(true);
			if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// fill drawable only supported on api level 18 and above
				Drawable drawable = ContextCompat.getDrawable(getActivity(),
						R.drawable.fade_red);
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
		}
	}
	
	/**
	 * Does for the charge chart what setData does for the temperature chart, with the same
	 * only-when-empty rule. graphViewCharging must already be assigned, which
	 * chargingGraphOnCreate does before calling this.
	 */
	private void setChargingData() {
		if ((graphViewCharging.getData() == null)
				|| (graphViewCharging.getData().getDataSetCount() <= 0)) {
			Pair<ArrayList<Entry>, Long> pair = getChargingStatisticData();

			ArrayList<Entry> values = pair.first;

			Legend legend = graphViewCharging.getLegend();
			legend.setTextColor(Color.WHITE);

			LineDataSet set1 = new LineDataSet(values, "Charge");

			set1.setColor(Color.WHITE);
			set1.setLineWidth(1f);
			set1.setCircleRadius(3f);
			set1.setCircleColor(Color.CYAN);
			set1.setDrawCircleHole(false);
			set1.setValueTextSize(0f);
			set1.setDrawFilled(true);
			if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// fill drawable only supported on api level 18 and above
				Drawable drawable = ContextCompat.getDrawable(getActivity(),
						R.drawable.fade_red);
				set1.setFillDrawable(drawable);
			} else {
				set1.setFillColor(Color.BLACK);
			}

			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(set1); // add the datasets

			// create a data object with the datasets
			LineData data = new LineData(dataSets);

			// set data
			graphViewCharging.setData(data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void updateGraph() {
		setData();
	}
	
	private void updateChargingGraph() {
		setChargingData();		
	}

	@Override
	public void onChartGestureEnd(MotionEvent me,
			ChartTouchListener.ChartGesture lastPerformedGesture) {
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
	public void onChartGestureStart(MotionEvent me,
			ChartTouchListener.ChartGesture lastPerformedGesture) {
	}

	@Override
	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
	}

	@Override
	public void onChartTranslate(MotionEvent me, float dX, float dY) {
	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {
	}

	@Override
	public void onNothingSelected() {
	}

	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2,
			float velocityX, float velocityY) {
	}	
	
	/**
	 * Units the temperature preference maps to. The loader, the y-axis formatter and the axis
	 * range setup each map the preference themselves, with the same key and default.
	 */
	private enum TemperatureUnit { 
		TemperatureUnitCelsius, 
		TemperatureUnitFahrenheit, 
		TemperatureUnitKelvin;
	}
	
	/**
	 * Sets up the charge chart like the temperature chart, with the same time labels on x. The y
	 * range is fixed at 0 to 100 with no custom formatter, and setChargingData then fills the
	 * chart. It needs the view inflated from fragment_temperaturegraph_mp, since it looks up
	 * chart2 there.
	 */
	public void chargingGraphOnCreate(View inflatedView) {		
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity()
				.getApplicationContext());

		graphViewCharging = (LineChart) inflatedView.findViewById(R.id.chart2);
		graphViewCharging.setOnChartGestureListener(this);
		graphViewCharging.setOnChartValueSelectedListener(this);
		graphViewCharging.setDrawGridBackground(false);
		graphViewCharging.setDescription("");

		// enable touch gestures
		graphViewCharging.setNoDataTextDescription("Gathering Data...");
		graphViewCharging.setTouchEnabled(true);
		graphViewCharging.setDragEnabled(true);
		graphViewCharging.setScaleEnabled(true);
		graphViewCharging.setPinchZoom(true);

		// create a custom MarkerView (extend MarkerView) and specify the layout
		// to use for it
		MyMarkerView mv = new MyMarkerView(getActivity(),
				R.layout.custom_marker_view);

		// set the marker to the chart
		graphViewCharging.setMarkerView(mv);

		XAxis xAxis = graphViewCharging.getXAxis();
		xAxis.setDrawGridLines(false);
		xAxis.setTextColor(Color.WHITE);

		xAxis.setValueFormatter(new AxisValueFormatter() {

			private FormattedStringCache.Generic<Long, Date> mFormattedStringCache = new FormattedStringCache.Generic<Long, Date>(
					new SimpleDateFormat("HH:mm"));

			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// Same conversion as the temperature chart's x labels. Both add the shared
				// timeOrigin, so one event time gets the same label on both charts.
				Long v = (long) value;
				return this.mFormattedStringCache.getFormattedValue(new Date(
						(v + timeOrigin) * 1000), v);

			}

			@Override
			public int getDecimalDigits() {
				return 0;
			}
		});

		YAxis leftAxis = graphViewCharging.getAxisLeft();

		leftAxis.removeAllLimitLines();

		// Charge values are plotted unscaled, so this range fits levels between 0 and 100.
		leftAxis.setAxisMaxValue(100f);
		leftAxis.setAxisMinValue(0f);		

		leftAxis.setDrawZeroLine(false);

		leftAxis.setTextColor(Color.WHITE);
		leftAxis.setDrawLimitLinesBehindData(true);
		leftAxis.setDrawGridLines(false);

		graphViewCharging.getAxisRight().setEnabled(false);

		// add data
		setChargingData();

		// animate calls invalidate()...
		graphViewCharging.animateXY(2500, 2500);

		Legend l = graphViewCharging.getLegend();
		l.setForm(Legend.LegendForm.LINE);		
	}
}
