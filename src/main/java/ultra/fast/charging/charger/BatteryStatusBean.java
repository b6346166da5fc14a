/*
 * Only public fields and no methods, so whoever fills an instance sets the units and defaults;
 * nothing is checked here.
 */
package ultra.fast.charging.charger;

/**
 * One battery broadcast as BatteryStatusReceiver parsed it.
 */
public class BatteryStatusBean {
    public int health;
    public int level;
    public int plugged;
    public boolean present;
    public int scale;
    public int status;
    public String technology;
    public float temperature;
    public float voltage;
}
