/*
 * Drives ChargingActivity through its readouts, service toggles and fast-charge toggle. Each test
 * sets device state through Battery before start, so the activity reads that state when it is
 * created. fastCharge clicks the fast-charge toggle and idles so its dialogs and broadcasts
 * settle. Later battery broadcasts then play out unplugging, a full battery and the alarm.
 */
package ultra.fast.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ultra.fast.charging.Battery.system;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ultra.fast.charging.charger.ChargingActivity;

/** The charging screen: ChargingActivity holding BatteryChargerFastActivity. */
@RunWith(RobolectricTestRunner.class)
public class ChargingScreenTest {

    private ChargingActivity activity;

    private void start() {
        activity = Robolectric.buildActivity(ChargingActivity.class).setup().get();
        Battery.idle();
    }

    private ToggleButton toggle(int id) {
        return (ToggleButton) activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void fastCharge() {
        toggle(R.id.btn_charging_fast).performClick();
        Battery.idle();
    }

    @Test
    public void showsBatteryAndSwitchesServices() throws Exception {
        Battery.servicesOn();
        Battery.send(57, 2, 1);
        start();
        // The formats differ from the main page's: a space before %, a trailing newline after the
        // temperature, and the voltage rounded to two decimals, 4187 mV to 4.19 V.
        assertEquals("57 %", text(R.id.tvLevel));
        assertEquals("31.5 \u00B0C\n", text(R.id.tvTemperature));
        assertEquals("4.19 V", text(R.id.tvVoltage));
        // servicesOn left wifi on and the timeout at 60000 ms, so these toggles start checked.
        assertTrue(toggle(R.id.toggleButtonWireless).isChecked());
        assertTrue(toggle(R.id.toggleButtonTimeout).isChecked());

        toggle(R.id.toggleButtonWireless).performClick();
        toggle(R.id.toggleButtonBluetooth).performClick();
        toggle(R.id.toggleButtonAutoSync).performClick();
        toggle(R.id.toggleButtonTimeout).performClick();
        toggle(R.id.toggleButtonBrightness).performClick();
        assertFalse(Battery.wifi().isWifiEnabled());
        assertFalse(Battery.bluetooth().isEnabled());
        assertFalse(android.content.ContentResolver.getMasterSyncAutomatically());
        // Switching off writes a 15000 ms timeout and brightness 26 of 255.
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(26, system(Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void fastChargeHonoursSettingsAndRestoresOnUnplug() throws Exception {
        Battery.servicesOn();
        // Written before start: turn_off_wifi false keeps wifi on during fast charge, and
        // adjust_screentimeout "30" must give a 30000 ms timeout.
        PreferenceManager.getDefaultSharedPreferences(Battery.app()).edit()
                .putBoolean("turn_off_wifi", false).putString("adjust_screentimeout", "30").commit();
        Battery.send(57, 2, 1);
        start();
        fastCharge();
        // The Fast Charger dialog appears, wifi stays on as the preference asks, and Bluetooth
        // goes off.
        assertEquals("Fast Charger", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(Battery.wifi().isWifiEnabled());
        assertFalse(Battery.bluetooth().isEnabled());
        assertEquals(30000, system(Settings.System.SCREEN_OFF_TIMEOUT));

        // Status 3 with plugged 0 is an unplug, which must clear the toggle and bring back
        // Bluetooth, sync and the 60000 ms timeout.
        Battery.send(57, 3, 0);
        assertFalse(toggle(R.id.btn_charging_fast).isChecked());
        assertTrue(Battery.bluetooth().isEnabled());
        assertTrue(android.content.ContentResolver.getMasterSyncAutomatically());
        assertEquals(60000, system(Settings.System.SCREEN_OFF_TIMEOUT));

        // Bluetooth is switched off by hand before the next fast charge, and turning fast charge
        // off again must leave it off, so only the states saved when fast charge began come back.
        toggle(R.id.toggleButtonBluetooth).performClick();
        Battery.send(57, 2, 1);
        fastCharge();
        toggle(R.id.btn_charging_fast).performClick();
        assertFalse(Battery.bluetooth().isEnabled());
    }

    @Test
    public void dontAskAgainStoresFalse() {
        Battery.servicesOn();
        // With GPS on, fast charge must ask through a dialog instead of switching GPS off.
        shadowOf((LocationManager) Battery.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Battery.send(57, 2, 1);
        start();
        fastCharge();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to stop GPS service?", shadowOf(dialog).getTitle().toString());
        ((CheckBox) shadowOf(dialog).getView()).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Battery.idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(Battery.app()).getBoolean("turn_off_location", true));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fastChargeOtherwiseStaysOff() {
        // Unplugged gives both a toast and a titled dialog; status 5 with plugged 1 is full and
        // gives the full toast, and the toggle stays off in both cases.
        Battery.send(57, 3, 0);
        start();
        fastCharge();
        assertEquals("Please plug in charger", ShadowToast.getTextOfLatestToast());
        assertEquals("Please Plug-in Charger", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(toggle(R.id.btn_charging_fast).isChecked());

        Battery.send(100, 5, 1);
        fastCharge();
        assertEquals("Battery is already Full", ShadowToast.getTextOfLatestToast());
        assertFalse(toggle(R.id.btn_charging_fast).isChecked());
    }

    @Test
    public void alarmSoundsWhenFull() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports 300 ms, and the listener collects each new player's shadow,
        // so the test can count players and see playback finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((AudioManager) Battery.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        Battery.send(57, 2, 1);
        start();
        // No alarm sounds at 57%; the first full broadcast plays one to completion within the idle
        // time, and a repeated full broadcast creates no second player.
        assertTrue(players.isEmpty());
        Battery.send(100, 5, 1);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, players.get(0).getState());
        Battery.send(100, 5, 1);
        assertEquals(1, players.size());
    }
}
