/*
 * Turns an ACTION_BATTERY_CHANGED intent into a new BatteryStatusBean and three display strings.
 * Each onReceive replaces the static currentStatus and fills it from the intent extras. It then
 * maps health, plugged source and charge status to text, and last scales temperature and voltage
 * down. Subclasses such as the stats fragment's receiver call this first and then read
 * currentStatus.
 */
package ultra.fast.charging.charger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryStatusReceiver extends BroadcastReceiver {
    /**
     * Static and replaced on every broadcast, so all receivers share the latest reading; it is
     * null until the first one.
     */
    public static BatteryStatusBean currentStatus;
    public String healthMessage = "";
    public String pluggedMessage = "";
    public String statusMessage = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A fresh bean on each broadcast, so any code still holding the old reference keeps the
        // older values.
        currentStatus = new BatteryStatusBean();
        currentStatus.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
        currentStatus.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        currentStatus.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // Read from the extras bundle, so a missing presence flag becomes false.
        currentStatus.present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
        currentStatus.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        currentStatus.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        currentStatus.technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
        currentStatus.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        currentStatus.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

        // These labels differ from the fragment's getHealthString, and UNSPECIFIED_FAILURE falls
        // to the default here.
        switch (currentStatus.health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                this.healthMessage = "Cold";
                break;

            case BatteryManager.BATTERY_HEALTH_DEAD:
                this.healthMessage = "Dead";
                break;

            case BatteryManager.BATTERY_HEALTH_GOOD:
                this.healthMessage = "Good";
                break;

            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                this.healthMessage = "Warning: Over Voltage";
                break;

            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                this.healthMessage = "Warning: Over Heating";
                break;

            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                this.healthMessage = "Unknown";
                break;

            default:
                this.healthMessage = "Unspecified";
                break;
        }

        // A plugged value of 0 means unplugged. Any other unlisted source keeps the previous
        // value, which starts as "".
        switch (currentStatus.plugged) {
            case 0:
                this.pluggedMessage = "Unplugged";
                break;

            case BatteryManager.BATTERY_PLUGGED_AC:
                this.pluggedMessage = "AC charger";
                break;

            case BatteryManager.BATTERY_PLUGGED_USB:
                this.pluggedMessage = "USB port";
                break;

            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                this.pluggedMessage = "Wireless charger";
                break;
        }

        // Any status not listed, including BATTERY_STATUS_UNKNOWN, reads Unknown.
        switch (currentStatus.status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                this.statusMessage = "Charging";
                break;

            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                this.statusMessage = "Discharging";
                break;

            case BatteryManager.BATTERY_STATUS_FULL:
                this.statusMessage = "Full";
                break;

            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                this.statusMessage = "Not charging";
                break;

            default:
                this.statusMessage = "Unknown";
                break;
        }
        // Done last, so the code above sees the raw extras; temperature goes from tenths of a
        // degree Celsius to degrees, and voltage is divided by 100, which the fragment divides by
        // 10 more.
        currentStatus.temperature = currentStatus.temperature/10;
        currentStatus.voltage=currentStatus.voltage/100;
    }

}
