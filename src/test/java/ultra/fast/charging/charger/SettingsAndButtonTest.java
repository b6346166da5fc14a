/*
 * Robolectric tests that the OptimizeActivity settings screen and ServicesPreference share one
 * store, and that MultiBrightnessLevelButton merges its own state into its drawable state. The
 * first test checks the screen's defaults and changes four values through the Preference objects.
 * It then reads those values back through a ServicesPreference built on the same activity.
 */
package ultra.fast.charging.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import ultra.fast.charging.R;
import ultra.fast.charging.charger.ServicesPreference.Profile;
import ultra.fast.charging.charger.ServicesPreference.Services;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndButtonTest {

    @Test
    public void settingsScreenFeedsTheServicePreferences() {
        OptimizeActivity activity = Robolectric.buildActivity(OptimizeActivity.class).setup().get();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.mode_fragment);
        ServicesPreference preference = new ServicesPreference(activity);
        // All six switches start on, and the temperature unit starts at Celsius.
        for (String key : new String[] {"turn_off_wifi", "turn_off_data", "turn_off_bluetooth",
                "turn_off_location", "turn_off_autosync", "battery_full_alarm"}) {
            assertTrue(key, ((SwitchPreference) settings.findPreference(key)).isChecked());
        }
        assertEquals("Celsius", ((ListPreference) settings.findPreference("display.temperature_unit")).getValue());

        ((SwitchPreference) settings.findPreference("turn_off_wifi")).setChecked(false);
        ((SwitchPreference) settings.findPreference("battery_full_alarm")).setChecked(false);
        ((ListPreference) settings.findPreference("adjust_brightness_setting")).setValue("0.25f");
        ((ListPreference) settings.findPreference("adjust_screentimeout")).setValue("300");
        // Values set on the Preference objects must reach the store ServicesPreference reads, with
        // no separate save step.
        assertFalse(preference.getServicePreference(Profile.Customized, Services.WIFI));
        assertFalse(preference.getBatteryFullAlarmSharedPreference());
        assertEquals("0.25f", preference.getBrightnessSharedPreference(Profile.Customized));
        assertEquals("300", preference.getScreenTimeoutSharedPreference(Profile.Customized));
    }

    @Test
    public void brightnessButtonMergesItsStates() throws Exception {
        // The activity is built but not taken through setup(); the button only needs it as its
        // context.
        MultiBrightnessLevelButton button = new MultiBrightnessLevelButton(
                Robolectric.buildActivity(OptimizeActivity.class).get(), null);
        // The private field mIsStatePercent50 is set by reflection, so renaming that field breaks
        // this test. refreshDrawableState makes the view rebuild its state set from the flag.
        Field percent50 = MultiBrightnessLevelButton.class.getDeclaredField("mIsStatePercent50");
        percent50.setAccessible(true);
        percent50.setBoolean(button, true);
        button.refreshDrawableState();
        int[] state = button.getDrawableState();
        // binarySearch needs a sorted array, so the state set is sorted first. state_percent50
        // must be present and state_percent10 absent.
        Arrays.sort(state);
        assertTrue(Arrays.binarySearch(state, R.attr.state_percent50) >= 0);
        assertTrue(Arrays.binarySearch(state, R.attr.state_percent10) < 0);
    }
}
