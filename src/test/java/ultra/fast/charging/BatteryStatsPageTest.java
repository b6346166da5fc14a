/*
 * Checks the stats page's battery readings, storage, RAM and CPU gauges, process count, locale
 * handling and gauge replay. start sets 2 GB free of 4 GB of RAM and builds MainActivity. It then
 * polls until the storage text appears, because those readings arrive later through the main
 * looper. Each test registers its StatFs figures before start, because the page reads them when it
 * resumes.
 */
package ultra.fast.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import ultra.fast.charging.charger.BatteryStatsActivityFragment;
import ultra.fast.charging.charger.MainActivity;

/** The stats page, BatteryStatsActivityFragment, as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class BatteryStatsPageTest {

    private MainActivity activity;

    /** Starts the app with half of the RAM in use and waits for the page's background readings. */
    private void start() throws InterruptedException {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // With half the memory available the page shows 50%: (4000000000 - 2000000000) /
        // 4000000000 = 0.5.
        memory.totalMem = 4000000000L;
        memory.availMem = 2000000000L;
        shadowOf((ActivityManager) Battery.app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Battery.idle();
        // Each round sleeps in real time so work off the main thread can finish, then idles to run
        // what it posted; after 100 rounds, about 5 s, the test continues and its asserts report
        // the failure.
        for (int i = 0; i < 100 && text(R.id.storage_info).isEmpty(); i++) {
            Thread.sleep(50);
            Battery.idle();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private BatteryStatsActivityFragment page() {
        // Page 1 is the stats fragment, found by the same tag pattern MainActivity uses.
        return (BatteryStatsActivityFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
    }

    @Test
    public void showsBatteryGaugesStorageAndProcesses() throws Exception {
        // The figures are total, free and available blocks; the page shows the available blocks
        // times the shadow's block size, formatted the way the expected string is built.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1000000, 1000000);
        Battery.send(57, 2, 1);
        start();
        // 315 tenths is 31.5 °C and 4187 mV is 4.187 V; capacity, CPU and process count depend on
        // the environment, so only their form and range are checked.
        assertEquals("31.5 \u00B0C", text(R.id.temperature_info));
        assertEquals("4.187 V", text(R.id.voltage_info));
        assertEquals("Li-ion", text(R.id.technology_info));
        assertEquals("Good Condition", text(R.id.health_info));
        assertTrue(text(R.id.capacity_info).matches("\\d+ mAh"));
        assertEquals(Formatter.formatFileSize(activity, 1000000L * ShadowStatFs.BLOCK_SIZE), text(R.id.storage_info));
        assertEquals("50%", text(R.id.ram_text));
        assertTrue(text(R.id.processor_text).matches("\\d+%"));
        int processes = Integer.parseInt(text(R.id.backprocess_info));
        assertTrue(processes >= 5 && processes <= 10);
    }

    @Test
    @Config(qualifiers = "de")
    public void storageWithADecimalCommaKeepsTheRamGauge() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1000000, 1000000);
        start();
        assertTrue(text(R.id.storage_info).contains(","));
        assertEquals("50%", text(R.id.ram_text));
    }

    @Test
    public void healthStrings() throws Exception {
        start();
        int[] health = {BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_HEALTH_DEAD,
                BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, BatteryManager.BATTERY_HEALTH_OVERHEAT,
                BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, BatteryManager.BATTERY_HEALTH_COLD,
                BatteryManager.BATTERY_HEALTH_UNKNOWN};
        String[] shown = {"Good Condition", "Dead", "Over Voltage", "Over Heat", "Failure", "Cold", "Unknown"};
        // Sent without the sticky flag because the activity is already registered; each health
        // code must map to its label, e.g. BATTERY_HEALTH_OVERHEAT to "Over Heat".
        for (int i = 0; i < health.length; i++) {
            Battery.app().sendBroadcast(Battery.intent(57, 2, 1).putExtra(BatteryManager.EXTRA_HEALTH, health[i]));
            Battery.idle();
            assertEquals(shown[i], text(R.id.health_info));
        }
    }

    @Test
    public void pageCallsReplayTheGauges() throws Exception {
        start();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        Battery.idle();
        assertEquals("50%", text(R.id.ram_text));

        // 57.9 must show as 57%, so the figure is truncated, not rounded.
        page().reAnimateRam(57.9);
        Battery.idle();
        assertEquals("57%", text(R.id.ram_text));
    }
}
