/*
 * Preference fragment whose items are inflated from the modesettings XML resource when it is
 * created; it has no other logic.
 */
package ultra.fast.charging.charger;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import ultra.fast.charging.R;

public class ModeFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.modesettings);

    }
}
