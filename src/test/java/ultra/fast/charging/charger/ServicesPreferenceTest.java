/*
 * Robolectric tests of ServicesPreference against two stores. One is the default shared
 * preferences that the settings screen writes; the other is a private store named after the app,
 * which holds renewalDate. The tests check which profile reads which setting, the defaults, and
 * how the expiry date starts, extends and recovers from a bad value. day() and format() render
 * dates as yyyy-MM-dd, so comparisons are by calendar day and ignore the time.
 */
package ultra.fast.charging.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ultra.fast.charging.R;
import ultra.fast.charging.charger.ServicesPreference.Profile;
import ultra.fast.charging.charger.ServicesPreference.Services;

@RunWith(RobolectricTestRunner.class)
public class ServicesPreferenceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ServicesPreference preference = new ServicesPreference(context);
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    private final SharedPreferences own = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

    private static String day(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @Test
    public void onlyCustomizedReadsTheServiceSettings() {
        // Bluetooth is stored as off and reads false. The other four services have nothing stored,
        // so their true under Customized is the default. Sleep and Saving return false for them
        // whatever is stored.
        settings.edit().putBoolean("turn_off_bluetooth", false).commit();
        assertFalse(preference.getServicePreference(Profile.Customized, Services.Bluetooth));
        for (Services service : new Services[] {Services.WIFI, Services.DataNetwork, Services.GPS, Services.MasterSync}) {
            assertTrue(preference.getServicePreference(Profile.Customized, service));
            assertFalse(preference.getServicePreference(Profile.Sleep, service));
            assertFalse(preference.getServicePreference(Profile.Saving, service));
        }
        // Brightness and ScreenTimeout are not on/off services and read false even under
        // Customized.
        assertFalse(preference.getServicePreference(Profile.Customized, Services.Brightness));
        assertFalse(preference.getServicePreference(Profile.Customized, Services.ScreenTimeout));
    }

    @Test
    public void brightnessPerProfileAndTimeoutForAll() {
        // Defaults with nothing stored: brightness 0.1f for Customized and a 15-second timeout.
        assertEquals("0.1f", preference.getBrightnessSharedPreference(Profile.Customized));
        assertEquals("15", preference.getScreenTimeoutSharedPreference(Profile.Sleep));
        settings.edit().putString("adjust_brightness_setting", "0.15f").putString("adjust_screentimeout", "60").commit();
        assertEquals("0.15f", preference.getBrightnessSharedPreference(Profile.Customized));
        // Sleep ignores the stored brightness and stays at 0.25f, while Customized and Saving
        // follow it. The stored timeout applies to every profile.
        assertEquals("0.25f", preference.getBrightnessSharedPreference(Profile.Sleep));
        assertEquals("0.15f", preference.getBrightnessSharedPreference(Profile.Saving));
        for (Profile profile : Profile.values()) {
            assertEquals("60", preference.getScreenTimeoutSharedPreference(profile));
        }
    }

    @Test
    public void expiryIsThreeDaysOnFirstReadAndExtends() {
        // The first read, with no renewalDate stored, creates and saves a date three days ahead.
        // Extending by a month adds 30 days (3 + 30 = 33), and five more days make 38.
        assertEquals(day(3), format(preference.getExpiryDate()));
        assertEquals(day(3), own.getString("renewalDate", null));
        preference.extendOneMonthExpiryDate();
        assertEquals(day(33), format(preference.getExpiryDate()));
        preference.extendFiveDayExpiryDate();
        assertEquals(day(38), own.getString("renewalDate", null));
    }

    @Test
    public void unparseableExpiryIsReset() {
        // A renewalDate that does not parse resets to today. Extending from a bad value counts
        // from today, giving day 5.
        own.edit().putString("renewalDate", "soon").commit();
        assertEquals(day(0), format(preference.getExpiryDate()));
        assertEquals(day(0), own.getString("renewalDate", null));
        own.edit().putString("renewalDate", "soon").commit();
        preference.extendFiveDayExpiryDate();
        assertEquals(day(5), own.getString("renewalDate", null));
    }

    @Test
    public void likenessIsSetByEitherAnswer() {
        // setDislikeness alone is enough to make isLikenessSet true.
        assertFalse(preference.isLikenessSet());
        preference.setDislikeness();
        assertTrue(preference.isLikenessSet());
    }
}
