/*
 * Shows the battery level on an animated ring and percentage text, and lets the user switch
 * several phone services from toggles, with one button that turns the costly ones off while
 * charging and back on later. onCreateView builds the views and click handlers. onResume registers
 * a battery receiver on the application context and syncs each toggle with the live service state
 * through ManageServices, and onPause unregisters that receiver. Each battery broadcast updates
 * the ring, the plugged toggle and the button look, and restores services when no power source is
 * reported. deactivateAllServices and activateAllServices work as a pair through static
 * was*Enabled flags and saved brightness and timeout values: the first records what it switches
 * off, the second turns back on just what was recorded.
 */
package ultra.fast.charging.charger;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import ultra.fast.charging.R;
import ultra.fast.charging.animation.CircleProgressBar;
import ultra.fast.charging.animation.GlowEffectCircularBar;

/**
 * One instance keeps currentProgress, firstTimeLoad and isFastCharge across view rebuilds, while
 * activity and context are static and set in onCreateView, which the lifecycle runs before
 * onResume and onPause use them.
 */
public class FastChargerFragment extends Fragment {
    /**
     * Last status copied from a battery broadcast; it stays null until the first broadcast, and
     * onCreateView reads it only when it is non-null.
     */
    public BatteryStatusBean batteryStatusBean;
    public TextView chargingStateText;
    public CircleProgressBar circleProgressBar;
    public GlowEffectCircularBar customAnimation;
    public ToggleButton tbAutoSync;
    public ToggleButton tbBluetooth;
    public ToggleButton tbBrightness;
    public ImageButton tbFastCharging;
    public ToggleButton tbGPS;
    public ToggleButton tbMobileData;
    /**
     * Only shows state: the receiver checks it when plugged is non-zero, and onCreateView sets it
     * from the charging status; it has no click listener.
     */
    public ToggleButton tbPlugged;
    public ToggleButton tbTimeout;
    public ToggleButton tbWireless;
    public TextView tv_percentage_battery;
    public ManageServices servicesManager;
    /**
     * Set to true only in the CHARGING branch of the start button, and back to false when that
     * button is tapped again or the tap finds any other status.
     */
    public boolean isFastCharge = false;
    /**
     * Last level drawn, 0 until a broadcast reports one; the receiver compares against it to skip
     * redraws, and onCreateView and onResume take a non-zero value to mean the level is already
     * known.
     */
    public int currentProgress = 0;
    public String TAG = "BatteryChargerFast";
    ServicesPreference.Profile profile;
    ServicesPreference spref;
    /**
     * Selects the full sweep up to 100 and back instead of the forward count; it is cleared on the
     * first drawn change, or when a view is built while the level is already known.
     */
    boolean firstTimeLoad = true;
    String initiateChargeText = "Initiate Charge";
    String chargeFullText = "Fully Charged";
    String fastChargingText = "Fast Charging";
    /**
     * Color.parseColor reads eight hex digits as alpha followed by red, green and blue.
     */
    int chargeFullColorCircularAnimation = Color.parseColor("#C83AE097");
    int initiateChargeColorCircularAnimation = Color.parseColor("#ff6bc3f0");
    /**
     * Battery broadcast handler. It moves the ring when the level changes, keeps tbPlugged
     * in step with the power source, and switches the button to its full look on status 5.
     */
    private BatteryStatusReceiver batteryInfoReceiver = new BatteryStatusReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // currentStatus is read only after super.onReceive has run with this intent, so that
            // call must stay first.
            super.onReceive(context, intent);
            batteryStatusBean = this.currentStatus;
            // Any level is stored in currentProgress, and the ring is redrawn whenever the level
            // changes, up or down. Because currentProgress starts at 0, the first broadcast with a
            // level above 0 always draws.
            int tempProgress = currentProgress;
            currentProgress = this.currentStatus.level;
            if (circleProgressBar != null && currentProgress != tempProgress) {
                // setProgress runs before the animation check, so the new level is applied even
                // when a running animation makes the calls below skip.
                circleProgressBar.setProgress(currentProgress);
                // Only the first change gets the full sweep (up to 100%, then back to the level).
                // Every later change gets the forward animation.
                if (firstTimeLoad) {
                    firstTimeLoad = false;
                    if (!circleProgressBar.objectAnimatorDecelerate.isRunning()) {
                        circleProgressBar.setProgressWithAnimation(currentProgress);
                        circleProgressBar.setProgress(currentProgress);
                        animateTextView(0, 100, currentProgress, tv_percentage_battery);
                    }
                } else if (!circleProgressBar.objectAnimatorDecelerate.isRunning()) {
                    circleProgressBar.setProgressWithForwardGoingAnimation(currentProgress);
                    animateTextViewForwardGoing(0, 100, currentProgress, tv_percentage_battery);
                }
            }
            // plugged is 0 when the device runs on battery and non-zero for any power source, so
            // only the non-zero case checks the toggle.
            if (this.currentStatus.plugged != 0) {
                if (tbPlugged != null) {
                    tbPlugged.setChecked(true);
                }
            } else if (tbPlugged != null) {
                tbPlugged.setChecked(false);
                if (tbFastCharging != null) {
                    tbFastCharging.setImageResource(R.drawable.start_button);
                    if (chargingStateText != null) {
                        chargingStateText.setText(initiateChargeText);
                        if (customAnimation != null) {
                            customAnimation.setColor(initiateChargeColorCircularAnimation);
                        }
                    }
                }
                // Runs on every broadcast with plugged == 0, not only when the charger is pulled
                // out. activateAllServices clears each flag it acts on, so later broadcasts leave
                // the services as they are.
                activateAllServices();
            }
            // This check runs after the unplugged branch, so when both apply the full look wins;
            // while plugged and not full, the button keeps whatever look it already had.
            if (tbFastCharging != null) {
                switch (batteryStatusBean.status) {
                    case BatteryManager.BATTERY_STATUS_FULL:
                        if (tbFastCharging != null) {
                            tbFastCharging.setImageResource(R.drawable.chargefull_button);
                            if (chargingStateText != null) {
                                chargingStateText.setText(chargeFullText);
                                if (customAnimation != null) {
                                    customAnimation.setColor(chargeFullColorCircularAnimation);
                                }
                            }
                        }
                        break;
                }
            }
        }
    };
    private static Activity activity;
    private static Context context;
    /**
     * Set only when fast charge turns a service off (and by the brightness toggle). They are read
     * by activateAllServices, which resets each one it restores to false.
     */
    private static boolean wasTimeoutEnabled = false;
    private static boolean wasAutoSyncEnabled = false;
    private static boolean wasWirelessEnabled = false;
    private static boolean wasGpsEnabled = false;
    private static boolean wasBrightnessEnabled = false;
    private static float lastBrightness = 0;
    /**
     * Screen timeout in ms before fast charge reduced it, restored by activateAllServices.
     */
    private static long lastTimeout = 0;
    private static boolean wasMobileDataEnabled = false;
    private static boolean wasBluetoothEnabled = false;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume replaces the ManageServices made in onCreateView with a new one on the
        // application context.
        servicesManager = new ManageServices(getActivity().getApplicationContext());
        circleProgressBar = (CircleProgressBar) getActivity().findViewById(R.id.custom_progressBar);
        tv_percentage_battery = (TextView) getActivity().findViewById(R.id.tv_battery_percentage);
        // Each resume makes a new receiver; it is registered below and released in onPause.
        batteryInfoReceiver = new BatteryStatusReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                batteryStatusBean = this.currentStatus;
                int tempProgress = currentProgress;
                currentProgress = this.currentStatus.level;
                if (circleProgressBar != null && currentProgress != tempProgress) {
                    circleProgressBar.setProgress(currentProgress);
                    if (firstTimeLoad) {
                        firstTimeLoad = false;
                        if (!circleProgressBar.objectAnimatorDecelerate.isRunning()) {
                            circleProgressBar.setProgressWithAnimation(currentProgress);
                            circleProgressBar.setProgress(currentProgress);
                            animateTextView(0, 100, currentProgress, tv_percentage_battery);
                        }
                    } else if (!circleProgressBar.objectAnimatorDecelerate.isRunning()) {
                        circleProgressBar.setProgressWithForwardGoingAnimation(currentProgress);
                        animateTextViewForwardGoing(0, 100, currentProgress, tv_percentage_battery);
                    }
                }
                if (this.currentStatus.plugged != 0) {
                    if (tbPlugged != null) {
                        tbPlugged.setChecked(true);
                    }
                } else if (tbPlugged != null) {
                    tbPlugged.setChecked(false);
                    if (tbFastCharging != null) {
                        tbFastCharging.setImageResource(R.drawable.start_button);
                        if (chargingStateText != null) {
                            chargingStateText.setText(initiateChargeText);
                            if (customAnimation != null) {
                                customAnimation.setColor(initiateChargeColorCircularAnimation);
                            }

                        }
                    }
                    activateAllServices();
                }

                if (tbFastCharging != null) {
                    switch (batteryStatusBean.status) {
                        case BatteryManager.BATTERY_STATUS_FULL:
                            if (tbFastCharging != null) {
                                tbFastCharging.setImageResource(R.drawable.chargefull_button);
                                if (chargingStateText != null) {
                                    chargingStateText.setText(chargeFullText);
                                    if (customAnimation != null) {
                                        customAnimation.setColor(chargeFullColorCircularAnimation);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        };
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery status
        // without waiting for a change; the static application context is used, so onPause
        // unregisters on the same object.
        try {
            context.registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e1) {
            Log.d(TAG, "battery info already registered");
        }
        tv_percentage_battery = (TextView) getActivity().findViewById(R.id.tv_battery_percentage);
        // A non-zero level means an earlier resume of this instance already received one. The
        // sticky broadcast that follows then carries an unchanged level and draws nothing, so the
        // sweep is played here and firstTimeLoad is cleared so the receiver will not replay it.
        if (currentProgress != 0) {
            firstTimeLoad = false;
            if (!circleProgressBar.objectAnimatorDecelerate.isRunning()) {
                circleProgressBar.setProgressWithAnimation(currentProgress);
                circleProgressBar.setProgress(currentProgress);
                animateTextView(0, 100, currentProgress, tv_percentage_battery);
            }
        }
        // From here each toggle is set from the live service state, so deactivateAllServices later
        // reads what is on now rather than what was on when the view was built.
        boolean enabledWireless = servicesManager.isWirelessEnabled();
        if (enabledWireless)
        {
            Log.d(TAG,"You can save battery by switching off Wireless");
        }
        if (tbWireless != null) {
            tbWireless.setChecked(enabledWireless);
        }
        boolean isEnabled = servicesManager.isMasterSyncEnabled();
        if (isEnabled) {
            Log.d(TAG,"Master Auto sync is enabled ");
        }
        if (tbAutoSync != null) {
            tbAutoSync.setChecked(isEnabled);
        }
        float brightness = servicesManager.getBrightness();
        // Brightness above 100 counts as high: 180 checks the toggle, while 100 or 60 leave it
        // unchecked. activateAllServices uses the same threshold to decide whether to restore.
        if (brightness > 100) {
            if (tbBrightness != null) {
                tbBrightness.setChecked(true);
            }
            Log.d(TAG,"You can save battery by reducing brightness "+brightness);
        } else {
            if (tbBrightness != null) {
                tbBrightness.setChecked(false);
            }
        }
        boolean enableMobileData = servicesManager.isMobileDataEnabled();
        if (enableMobileData)
        {
            Log.d(TAG,"You can save battery by switching off Mobile Data");
        }
        if (tbMobileData != null) {
            tbMobileData.setChecked(enableMobileData);
        }
        boolean enabledBluetooth = servicesManager.isBluetoothEnable();
        if (enabledBluetooth)
        {
            Log.d(TAG,"You can save battery by switching off Bluetooth");
        }
        if (tbBluetooth != null) {
            tbBluetooth.setChecked(enabledBluetooth);
        }
        long timeout = servicesManager.getScreenTimeoutTime();
        Log.d(TAG,"You can save battery by reducing timeout "+ timeout);
        // The toggle is checked only above 15000, and unchecked at or below that.
        if (timeout > 15000) {
                if(tbTimeout != null) {
                    tbTimeout.setChecked(true);
                }
            Log.d(TAG,"You can save battery by reducing timeout "+ timeout);
        } else if (tbTimeout != null) {
            tbTimeout.setChecked(false);
        }
        boolean enabledGPS = servicesManager.isGPSEnabled();
        if(enabledGPS)
        {
            Log.d(TAG,"You can save battery by switching off GPS");
        }
        else
        {
            Log.d(TAG,"GPS is switched off");
        }
        if (tbGPS != null) {
            tbGPS.setChecked(enabledGPS);
        }
        // Plays the forward count from 0 to currentProgress unless an animation on the ring is
        // still running.
        if (!circleProgressBar.objectAnimatorDecelerate.isRunning()) {
            circleProgressBar.setProgressWithForwardGoingAnimation(currentProgress);
            animateTextViewForwardGoing(0, 100, currentProgress, tv_percentage_battery);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws when this receiver is not registered, for example after
            // registration failed in onResume; the catch only logs it.
            context.unregisterReceiver(batteryInfoReceiver);
        } catch (Exception e) {
            Log.d(TAG, "battery info already unregistered");
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replays the forward animation on the ring and text with the last known level, without the
     * running-animation check used elsewhere; onCreateView must have found both views first.
     */
    public void reAnimate() {
        circleProgressBar.setProgressWithForwardGoingAnimation(currentProgress);
        animateTextViewForwardGoing(0, 100, currentProgress, tv_percentage_battery);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        circleProgressBar = (CircleProgressBar) rootView.findViewById(R.id.custom_progressBar);
        tv_percentage_battery = (TextView) rootView.findViewById(R.id.tv_battery_percentage);

        // These are static, so every instance shares the activity and application context of the
        // most recently built view.
        activity = getActivity();
        context  = getActivity().getApplicationContext();
        // The reduced brightness is always read from the preferences of the Customized profile.
        profile = ServicesPreference.Profile.Customized;
        Log.d(TAG, FastChargerFragment.class.getName());
        servicesManager = new ManageServices(context);
        spref = new ServicesPreference(context);


        if (currentProgress != 0) {
            firstTimeLoad = false;
            if (!circleProgressBar.objectAnimatorDecelerate.isRunning()) {
                circleProgressBar.setProgressWithAnimation(currentProgress);
                circleProgressBar.setProgress(currentProgress);
                animateTextView(0, 100, currentProgress, tv_percentage_battery);
            }
        }
        customAnimation = (GlowEffectCircularBar) rootView.findViewById(R.id.custom_animation);
        customAnimation.setProgressWithAnimation(1);
        tbFastCharging = (ImageButton) rootView.findViewById(R.id.tb_start_button);
        tbAutoSync = (ToggleButton) rootView.findViewById(R.id.tbSync);
        chargingStateText = (TextView) rootView.findViewById(R.id.start_button_text);
        tbPlugged = (ToggleButton) rootView.findViewById(R.id.tbPlugged);
        // Only CHARGING and NOT_CHARGING change tbPlugged here; other statuses such as FULL or
        // DISCHARGING leave the layout default until the next broadcast.
        if (batteryStatusBean != null) {
            switch (batteryStatusBean.status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    tbPlugged.setChecked(true);
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    tbPlugged.setChecked(false);
                    break;
            }
        }
        // Only the label depends on isFastCharge; the image and ring color are the same in both
        // branches.
        if (isFastCharge) {
            tbFastCharging.setImageResource(R.drawable.start_button);
            chargingStateText.setText(fastChargingText);
            customAnimation.setColor(initiateChargeColorCircularAnimation);
        } else {
            tbFastCharging.setImageResource(R.drawable.start_button);
            chargingStateText.setText(initiateChargeText);
            customAnimation.setColor(initiateChargeColorCircularAnimation);
        }
        // Runs after the label is set above, so a full battery overrides it.
        if (batteryStatusBean != null) {
            switch (batteryStatusBean.status) {

                case BatteryManager.BATTERY_STATUS_FULL:
                    tbFastCharging.setImageResource(R.drawable.chargefull_button);
                    chargingStateText.setText(chargeFullText);
                    customAnimation.setColor(chargeFullColorCircularAnimation);
                    break;
            }
        }

        tbBrightness = (ToggleButton) rootView.findViewById(R.id.tbBrightness);
        tbGPS = (ToggleButton) rootView.findViewById(R.id.tbGps);
        tbBluetooth = (ToggleButton) rootView.findViewById(R.id.tbBluetooth);
        tbWireless = (ToggleButton) rootView.findViewById(R.id.tbWifi);
        tbMobileData = (ToggleButton) rootView.findViewById(R.id.tbMobileData);
        tbTimeout = (ToggleButton) rootView.findViewById(R.id.tbTimeOut);

        // A click has already flipped the toggle when onClick runs, so isChecked gives the state
        // the user asked for.
        tbBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (tbBluetooth.isChecked()) {
                    servicesManager.enabledBluetoothTrue();
                } else {
                    servicesManager.deactivateBluetooth();
                }
            }
        });
        tbGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If GPS still reads off after enableGPS, changeGPSState is called as well; the
                // off path does the same with the opposite check.
                if (tbGPS.isChecked()) {
                    servicesManager.enableGPS();
                    if (servicesManager.isGPSEnabled() == false) {
                        servicesManager.changeGPSState();
                    }
                } else {
                    servicesManager.disableGPS();
                    if (servicesManager.isGPSEnabled() == true) {
                        servicesManager.changeGPSState();
                    }
                }
            }
        });

        tbMobileData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Below API 21 data is switched directly; from API 21 the data usage settings
                // screen opens only while data still reads off.
                if (tbMobileData.isChecked()) {
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        servicesManager.enableMobileDataTrue();
                    }
                    if (servicesManager.isMobileDataEnabled() == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        /* Open the system data usage settings screen.  */
                       try{
                           Intent intent = new Intent();
                           // This is an explicit component in the system settings package. If that
                           // activity does not exist, startActivity throws and the toggle is
                           // unchecked again, as data stays off.
                           intent.setComponent(new ComponentName("com.android.settings","com.android.settings.Settings$DataUsageSummaryActivity"));
                           startActivity(intent);
                       }
                       catch (Exception e)
                       {
                           tbMobileData.setChecked(false);
                       }
                    }
                } else {
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    servicesManager.enableMobileDataFalse();
                    // Unlike the on path, a failure to open the settings screen here leaves the
                    // toggle as the user set it.
                    if (servicesManager.isMobileDataEnabled() == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        /* Open the system data usage settings screen.  */

                            try{
                            Intent intent=new Intent();
                            intent.setComponent(new ComponentName("com.android.settings","com.android.settings.Settings$DataUsageSummaryActivity"));
                            startActivity(intent);
                        }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                    }
                }
            }
        });

        tbBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the click that checks the toggle acts. It saves the current brightness,
                // sets the restore flag and unchecks the toggle at once, so the toggle behaves
                // like a push button. A click on a checked toggle only unchecks it.
                if (tbBrightness.isChecked()) {
                    wasBrightnessEnabled = true;
                    lastBrightness = servicesManager.getBrightness();
                    String reduceBrightness = spref.getBrightnessSharedPreference(profile);
                    tbBrightness.setChecked(false);
                    servicesManager.reduceBrightness(getActivity(), reduceBrightness);
                }
            }
        });


        tbWireless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (tbWireless.isChecked()) {
                        servicesManager.enableWifiTrue();
                }
                else
                {
                    servicesManager.enableWifiFalse();
                }
            }
        });

        tbTimeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only unchecking acts, by passing 0 to setTimeout; checking calls nothing, and no
                // lastTimeout or flag is saved here, so activateAllServices will not undo this
                // change.
                if (!tbTimeout.isChecked()) {
                    servicesManager.setTimeout(0);
                }

            }
        });


        tbAutoSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (tbAutoSync.isChecked())
                {
                    servicesManager.enableMasterSyncTrue();
                }
                else
                {
                    servicesManager.enableMasterSyncFalse();
                }
            }
        });

        tbFastCharging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // True means an earlier tap switched services off, and this tap restores them. The
                // receiver's unplugged path restores services and resets the label without
                // clearing isFastCharge, so after an unplug the next tap still lands here.
                if (isFastCharge) {
                    activateAllServices();
                    chargingStateText.setText("Initiate Charge");
                    isFastCharge = false;
                } else {

                    // The dialog is built on the static activity, and its content is chosen from
                    // the charging status of the last broadcast.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);

                    // Only CHARGING switches services off and sets isFastCharge; every other
                    // branch leaves it false.
                    switch (batteryStatusBean.status) {
                        case BatteryManager.BATTERY_STATUS_CHARGING:
                            builder.setTitle("Fast Charger")
                                    .setMessage("Fast charging is enabled")
                                    .setCancelable(false)
                                    .setNeutralButton("Okay", new DialogInterface.OnClickListener() {
                                        // A button with an empty handler still closes the dialog,
                                        // and setCancelable(false) makes the buttons the only way
                                        // to close it.
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            AlertDialog fastChargerDialog = builder.create();
                            fastChargerDialog.show();
                            // The dialog is already shown when services are switched off;
                            // deactivateAllServices may then sleep and open dialogs of its own
                            // above it.
                            deactivateAllServices();
                            isFastCharge = true;
                            chargingStateText.setText("Fast Charging");
                            break;

                        case BatteryManager.BATTERY_STATUS_DISCHARGING:
                            builder.setMessage("Please plug in charger")
                                    .setCancelable(false)
                                    .setNeutralButton("Exit", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            AlertDialog chargerDialog = builder.create();
                            chargerDialog.show();
                            Toast.makeText(activity.getApplicationContext(),"Please plug in charger", Toast.LENGTH_LONG).show() ;
                            isFastCharge = false;
                            break;

                        // Same message as DISCHARGING, but without the toast.
                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                            builder.setMessage("Please plug in charger")
                                    .setCancelable(false)
                                    .setNeutralButton("Exit", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            AlertDialog chargeDialog = builder.create();
                            chargeDialog.show();
                            isFastCharge = false;
                            break;

                        // No dialog here; the button takes the full look, as the receiver gives it
                        // on this status.
                        case BatteryManager.BATTERY_STATUS_FULL:
                            Toast.makeText(activity.getApplicationContext(),"Battery is already Full", Toast.LENGTH_LONG).show();
                            tbFastCharging.setImageResource(R.drawable.chargefull_button);
                            chargingStateText.setText(chargeFullText);
                            customAnimation.setColor(chargeFullColorCircularAnimation);
                            isFastCharge = false;
                            break;

                        // Any other status, such as BATTERY_STATUS_UNKNOWN, is handled like a
                        // missing charger.
                        default:
                            builder.setMessage("Please plug in charger")
                                    .setCancelable(false)
                                    .setNeutralButton("Okay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            AlertDialog dialog_charger = builder.create();
                            dialog_charger.show();
                            Toast.makeText(activity.getApplicationContext(),"Please plug in charger", Toast.LENGTH_LONG).show() ;
                            isFastCharge = false;
                            break;

                    }

                }

            }

        });
        return rootView;
    }



    /**
     * Each block reads its toggle, not the service, so it relies on onResume and the click
     * handlers keeping the toggles in step. For each checked toggle it sets the matching flag,
     * unchecks the toggle and switches the service off, except where a check shows the service is
     * still on.
     */
    public void deactivateAllServices() {

        if (tbBluetooth.isChecked()) {
            wasBluetoothEnabled = true;
            tbBluetooth.setChecked(false);
            servicesManager.deactivateBluetooth();
            //Turn Off Bluetooth Service
        }

        if (tbGPS.isChecked()) {
            servicesManager.disableGPS();
            // Blocks the calling thread, the main thread when called from the start button, for
            // 750 ms before GPS is read again.
            SystemClock.sleep(750);

            // If GPS still reads on, the user is asked to open location settings. Yes unchecks the
            // toggle but leaves wasGpsEnabled false, so activateAllServices will not turn GPS back
            // on; No leaves the toggle checked.
            if (servicesManager.isGPSEnabled()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("Do you want to stop GPS services")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                                tbGPS.setChecked(false);
                                servicesManager.changeGPSState();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            } else {

                // Only a switch-off that took effect is recorded for restore.
                wasGpsEnabled = true;
                tbGPS.setChecked(false);
            }

        }

        if (tbMobileData.isChecked()) {

            // Below API 21 data is switched off directly and given 750 ms before it is read again.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                servicesManager.enableMobileDataFalse();
                SystemClock.sleep(750);
            }
            // From API 21 data that is still on can only be turned off through the settings
            // screen. Choosing "Yes" unchecks the toggle once that screen opens, but does not set
            // wasMobileDataEnabled.
            if (servicesManager.isMobileDataEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("Do you want to stop Mobile Data services")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                try {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                                        servicesManager.enableMobileDataFalse();
                                    else {
                                        Intent intent = new Intent();
                                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                                        startActivity(intent);
                                    }
                                    tbMobileData.setChecked(false);
                                } catch (Exception e) {

                                }

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // Reached when data reads off after the step above, so activateAllServices will
                // turn it back on.
                wasMobileDataEnabled = true;
                tbMobileData.setChecked(false);
            }
        }

        // Same steps as the brightness click: brightness is saved before it is reduced, so
        // lastBrightness holds the level to go back to.
        if (tbBrightness.isChecked()) {
            wasBrightnessEnabled = true;
            lastBrightness = servicesManager.getBrightness();
            String reduceBrightness = spref.getBrightnessSharedPreference(profile);
            tbBrightness.setChecked(false);
            servicesManager.reduceBrightness(getActivity(), reduceBrightness);
        }

        // Wi-Fi and auto sync are not read back after switching off, so their flags are set
        // whenever their toggle was checked.
        if (tbWireless.isChecked()) {
            wasWirelessEnabled = true;
            tbWireless.setChecked(false);
            servicesManager.enableWifiFalse();
        }

        if (tbTimeout.isChecked()) {
            wasTimeoutEnabled = true;
            // Read before setTimeout(0) is applied, so it keeps the timeout from before the
            // change.
            lastTimeout = servicesManager.getScreenTimeoutTime();
            tbTimeout.setChecked(false);
            servicesManager.setTimeout(0);
        }

        if (tbAutoSync.isChecked()) {

            wasAutoSyncEnabled = true;
            tbAutoSync.setChecked(false);
            servicesManager.enableMasterSyncFalse();
        }

    }

    /**
     * Restores only services whose flag was set, and clears each flag, so calling this again
     * leaves services that the user has since turned off alone.
     */
    public void activateAllServices() {

        if (wasBluetoothEnabled == true) {
            wasBluetoothEnabled = false;
            servicesManager.enabledBluetoothTrue();
            tbBluetooth.setChecked(true);
        }

        if (wasGpsEnabled == true) {
            wasGpsEnabled = false;
            servicesManager.enableGPS();
            tbGPS.setChecked(true);
        }

        // enableMobileDataTrue is called here at every API level, while the click handler calls it
        // only below API 21.
        if (wasMobileDataEnabled == true) {
            wasMobileDataEnabled = false;
            servicesManager.enableMobileDataTrue();
            tbMobileData.setChecked(true);
        }

        if (wasBrightnessEnabled == true) {
            wasBrightnessEnabled = false;
            Log.d(TAG, "Brightness was Enabled " + lastBrightness);
            // The saved level is restored only when it is above 100, the same threshold onResume
            // uses. A saved 180 is restored and rechecks the toggle, while a saved 80 just clears
            // the flag.
            if (lastBrightness > 100) {
                Log.d(TAG, "Brightness increased again");
                servicesManager.increaseBrightness(activity, lastBrightness);
                tbBrightness.setChecked(true);
            }
        }

        if (wasWirelessEnabled == true) {
            wasWirelessEnabled = false;
            servicesManager.enableWifiTrue();
            tbWireless.setChecked(true);
        }

        if (wasAutoSyncEnabled) {
            wasAutoSyncEnabled = false;
            servicesManager.enableMasterSyncTrue();
            tbAutoSync.setChecked(true);
        }

        if (wasTimeoutEnabled) {
            wasTimeoutEnabled = false;
            servicesManager.restoreTimeout(lastTimeout);
            tbTimeout.setChecked(true);
        }
    }

    /**
     * Counts the text from 0 up to current over 3000 ms, slowing toward the end. setIntValues
     * replaces the range given to ofInt, so only current sets the end value: with current 64 the
     * text runs from 0% to 64%.
     */
    public void animateTextViewForwardGoing(int initialValue, int finalValue, int current, final TextView textview){

        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setIntValues(0,current);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is an Integer here, shown followed by a percent sign.
                textview.setText(valueAnimator.getAnimatedValue().toString()+"%");
            }
        });
        valueAnimator.start();
    }

    /**
     * Counts from 0 up to 100 and back down to current over 5000 ms. With three values, the climb
     * takes the first half of the interpolated fraction. DecelerateInterpolator reaches 0.5 at
     * about 29% of the time, so with current 40 the text hits 100% near 1.5 s and then spends
     * about 3.5 s falling to 40%.
     */
    public void animateTextView(int initialValue, int finalValue,int current, final TextView textview){

        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setIntValues(0,100,current);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(5000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                textview.setText(valueAnimator.getAnimatedValue().toString()+"%");
            }
        });
        valueAnimator.start();
    }
}
