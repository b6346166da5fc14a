/*
 * Robolectric tests of ManageServices on the test application context. They check that each toggle
 * (flight mode, Wi-Fi, master sync, Bluetooth, GPS, mobile data) reads back the state it set. They
 * also check how screen-timeout and brightness choices map onto system settings. system() reads
 * Settings.System and throws SettingNotFoundException for a setting never written, so each
 * assertion through it also proves the write happened.
 */
package ultra.fast.charging.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManageServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ManageServices services = new ManageServices(context);

    private int system(String name) throws Settings.SettingNotFoundException {
        return Settings.System.getInt(context.getContentResolver(), name);
    }

    @Test
    public void switchesAndReadsEachService() {
        services.activateFlightMode();
        assertTrue(services.isAirplaneModeActive());
        // Flight mode must both store AIRPLANE_MODE_ON as 1 in Settings.Global and broadcast an
        // intent whose state extra is true. Only the first recorded broadcast is checked, so it
        // must be the first one this test sends.
        assertEquals(1, Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getBooleanExtra("state", false));
        services.deactivateFlightMode();
        assertFalse(services.isAirplaneModeActive());

        services.enableWifiFalse();
        assertFalse(services.isWirelessEnabled());
        services.enableWifiTrue();
        assertTrue(services.isWirelessEnabled());

        services.enableMasterSyncFalse();
        assertFalse(services.isMasterSyncEnabled());
        services.enableMasterSyncTrue();
        // Turning sync back on is checked against the ContentResolver master-sync flag itself, not
        // through the class's own reader.
        assertTrue(ContentResolver.getMasterSyncAutomatically());

        services.enabledBluetoothTrue();
        assertTrue(services.isBluetoothEnable());
        services.deactivateBluetooth();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // GPS is set off in the shadow LocationManager first, so disableGPS must leave it off.
        // Every broadcast sent so far must be implicit, with no target component.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(services.isGPSEnabled());
        services.disableGPS();
        assertFalse(services.isGPSEnabled());
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertEquals(null, sent.getComponent());
        }
        // changeGPSState is expected to open the location source settings screen rather than
        // switch GPS itself.
        services.changeGPSState();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // With no network info for TYPE_MOBILE, mobile data must read as off.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(services.isMobileDataEnabled());
    }

    @Test
    public void timeoutIndexesToMilliseconds() throws Exception {
        // setTimeout takes an index, not milliseconds: index 0 gives 15000 ms and the last index,
        // 6, gives -1. getScreenTimeoutTime reads back the same stored value.
        int[] setTimeout = {15000, 30000, 60000, 120000, 600000, 1800000, -1};
        for (int i = 0; i < setTimeout.length; i++) {
            services.setTimeout(i);
            assertEquals(setTimeout[i], system(Settings.System.SCREEN_OFF_TIMEOUT));
            assertEquals(setTimeout[i], services.getScreenTimeoutTime());
        }
        // reduceTimeout takes seconds as text and stores milliseconds, so "300" gives 300000. "45"
        // is not one of its choices and gives -1.
        String[] values = {"15", "30", "60", "120", "300", "600", "1800", "45"};
        int[] reduceTimeout = {15000, 30000, 60000, 120000, 300000, 600000, 1800000, -1};
        for (int i = 0; i < values.length; i++) {
            services.reduceTimeout(values[i]);
            assertEquals(reduceTimeout[i], system(Settings.System.SCREEN_OFF_TIMEOUT));
        }
    }

    @Test
    public void brightnessFollowsTheParallelArrays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Before any change getBrightness returns -1.
        assertEquals(-1f, services.getBrightness(), 0f);
        // "0.15f" sets the system brightness to 38, about 0.15 of the 0 to 255 range, and sets the
        // window's screenBrightness to 0.15.
        services.reduceBrightness(activity, "0.15f");
        assertEquals(38, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(38f, services.getBrightness(), 0f);
        assertEquals(0.15f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // "0.3f" is not one of the accepted strings, so nothing changes: the setting stays 38 and
        // the window stays at 0.15.
        services.reduceBrightness(activity, "0.3f");
        assertEquals(38, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0.15f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
