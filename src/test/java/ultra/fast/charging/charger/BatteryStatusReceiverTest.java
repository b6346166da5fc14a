/*
 * Unit tests of BatteryStatusReceiver, fed straight through onReceive with a full
 * ACTION_BATTERY_CHANGED intent and never registered. They check that every call builds a new
 * BatteryStatusBean in the static currentStatus, with temperature and voltage scaled. They also
 * check that healthMessage, pluggedMessage and statusMessage hold the right text for each
 * BatteryManager code.
 */
package ultra.fast.charging.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatusReceiverTest {

    private final BatteryStatusReceiver receiver = new BatteryStatusReceiver();

    /**
     * Only health, plugged and status vary between calls; the level (57 of 100), temperature 315,
     * voltage 4187, technology and presence stay fixed, so each message test changes one input at
     * a time.
     */
    private void receive(int health, int plugged, int status) {
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4187)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_PRESENT, true));
    }

    @Test
    public void parsesExtrasIntoANewScaledBean() {
        receive(BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_AC, 2);
        BatteryStatusBean first = BatteryStatusReceiver.currentStatus;
        assertEquals(57, first.level);
        assertEquals(100, first.scale);
        assertEquals("Li-ion", first.technology);
        // The broadcast gives temperature in tenths of a degree and voltage in millivolts; the
        // bean divides them by 10 and by 100, so 315 gives 31.5 and 4187 gives 41.87.
        assertEquals(31.5f, first.temperature, 0.001f);
        assertEquals(41.87f, first.voltage, 0.001f);
        receive(BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_AC, 2);
        // assertNotSame rather than assertEquals: identical extras must still produce a different
        // bean object, not an update of the first one.
        assertNotSame(first, BatteryStatusReceiver.currentStatus);
    }

    @Test
    public void healthMessages() {
        int[] health = {BatteryManager.BATTERY_HEALTH_COLD, BatteryManager.BATTERY_HEALTH_DEAD,
                BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE,
                BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_HEALTH_UNKNOWN,
                BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE};
        String[] messages = {"Cold", "Dead", "Good", "Warning: Over Voltage", "Warning: Over Heating",
                "Unknown", "Unspecified"};
        for (int i = 0; i < health.length; i++) {
            // Plugged stays 0 and status stays 2 (charging), so only the health code decides the
            // message.
            receive(health[i], 0, 2);
            assertEquals(messages[i], receiver.healthMessage);
        }
    }

    @Test
    public void pluggedMessages() {
        // Before any broadcast the plugged message is empty. Plugged value 0, meaning no power
        // source, must map to Unplugged.
        assertEquals("", receiver.pluggedMessage);
        int[] plugged = {BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_USB,
                BatteryManager.BATTERY_PLUGGED_WIRELESS, 0};
        String[] messages = {"AC charger", "USB port", "Wireless charger", "Unplugged"};
        for (int i = 0; i < plugged.length; i++) {
            receive(BatteryManager.BATTERY_HEALTH_GOOD, plugged[i], 2);
            assertEquals(messages[i], receiver.pluggedMessage);
        }
    }

    @Test
    public void statusMessages() {
        int[] status = {BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_DISCHARGING,
                BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_STATUS_NOT_CHARGING,
                BatteryManager.BATTERY_STATUS_UNKNOWN};
        String[] messages = {"Charging", "Discharging", "Full", "Not charging", "Unknown"};
        for (int i = 0; i < status.length; i++) {
            receive(BatteryManager.BATTERY_HEALTH_GOOD, 0, status[i]);
            assertEquals(messages[i], receiver.statusMessage);
        }
    }
}
