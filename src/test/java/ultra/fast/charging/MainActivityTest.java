/*
 * Robolectric tests of MainActivity. They check that its ViewPager holds the four pages in order
 * and that its menu opens the charging and optimize screens. They check that the two battery pages
 * register a battery-changed receiver only while resumed. They check that each battery broadcast
 * around the activity's start adds one row to rawBatteryStats. Each test builds its own activity
 * with setup(), which runs it to the resumed state, and sends or waits through the Battery test
 * helper.
 */
package ultra.fast.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ultra.fast.charging.charger.BatteryStatsActivityFragment;
import ultra.fast.charging.charger.ChargingActivity;
import ultra.fast.charging.charger.FastChargerFragment;
import ultra.fast.charging.charger.MainActivity;
import ultra.fast.charging.charger.OptimizeActivity;
import ultra.fast.charging.notifymonitor.database.BatteryStatisticsDatabaseOpenHelper;
import ultra.fast.charging.notifymonitor.fragments.MPBatteryCapacityGraphFragment;
import ultra.fast.charging.notifymonitor.fragments.MPTemperatureGraphFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pagesAndMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        Class<?>[] pages = {FastChargerFragment.class, BatteryStatsActivityFragment.class,
                MPTemperatureGraphFragment.class, MPBatteryCapacityGraphFragment.class};
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i);
            Battery.idle();
            // The tag follows the form FragmentPagerAdapter gives its pages,
            // android:switcher:<pager id>:<position>. Page i is found only if the pager's adapter
            // tags its fragments that way.
            assertEquals(pages[i], activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getClass());
        }
        shadowOf(activity).clickMenuItem(R.id.action_charging);
        // getNextStartedActivity removes the oldest intent Robolectric recorded. Each assertion
        // therefore checks the activity started by the click just before it.
        assertEquals(ChargingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_optimize);
        assertEquals(OptimizeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts the ACTION_BATTERY_CHANGED receivers whose class is nested directly in the given page
     * class, so an anonymous or inner receiver declared in FastChargerFragment counts for that
     * page. A receiver declared anywhere else counts for no page.
     */
    private int receivers(Class<?> page) {
        int count = 0;
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED))) {
            count += receiver.getClass().getEnclosingClass() == page ? 1 : 0;
        }
        return count;
    }

    @Test
    public void pagesReleaseTheirBatteryReceiversWhilePaused() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Two pause and resume rounds check that resuming registers exactly one receiver again,
        // not a second one, and that pausing removes it every time.
        for (int i = 0; i < 2; i++) {
            assertEquals(1, receivers(FastChargerFragment.class));
            assertEquals(1, receivers(BatteryStatsActivityFragment.class));
            controller.pause();
            assertEquals(0, receivers(FastChargerFragment.class));
            assertEquals(0, receivers(BatteryStatsActivityFragment.class));
            controller.resume();
        }
    }

    @Test
    public void recordsOneRowPerBatteryBroadcast() {
        // One broadcast goes out before the activity is set up and one after. Both must end up as
        // rows, 57 then 58 in _id order.
        Battery.send(57, 2, 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        Battery.send(58, 2, 1);
        long now = System.currentTimeMillis() / 1000;
        Cursor rows = new BatteryStatisticsDatabaseOpenHelper(Battery.app()).getReadableDatabase().rawQuery(
                "SELECT eventTime, chargingLevel, batteryTemprature FROM rawBatteryStats ORDER BY _id", null);
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals(57, rows.getInt(1));
        assertEquals(315, rows.getInt(2));
        // eventTime is compared in seconds with now, also in seconds; the 60-second margin covers
        // the time the test itself takes.
        assertTrue(Math.abs(now - rows.getLong(0)) < 60);
        rows.moveToNext();
        assertEquals(58, rows.getInt(1));
        rows.close();
    }
}
