/*
 * Hosts a four-page ViewPager and stores battery history while the activity exists. The adapter
 * creates pages by position. The page-change listener finds the chosen page by the tag the adapter
 * gave it and replays that page's animation. onAttachFragment hands the activity to the stats page
 * when it attaches. The battery receiver is registered in onCreate and unregistered in onDestroy,
 * so the two calls bracket the activity's life.
 */
package ultra.fast.charging.charger;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import ultra.fast.charging.R;
import ultra.fast.charging.notifymonitor.database.BatteryStatisticsDatabaseOpenHelper;
import ultra.fast.charging.notifymonitor.fragments.MPBatteryCapacityGraphFragment;
import ultra.fast.charging.notifymonitor.fragments.MPTemperatureGraphFragment;

/**
 * Launcher: pages through the main screen, the stats page and the two graphs, and records one
 * rawBatteryStats row per battery broadcast while it lives.
 */
public class MainActivity extends FragmentActivity {

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the last broadcast at once; a row
     * is written each time the activity is created as well as on each change.
     */
    private final BroadcastReceiver batteryHistoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ContentValues values = new ContentValues();
            // Stored in seconds to match the table's eventTime unit, e.g. 12345 ms becomes 12.
            values.put("eventTime", System.currentTimeMillis() / 1000);
            // Missing extras fall back to 0. The level is stored as sent and not divided by the
            // scale, so it is a percent only when the scale is 100. The temperature stays in
            // tenths, e.g. 315.
            values.put("chargingLevel", intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
            values.put("batteryTemprature", intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
            // A new helper is created for every broadcast and closed after the insert, so no
            // connection outlives the callback; the callback runs on the main thread.
            BatteryStatisticsDatabaseOpenHelper helper = new BatteryStatisticsDatabaseOpenHelper(context);
            helper.getWritableDatabase().insert("rawBatteryStats", null, values);
            helper.close();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 3 and any other position give the capacity graph, so getCount's 4 must
                // change together with this switch.
                switch (position) {
                    case 0:
                        return new FastChargerFragment();
                    case 1:
                        return new BatteryStatsActivityFragment();
                    case 2:
                        return new MPTemperatureGraphFragment();
                    default:
                        return new MPBatteryCapacityGraphFragment();
                }
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // FragmentPagerAdapter tags each page it adds with the pager's id and the position.
                Fragment page = getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
                // Only the two animated pages replay; a page not yet added gives null, and
                // instanceof then skips it.
                if (page instanceof FastChargerFragment) {
                    ((FastChargerFragment) page).reAnimate();
                } else if (page instanceof BatteryStatsActivityFragment) {
                    ((BatteryStatsActivityFragment) page).reAnimate();
                }
            }
        });
        registerReceiver(batteryHistoryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // The stats page formats its free-storage figure with this context when it resumes.
        if (fragment instanceof BatteryStatsActivityFragment) {
            ((BatteryStatsActivityFragment) fragment).setContext(this);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryHistoryReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both entries open their own activity and report the item handled; every other item goes
        // to the superclass.
        if (item.getItemId() == R.id.action_charging) {
            startActivity(new Intent(this, ChargingActivity.class));
        } else if (item.getItemId() == R.id.action_optimize) {
            startActivity(new Intent(this, OptimizeActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
