/*
 * Shared fakes for the tests, all acting on the single Robolectric application, so any state set
 * here lasts for the current test. intent builds a battery broadcast with fixed temperature,
 * voltage, health and technology. send makes that broadcast sticky and then runs the looper.
 * servicesOn puts wifi, Bluetooth, sync, brightness and timeout into known states through
 * Robolectric shadows.
 */
package ultra.fast.charging;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Test helper: battery broadcasts and the device's service states. */
final class Battery {

    /**
     * A scale of 100 makes the level a percent, and 315 and 4187 are what the pages show as 31.5
     * °C and 4.187 V.
     */
    static Intent intent(int level, int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4187)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_PRESENT, true);
    }

    /** Sends a sticky battery broadcast and runs the main looper past the animations. */
    static void send(int level, int status, int plugged) {
        // Because the broadcast is sticky, an activity started later still receives it when it
        // registers, and a receiver already registered gets it now.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent(level, status, plugged));
        idle();
    }

    static void idle() {
        // Runs delayed posts and animations due within six seconds, longer than the 5 s and 3 s
        // progress sweeps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    static BluetoothAdapter bluetooth() {
        // Robolectric shadows the default adapter, so setEnabled on its shadow is what the app
        // sees.
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Throws when the setting was never written, so read it only after servicesOn or the app has
     * set it.
     */
    static int system(String name) throws Settings.SettingNotFoundException {
        return Settings.System.getInt(app().getContentResolver(), name);
    }

    /** Every service on, but for GPS and mobile data, which ask through dialogs when on. */
    static void servicesOn() {
        wifi().setWifiEnabled(true);
        shadowOf(bluetooth()).setEnabled(true);
        ContentResolver.setMasterSyncAutomatically(true);
        // Brightness 200 of 255 and a 60000 ms timeout are the on values; the tests expect
        // switching off to write 26 and 15000.
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        // With the GPS provider off and no mobile network info, both toggles read off, so no
        // dialog or settings screen opens unless a test asks for one.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }
}
