/*
 * Fills a sticky battery broadcast, starts MainActivity under Robolectric with native graphics and
 * runs the main looper for six seconds. It then prints the percentage, the start button text and
 * each toggle's label. Finally it draws the decor view into an ARGB bitmap. The broadcast must be
 * sent before the activity is built so that the activity's receivers get it on registering.
 */
package ultra.fast.charging;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import ultra.fast.charging.charger.MainActivity;

/**
 * The start command: runs the app in Robolectric with a battery broadcast made from the system
 * properties level, status and plugged, prints what the main page shows and writes a picture of
 * the window to target/app-start.png. It asserts nothing and is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads JVM system properties, so -Dlevel=100 -Dstatus=5 gives a full
        // battery; a missing or non-numeric property uses the default. Status 2 and plugged 1 are
        // the platform's charging and AC codes.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 57))
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("status", 2))
                .putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("plugged", 1))
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4187)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_PRESENT, true);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Six seconds of looper time outlast the 5 s and 3 s progress sweeps, so the views are
        // read after their animations end.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));

        System.out.println("Battery: " + text(activity, R.id.tv_battery_percentage));
        System.out.println("Button: " + text(activity, R.id.start_button_text));
        for (int id : new int[] {R.id.tbPlugged, R.id.tbSync, R.id.tbBrightness, R.id.tbGps,
                R.id.tbBluetooth, R.id.tbWifi, R.id.tbMobileData, R.id.tbTimeOut}) {
            // A ToggleButton's text is its on or off label, so this prints each switch's state.
            System.out.println(((ToggleButton) activity.findViewById(id)).getText());
        }
        View window = activity.getWindow().getDecorView();
        // setup() has laid out the window, so its size is nonzero; a zero width or height would
        // make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The target directory must already exist, or the stream constructor throws;
        // try-with-resources closes the file even if compress fails, and PNG ignores the quality
        // of 100.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/app-start.png");
    }

    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
