/*
 * Hosts the battery screen, setting activity_battery as its content view on creation.
 */
package ultra.fast.charging.charger;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ultra.fast.charging.R;

public class ChargingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery);
    }
}
