/*
 * Drives the main page through MainActivity. Battery broadcasts move the percentage, the plug
 * toggle, the state text and the button image. The service toggles mirror the device and switch
 * it. The start button runs fast charge, which turns services off while charging and restores them
 * on a second click or on unplug. start and clickStart both idle afterwards, so each assertion
 * sees settled animations and dialogs.
 */
package ultra.fast.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ultra.fast.charging.Battery.system;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ultra.fast.charging.charger.MainActivity;

/** The main page, FastChargerFragment, as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class FastChargerFragmentTest {

    private MainActivity activity;

    private MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Battery.idle();
        return activity;
    }

    private ToggleButton toggle(int id) {
        return (ToggleButton) activity.findViewById(id);
    }

    private String stateText() {
        return ((TextView) activity.findViewById(R.id.start_button_text)).getText().toString();
    }

    private void clickStart() {
        activity.findViewById(R.id.tb_start_button).performClick();
        Battery.idle();
    }

    private int buttonImage() {
        // getCreatedFromResId gives the resource a drawable came from, so the button image is
        // checked by id rather than by pixels.
        return shadowOf(((ImageButton) activity.findViewById(R.id.tb_start_button)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void batteryBroadcastMovesRingAndFollowsCharger() {
        Battery.send(57, 2, 1);
        start();
        // Level 57 of 100 shows as 57% with no space, and plugged 1 checks the plug toggle.
        assertEquals("57%", ((TextView) activity.findViewById(R.id.tv_battery_percentage)).getText().toString());
        assertTrue(toggle(R.id.tbPlugged).isChecked());

        // A status 5 broadcast alone, with no click, must switch the page to the full text and
        // image.
        Battery.send(100, 5, 1);
        assertEquals("Fully Charged", stateText());
        assertEquals(R.drawable.chargefull_button, buttonImage());
    }

    @Test
    public void unpluggingShowsInitiateChargeAndRestoresServices() {
        Battery.servicesOn();
        Battery.send(57, 2, 1);
        start();
        clickStart();
        assertFalse(Battery.wifi().isWifiEnabled());

        // The unplug must reset the text and image to Initiate Charge and restore the wifi and
        // sync that fast charge turned off.
        Battery.send(57, 3, 0);
        assertFalse(toggle(R.id.tbPlugged).isChecked());
        assertEquals("Initiate Charge", stateText());
        assertEquals(R.drawable.start_button, buttonImage());
        assertTrue(Battery.wifi().isWifiEnabled());
        assertTrue(ContentResolver.getMasterSyncAutomatically());

        // Wifi switched off by hand after the unplug must stay off on the next discharging
        // broadcast, so restoring happens once per unplug and not on every broadcast.
        toggle(R.id.tbWifi).performClick();
        Battery.send(56, 3, 0);
        assertFalse(Battery.wifi().isWifiEnabled());
    }

    @Test
    public void togglesMirrorTheDevice() {
        Battery.servicesOn();
        start();
        assertTrue(toggle(R.id.tbWifi).isChecked());
        assertTrue(toggle(R.id.tbSync).isChecked());
        assertTrue(toggle(R.id.tbBrightness).isChecked());
        assertTrue(toggle(R.id.tbBluetooth).isChecked());
        assertTrue(toggle(R.id.tbTimeOut).isChecked());
        // GPS and mobile data read off because servicesOn leaves them off.
        assertFalse(toggle(R.id.tbGps).isChecked());
        assertFalse(toggle(R.id.tbMobileData).isChecked());
    }

    @Test
    public void togglesSwitchTheDevice() throws Exception {
        Battery.servicesOn();
        // Brightness 90 replaces servicesOn's 200; switching off must still write 26 and uncheck
        // the brightness toggle.
        Settings.System.putInt(Battery.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 90);
        start();
        toggle(R.id.tbWifi).performClick();
        toggle(R.id.tbBluetooth).performClick();
        toggle(R.id.tbSync).performClick();
        toggle(R.id.tbTimeOut).performClick();
        toggle(R.id.tbBrightness).performClick();
        assertFalse(Battery.wifi().isWifiEnabled());
        assertFalse(Battery.bluetooth().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(26, system(Settings.System.SCREEN_BRIGHTNESS));
        assertFalse(toggle(R.id.tbBrightness).isChecked());

        toggle(R.id.tbWifi).performClick();
        toggle(R.id.tbBluetooth).performClick();
        assertTrue(Battery.wifi().isWifiEnabled());
        assertTrue(Battery.bluetooth().isEnabled());

        // GPS and, from API 21, mobile data open the system screens.
        toggle(R.id.tbGps).performClick();
        // The screens are checked by the next started intent: the location screen through the
        // application, mobile data through the activity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        toggle(R.id.tbMobileData).performClick();
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fastChargeWhileChargingSwitchesServicesOffAndBack() throws Exception {
        Battery.servicesOn();
        Battery.send(57, 2, 1);
        start();
        clickStart();
        // The on state is the confirmation message, the Fast Charging text and every service off,
        // with a 15000 ms timeout and brightness 26.
        assertEquals("Fast charging is enabled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("Fast Charging", stateText());
        assertFalse(Battery.wifi().isWifiEnabled());
        assertFalse(Battery.bluetooth().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(26, system(Settings.System.SCREEN_BRIGHTNESS));

        // A second click must restore servicesOn's values: brightness 200 in the settings and 200
        // / 255 ≈ 0.784 on the window, and the 60000 ms timeout.
        clickStart();
        assertEquals("Initiate Charge", stateText());
        assertTrue(Battery.wifi().isWifiEnabled());
        assertTrue(Battery.bluetooth().isEnabled());
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(200, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(200 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(60000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(toggle(R.id.tbTimeOut).isChecked());
    }

    @Test
    public void fastChargeAsksForChargerUnlessCharging() {
        // Statuses 3, 4 and 1 are discharging, not charging and unknown; with plugged 0 each must
        // ask for the charger. Resetting the dialogs and building a new activity keeps the rounds
        // apart.
        for (int status : new int[] {3, 4, 1}) {
            ShadowAlertDialog.reset();
            Battery.send(57, status, 0);
            start();
            clickStart();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Please plug in charger", shadowOf(dialog).getMessage());
            assertEquals("Initiate Charge", stateText());
        }
    }

    @Test
    public void fastChargeWhenFullShowsFullLook() {
        Battery.servicesOn();
        Battery.send(100, 5, 1);
        start();
        // Resetting after start keeps only the click's toast; a full battery must open no dialog
        // and leave wifi on.
        ShadowToast.reset();
        clickStart();
        assertEquals("Battery is already Full", ShadowToast.getTextOfLatestToast());
        assertEquals("Fully Charged", stateText());
        assertEquals(R.drawable.chargefull_button, buttonImage());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(Battery.wifi().isWifiEnabled());
    }
}
