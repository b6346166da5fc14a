/*
 * Robolectric tests that read back what the MainActivity graph pages plot. record() writes rows
 * straight into rawBatteryStats, and page() builds a fresh MainActivity and moves to one page.
 * chart() and values() then read the LineChart data sets from that page's view. Rows are inserted
 * before page() is called, so each test controls exactly what the fragment loads when it is
 * created. The last test draws the chart onto a recording Canvas to check what is painted and
 * where a touch must land.
 */
package ultra.fast.charging.notifymonitor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ultra.fast.charging.R;
import ultra.fast.charging.charger.MainActivity;
import ultra.fast.charging.notifymonitor.database.BatteryStatisticsDatabaseOpenHelper;

/** The temperature and charge graphs, as MainActivity pages to them. */
@RunWith(RobolectricTestRunner.class)
public class GraphFragmentsTest {

    /**
     * now is fixed per test instance in Unix seconds, the unit of eventTime, so row offsets and
     * expected labels share one instant.
     */
    private final long now = System.currentTimeMillis() / 1000;

    private void record(long secondsAgo, int level, int temperature) {
        ContentValues row = new ContentValues();
        row.put("eventTime", now - secondsAgo);
        row.put("chargingLevel", level);
        row.put("batteryTemprature", temperature);
        // A new helper opens the database for each insert and closes it right after, leaving no
        // connection open when the page later reads.
        SQLiteDatabase db = new BatteryStatisticsDatabaseOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.insert("rawBatteryStats", null, row);
        db.close();
    }

    private Fragment page(int position) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        // The pager's page change settles through the main looper, so the looper is idled for a
        // second before the fragment is looked up by FragmentPagerAdapter's switcher tag.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /**
     * A DOWN and an UP at the same point and time make one tap; the chart picks its entry on the
     * UP.
     */
    private static void touch(LineChart chart, float x, float y) {
        long time = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static LineChart chart(Fragment page, int id) {
        return (LineChart) page.getView().findViewById(id);
    }

    /**
     * Returns the first data set's y values, or its x values when y is false.
     */
    private static float[] values(LineChart chart, boolean y) {
        List<Entry> entries = chart.getData().getDataSetByIndex(0).getValues();
        float[] values = new float[entries.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = y ? entries.get(i).getY() : entries.get(i).getX();
        }
        return values;
    }

    @Test
    public void temperatureAndChargeOfTheLast12HoursInTheUnitSet() {
        // The 13-hour-old row is outside the last 12 hours, so chart1 holds only the 1-hour and
        // current rows. Their 315 and 300 tenths give 31.5 and 30 °C, which become 88.7 and 86 °F
        // (c × 9/5 + 32) or 304.65 and 303.15 K (c + 273.15).
        record(13 * 3600, 10, 500);
        record(3600, 40, 315);
        record(0, 50, 300);
        String[] units = {"Celsius", "Fahrenheit", "Kelvin"};
        float[][] shown = {{31.5f, 30f}, {88.7f, 86f}, {304.65f, 303.15f}};
        String[] labels = {"40 \u00B0C", "40 \u00B0F", "40 K"};
        for (int i = 0; i < units.length; i++) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("display.temperature_unit", units[i]).commit();
            Fragment page = page(2);
            assertEquals(units[i], shown[i][0], values(chart(page, R.id.chart1), true)[0], 0.01f);
            assertEquals(units[i], shown[i][1], values(chart(page, R.id.chart1), true)[1], 0.01f);
            // Left axis labels carry the unit symbol, so 40 formats as 40 °C, 40 °F or 40 K
            // depending on the stored unit.
            assertEquals(labels[i], chart(page, R.id.chart1).getAxisLeft().getFormattedLabel(40f));
            // The first x value must format as the local HH:mm time of the row recorded an hour
            // ago, so the x axis turns its values back into clock times.
            assertEquals(new SimpleDateFormat("HH:mm").format(new Date((now - 3600) * 1000)),
                    chart(page, R.id.chart1).getXAxis().getFormattedLabel(values(chart(page, R.id.chart1), false)[0]));
            // chart2 plots charge level from the same two rows, with 40 first.
            assertEquals(40f, values(chart(page, R.id.chart2), true)[0], 0.01f);
            assertEquals(2, values(chart(page, R.id.chart2), true).length);
        }
    }

    @Test
    public void chargeHistoryShowsAllRowsFromTheLastDayAndTheTouchedValue() {
        // The charge history keeps all three rows, including the three-day-old one, even though
        // its drawn range starts a day ago.
        record(3 * 86400, 10, 300);
        record(23 * 3600, 40, 300);
        record(0, 80, 300);
        MPBatteryCapacityGraphFragment page = (MPBatteryCapacityGraphFragment) page(3);
        LineChart chart = chart(page, R.id.chart2);
        assertEquals(3, values(chart, true).length);

        // The drawn range starts a day ago, so a touch at the left of the plot finds the 23 h row.
        touch(chart, 50, 100);
        // mv is the page's marker view; its tvContent shows the touched level with one decimal.
        assertEquals("40.0", ((TextView) page.mv.findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void firstLaunchDrawsTheOneRecordedRowWithItsTimeAndValue() {
        // With no rows recorded beforehand, one sticky battery broadcast stands for a first
        // launch. The page must end up with exactly the one row it produces.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        MPBatteryCapacityGraphFragment page = (MPBatteryCapacityGraphFragment) page(3);
        LineChart chart = chart(page, R.id.chart2);
        assertEquals(1, values(chart, true).length);

        final List<String> texts = new ArrayList<>();
        final float[] point = {Float.NaN, Float.NaN};
        // The Canvas subclass records every drawText string and the last drawCircle centre instead
        // of painting. With one entry, that last circle is the entry's own point.
        chart.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                point[0] = x;
                point[1] = y;
            }
        });
        // The expected time label comes from the stored eventTime rather than the clock, so it
        // still matches if the minute changed between recording and checking.
        long recorded = DatabaseUtils.longForQuery(new BatteryStatisticsDatabaseOpenHelper(RuntimeEnvironment.getApplication())
                .getReadableDatabase(), "SELECT eventTime FROM rawBatteryStats", null);
        String time = new SimpleDateFormat("HH:mm").format(new Date(recorded * 1000));
        assertTrue(texts.toString(), texts.contains(time));
        // A single entry gives a zero-width x range, yet its point must still fall inside the
        // view.
        assertTrue(point[0] > 0 && point[0] < chart.getWidth());

        // A tap on the drawn circle must select the entry and show 57.0 in the marker.
        touch(chart, point[0], point[1]);
        assertEquals("57.0", ((TextView) page.mv.findViewById(R.id.tvContent)).getText().toString());
    }
}
