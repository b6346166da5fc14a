package ultra.fast.charging.charger;

import android.app.Activity;
import android.os.Bundle;

import ultra.fast.charging.R;

/**
 * Only shows the activity_battery layout.
 */
public class ChargingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery);
    }
}
