/*
 * Shows battery level, temperature and voltage from battery-changed broadcasts, and a row of
 * toggles that switch device services: Bluetooth, GPS, mobile data, Wi-Fi, brightness, screen
 * timeout and master sync. Switching the fast-charging toggle on while the last broadcast reports
 * charging calls deactivateAllServices. That method turns off the checked services and records in
 * static was-flags what it turned off. activateAllServices later reads and clears those flags to
 * turn the same services back on, either from the toggle or from the receiver when the battery
 * starts discharging. The receiver is registered in onResume and unregistered in onPause, and
 * onResume also re-reads device state into every toggle.
 */
package ultra.fast.charging.charger;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.text.DecimalFormat;

import ultra.fast.charging.R;

/**
 * One onClick serves every view registered in onCreateView and dispatches by view id.
 */
public class BatteryChargerFastActivity extends Fragment implements View.OnClickListener {

	private String TAG = "BatteryChargerFastActivity";
	/**
	 * Application context set in each onCreateView and shared by all instances, since it is
	 * static; receiver registration and unregistration both go through it, so they match.
	 */
	private static Context context;

	TextView tvMessage, tvLevel, tvTemperature, tvVoltage;

	LinearLayout layoutBatteryStats;
	/**
	 * Static owner for the dialogs raised from deactivateAllServices; it is replaced whenever a
	 * view is created.
	 */
	private static Activity activity;
	ToggleButton tbFastCharging, tbBrightness, tbWireless, tbTimeout, tbAutoSync, tbGPS, tbBluetooth, tbMobileData;

	/**
	 * These flags are static, so they persist across fragment recreation in the same process; each
	 * is set only when deactivateAllServices actually turned its service off, and
	 * activateAllServices clears it.
	 */
	private static boolean wasTimeoutEnabled = false;
	private static boolean wasAutoSyncEnabled = false;
	private static boolean wasWirelessEnabled = false;
	private static boolean wasGpsEnabled = false;
	private static boolean wasBrightnessEnabled = false;
	/**
	 * Brightness read just before reducing it, whether by deactivateAllServices or by the
	 * brightness toggle; it stays 0 until the first reduction.
	 */
	private static float lastBrightness = 0;
	/**
	 * Timeout read before deactivateAllServices reduces it, later handed to restoreTimeout.
	 */
	private static long lastTimeout = 0;
	private static boolean wasMobileDataEnabled = false;
	private static boolean wasBluetoothEnabled = false;
	/**
	 * Null until the first broadcast arrives; a fast-charging click before then throws inside
	 * onClick and is only logged by its catch.
	 */
	BatteryStatusBean batteryStatusBean;

	ServicesPreference spref;
	/**
	 * Always Customized, so this profile's preferences decide which services deactivateAllServices
	 * may touch and what reduced brightness and timeout to apply.
	 */
	ServicesPreference.Profile profile;
	int FLIGHT_MODE_TIME_10MIN = 5 * 6 * 1000;

	private ImageView btnShare, btnSettings;

	private PublisherInterstitialAd adInterstitial = null;

	private MediaPlayer mp = null;

	ManageServices servicesManager;

	private int lastChargingValue = 0;
	InterstitialAd mInterstitialAd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the Fragment attaches the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.activity_battery_charger_fast, container, false);
		activity = getActivity();

		context = getActivity().getApplicationContext();
		profile = ServicesPreference.Profile.Customized;
		Log.d(TAG, BatteryChargerFastActivity.class.getName());

		servicesManager = new ManageServices(context);
		spref = new ServicesPreference(context);

		tvLevel = (TextView) view.findViewById(R.id.tvLevel);
		tvTemperature = (TextView) view.findViewById(R.id.tvTemperature);
		tvVoltage = (TextView) view.findViewById(R.id.tvVoltage);

		layoutBatteryStats = (LinearLayout) view.findViewById(R.id.linearLayoutStats);
		layoutBatteryStats.setOnClickListener(this);

		tbFastCharging = (ToggleButton) view.findViewById(R.id.btn_charging_fast);
		tbFastCharging.setOnClickListener(this);

		// Requires the toggle background to be a state list whose current item is an animation;
		// any other drawable makes these casts throw.
		StateListDrawable stateListDrawable = (StateListDrawable) tbFastCharging.getBackground();
		AnimationDrawable animationDrawable = (AnimationDrawable) stateListDrawable.getCurrent();
		animationDrawable.selectDrawable(animationDrawable.getNumberOfFrames() - 1);
		animationDrawable.start();

		tbAutoSync = (ToggleButton) view.findViewById(R.id.toggleButtonAutoSync);
		tbAutoSync.setOnClickListener(this);

		tbBrightness = (ToggleButton) view.findViewById(R.id.toggleButtonBrightness);
		tbBrightness.setOnClickListener(this);

		tbGPS = (ToggleButton) view.findViewById(R.id.toggleButtonGPS);
		tbGPS.setOnClickListener(this);

		tbBluetooth = (ToggleButton) view.findViewById(R.id.toggleButtonBluetooth);
		tbBluetooth.setOnClickListener(this);

		tbWireless = (ToggleButton) view.findViewById(R.id.toggleButtonWireless);
		tbWireless.setOnClickListener(this);

		tbMobileData = (ToggleButton) view.findViewById(R.id.toggleButtonMobileData);
		tbMobileData.setOnClickListener(this);

		tbTimeout = (ToggleButton) view.findViewById(R.id.toggleButtonTimeout);
		tbTimeout.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A failed registration is logged and ignored, and the toggle syncing below still runs.
		try {
			context.registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception ex) {
			Log.d(TAG, "service already registered");
		}
		// check wifi state to change button
		boolean enabledWireless = servicesManager.isWirelessEnabled();

		// Toggles are re-read from the device on every resume, so changes made in system settings
		// while paused show up here.
		tbWireless.setChecked(enabledWireless);
		boolean isEnabled = servicesManager.isMasterSyncEnabled();
		tbAutoSync.setChecked(isEnabled);

		// check brightness
		if (servicesManager.getBrightness() > 100) {
			tbBrightness.setChecked(true);
		} else {
			tbBrightness.setChecked(false);
		}


		// check mobile data state
		boolean enableMobileData = servicesManager.isMobileDataEnabled();
		tbMobileData.setChecked(enableMobileData);

		// check bluetooth
		boolean enabledBluetooth = servicesManager.isBluetoothEnable();
		tbBluetooth.setChecked(enabledBluetooth);

		// check time out
		if (servicesManager.getScreenTimeoutTime() > 15000) {
			tbTimeout.setChecked(true);
		} else {
			tbTimeout.setChecked(false);
		}

		// check gps enabled
		boolean enabledGPS = servicesManager.isGPSEnabled();
		tbGPS.setChecked(enabledGPS);
	}


	/**
	 * Each service is switched off only if its toggle is checked. Bluetooth, GPS, mobile data,
	 * Wi-Fi and sync also need their profile preference; brightness and timeout depend on the
	 * toggle alone.
	 */
	public void deactivateAllServices() {
		// turn off services

		if (tbBluetooth.isChecked() && spref.getServicePreference(profile, ServicesPreference.Services.Bluetooth)) {
			wasBluetoothEnabled = true;
			// btn on to off
			tbBluetooth.setChecked(false);
			servicesManager.deactivateBluetooth();
		}

		if (tbGPS.isChecked() && spref.getServicePreference(profile, ServicesPreference.Services.GPS)) {
			// Disables GPS, blocks the calling thread for 750 ms, then re-reads the state; if GPS
			// is still on, the user is asked to turn it off in location settings instead.
			servicesManager.disableGPS();
			SystemClock.sleep(750);
			if (servicesManager.isGPSEnabled()) {
				final SweetAlertDialog alert = new SweetAlertDialog(activity, 6);
				alert.setTitleText("Do you want to stop GPS service?");
				alert.setFirstButtonText("Yes");
				alert.setSecondButtonText("No");
				alert.show();

				alert.setFirstButtonClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
						tbGPS.setChecked(false);
						servicesManager.changeGPSState();
						sweetAlertDialog.cancel();
					}
				});
				alert.setSecondButtonClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// Choosing No with the dialog checkbox ticked clears the location
						// preference.
						if (sweetAlertDialog.getCheckboxState()) {
							Log.d(TAG, "Location GPS preference is set to false");
							spref.setLocationSharedPreference(false);

						}
						sweetAlertDialog.cancel();
					}
				});
			} else {
				// GPS is recorded for restoring only when disabling it took effect; turning it off
				// through the dialog sets no flag, so activateAllServices leaves it off.
				wasGpsEnabled = true;
				tbGPS.setChecked(false);
			}
		}

		if (tbMobileData.isChecked() && spref.getServicePreference(profile, ServicesPreference.Services.DataNetwork)) {
			// Same pattern as GPS: switch off, wait 750 ms, re-check, and fall back to a dialog if
			// data is still on.
			servicesManager.enableMobileDataFalse();
			SystemClock.sleep(750);
			if (servicesManager.isMobileDataEnabled()) {
				// Mobile Data is not changed
				final SweetAlertDialog alert = new SweetAlertDialog(activity, 6);
				alert.setTitleText("Do you want to stop Mobile Data services");
				alert.setFirstButtonText("Yes");
				alert.setSecondButtonText("No");
				alert.show();
				alert.setFirstButtonClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// Opens the data usage screen by explicit component; the toggle is unchecked
						// only once that screen opens, as data stays on otherwise.
						try {
							Intent intent = new Intent();
							intent.setComponent(
									new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
							startActivity(intent);
							tbMobileData.setChecked(false);
						} catch (Exception ex) {
						}
						sweetAlertDialog.cancel();
					}
				});
				alert.setSecondButtonClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						if (sweetAlertDialog.getCheckboxState()) {
							// A ticked checkbox on No clears the mobile-data preference.
							spref.setMobileDataSharedPreference(false);
						}
						sweetAlertDialog.cancel();

					}
				});
			} else {
				// Only a switch-off that took effect is recorded for restoring.
				wasMobileDataEnabled = true;
				tbMobileData.setChecked(false);
			}
		}

		if (tbBrightness.isChecked()) {
			// turn off Brightness
			wasBrightnessEnabled = true;
			// The current level is saved before reducing it, so activateAllServices can restore
			// it; the reduced level comes from the profile preference string.
			lastBrightness = servicesManager.getBrightness();
			String reduceBrightness = spref.getBrightnessSharedPreference(profile);
			tbBrightness.setChecked(false);
			servicesManager.reduceBrightness(getActivity(), reduceBrightness);
		}

		// turn off wireless
		if (tbWireless.isChecked() && spref.getServicePreference(profile, ServicesPreference.Services.WIFI)) {
			wasWirelessEnabled = true;
			tbWireless.setChecked(false);
			servicesManager.enableWifiFalse();

		}

		if (tbTimeout.isChecked()) {
			// turn off time out

			wasTimeoutEnabled = true;
			// The current timeout is saved first, because reduceTimeout overwrites it with the
			// profile's value.
			lastTimeout = servicesManager.getScreenTimeoutTime();
			tbTimeout.setChecked(false);

			String screenOffTimeout = spref.getScreenTimeoutSharedPreference(profile);
			servicesManager.reduceTimeout(screenOffTimeout);
		}

		if (tbAutoSync.isChecked() && spref.getServicePreference(profile, ServicesPreference.Services.MasterSync)) {

			wasAutoSyncEnabled = true;
			tbAutoSync.setChecked(false);
			servicesManager.enableMasterSyncFalse();
		}
	}

	/**
	 * Restores only services whose was-flags were set by deactivateAllServices, and clears each
	 * flag; brightness comes back only if the saved level was above 100.
	 */
	public void activateAllServices() {

		Log.d(TAG, "Activating services again");

		// Toggles are set checked without re-reading device state; the next onResume re-syncs them
		// with what the device reports.
		if (wasBluetoothEnabled) {
			wasBluetoothEnabled = false;
			servicesManager.enabledBluetoothTrue();
			tbBluetooth.setChecked(true);
		}

		if (wasGpsEnabled) {
			wasGpsEnabled = false;
			servicesManager.enableGPS();
			tbGPS.setChecked(true);
		}

		if (wasMobileDataEnabled) {
			wasMobileDataEnabled = false;

			servicesManager.enableMobileDataTrue();
			tbMobileData.setChecked(true);
		}

		if (wasBrightnessEnabled) {
			wasBrightnessEnabled = false;

			Log.d(TAG, "Brightness was Enabled " + lastBrightness);
			if (lastBrightness > 100) {

				Log.d(TAG, "Brightness increased again");
				servicesManager.increaseBrightness(getActivity(), lastBrightness);
			}

		}

		if (wasWirelessEnabled) {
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
			// Restores the exact timeout captured in deactivateAllServices.
			servicesManager.restoreTimeout(lastTimeout);
			tbTimeout.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {

			case R.id.btn_charging_fast:

				// A ToggleButton flips its checked state before onClick runs, so unchecked here
				// means the user just switched fast charging off, which restores services.
				if (!tbFastCharging.isChecked()) {

					activateAllServices();

					break;
				}

				// The status from the last broadcast decides. Only CHARGING keeps the toggle on
				// and deactivates services; every other status unchecks it again.
				switch (batteryStatusBean.status) {
				case BatteryManager.BATTERY_STATUS_CHARGING:
					final SweetAlertDialog fastChargerDialog = new SweetAlertDialog(getActivity(), 2);
					fastChargerDialog.setTitleText("Fast Charger");
					fastChargerDialog.setContentText("Fast Charging is enabled");
					fastChargerDialog.setFirstButtonText("Okay");
					fastChargerDialog.show();

					Log.d(TAG, "Fast Charging is enabled");

					// Restarts the same background animation set up in onCreateView, with the same
					// cast requirements.
					tbFastCharging.animate();
					StateListDrawable stateListDrawable = (StateListDrawable) tbFastCharging.getBackground();
					AnimationDrawable animationDrawable = (AnimationDrawable) stateListDrawable.getCurrent();
					animationDrawable.selectDrawable(animationDrawable.getNumberOfFrames() - 1);
					animationDrawable.start();
					deactivateAllServices();

					break;

				case BatteryManager.BATTERY_STATUS_DISCHARGING:
					final SweetAlertDialog chargerDialog = new SweetAlertDialog(getActivity(), 3);
					chargerDialog.setTitleText("Please Plug-in Charger");
					chargerDialog.setFirstButtonText("Okay");
					chargerDialog.show();
					Toast.makeText(context, "Please plug in charger", Toast.LENGTH_LONG).show();
					tbFastCharging.setChecked(false);

					break;
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
					final SweetAlertDialog chargeDialog = new SweetAlertDialog(getActivity(), 3);
					chargeDialog.setTitleText("Please Plug-in Charger");
					chargeDialog.setFirstButtonText("Okay");
					chargeDialog.show();
					tbFastCharging.setChecked(false);
					break;
				case BatteryManager.BATTERY_STATUS_FULL:
					Toast.makeText(context, "Battery is already Full", Toast.LENGTH_LONG).show();
					tbFastCharging.setChecked(false);
					break;

				// Reached for any status not listed above, such as unknown; it shows the same
				// plug-in prompt as discharging.
				default:
					final SweetAlertDialog dialog_charger = new SweetAlertDialog(getActivity(), 3);
					dialog_charger.setTitleText("Please Plug-in Charger");
					dialog_charger.setFirstButtonText("Okay");
					dialog_charger.show();
					Toast.makeText(context, "Please plug in charger", Toast.LENGTH_LONG).show();
					tbFastCharging.setChecked(false);
					break;
				}

				break;
			case R.id.toggleButtonGPS:

				// After enabling or disabling GPS, the state is re-read; if it did not change,
				// changeGPSState is called as a second attempt.
				if (tbGPS.isChecked()) {
					servicesManager.enableGPS();
					if (!servicesManager.isGPSEnabled()) {

						servicesManager.changeGPSState();

					}
				} else {
					servicesManager.disableGPS();
					if (servicesManager.isGPSEnabled()) {
						servicesManager.changeGPSState();
					}

				}
				break;
			case R.id.toggleButtonBrightness:

				if (tbBrightness.isChecked()) {

					// Brightness is raised only when a saved level above 100 exists; with
					// lastBrightness still 0 at startup, checking the toggle changes nothing.
					if (lastBrightness > 100) {
						servicesManager.increaseBrightness(getActivity(), lastBrightness);
					}
				} else {

					// The level is saved before reducing it, so re-checking the toggle can restore
					// it.
					lastBrightness = servicesManager.getBrightness();
					String preference = spref.getBrightnessSharedPreference(profile);

					servicesManager.reduceBrightness(getActivity(), preference);
				}

				break;
			case R.id.toggleButtonTimeout:

				// Only switching the toggle off acts on the device; switching it on changes
				// nothing, and the saved timeout is not applied here.
				if (!tbTimeout.isChecked()) {
					String screenOffTimeout = spref.getScreenTimeoutSharedPreference(profile);
					servicesManager.reduceTimeout(screenOffTimeout);
				}
				break;
			case R.id.toggleButtonWireless:

				if (tbWireless.isChecked()) { // on wireless

					servicesManager.enableWifiTrue();

				} else {
					servicesManager.enableWifiFalse();
					// turn off wireless
				}
				break;
			case R.id.toggleButtonMobileData:

				if (tbMobileData.isChecked()) {

					// Enables data, waits 1000 ms, then re-checks; if data is still off, the data
					// usage screen is opened so the user can enable it.
					servicesManager.enableMobileDataTrue();
					SystemClock.sleep(1000);
					if (!servicesManager.isMobileDataEnabled()) {

						try {
							Intent intent = new Intent();
							intent.setComponent(
									new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
							startActivity(intent);
						} catch (Exception ex) {
							// When the settings screen cannot be opened, the toggle is unchecked
							// to match the data state, which is still off.
							tbMobileData.setChecked(false);
						}

					}
				} else {

					// The off path opens the same screen if data stays on, but leaves the toggle
					// unchecked even if that screen fails to open.
					servicesManager.enableMobileDataFalse();
					SystemClock.sleep(1000);
					if (servicesManager.isMobileDataEnabled()) {
						try {
							Intent intent = new Intent();
							intent.setComponent(
									new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
							startActivity(intent);
						} catch (Exception ex) {
						}
					}
				}
				break;
			case R.id.toggleButtonAutoSync:

				if (tbAutoSync.isChecked()) {
					servicesManager.enableMasterSyncTrue();
				} else {
					servicesManager.enableMasterSyncFalse();
				}
				break;
			case R.id.toggleButtonBluetooth:

				if (tbBluetooth.isChecked()) {
					servicesManager.enabledBluetoothTrue();
				} else {
					// turn off bluetooth
					servicesManager.deactivateBluetooth();
				}
				break;
			default:
				break;

			}
		} catch (Exception ex) {

			// Any exception from the handlers, including a null battery status, is logged here and
			// not rethrown.
			Log.e(TAG, "Exception on click " + ex.getMessage());
		}
	}

	/**
	 * Registered only between onResume and onPause; the BatteryStatusReceiver superclass fills
	 * currentStatus before this override reads it.
	 */
	private BatteryStatusReceiver batteryInfoReceiver = new BatteryStatusReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			// Read before batteryStatusBean is replaced, so it reflects the previous broadcast; on
			// the very first broadcast it is false.
			boolean wasFull = batteryStatusBean != null && batteryStatusBean.status == BatteryManager.BATTERY_STATUS_FULL;
			batteryStatusBean = currentStatus;

			DecimalFormat precision = new DecimalFormat("#0.00");

			tvLevel.setText(currentStatus.level + " %");
			tvTemperature.setText(currentStatus.temperature + " \u00B0C\n");
			// The "#0.00" pattern always shows two decimals, for example 4.2 becomes "4.20".
			tvVoltage.setText(precision.format(currentStatus.voltage / 10) + " V");

			if (lastChargingValue != currentStatus.level) {
				Log.d(TAG, "Notification is already updated");

			}

			// checking charging State
			if (batteryStatusBean.status == BatteryManager.BATTERY_STATUS_DISCHARGING) {

				// Discharging while fast charging is on means the charger was unplugged, so the
				// toggle is cleared and the recorded services come back.
				if (tbFastCharging.isChecked()) {
					tbFastCharging.setChecked(false);
					activateAllServices();
				}
			}

			// On status 5 the toggle is unchecked but services are not restored here; the sound
			// plays once, when the status turns full, and only if the battery-full alarm
			// preference is set.
			if (batteryStatusBean.status == BatteryManager.BATTERY_STATUS_FULL) {
				// full
				tbFastCharging.setChecked(false);
				if (spref.getBatteryFullAlarmSharedPreference() && !wasFull) {
					playNotificationSound();
				}

			}

		}

	};

	public void playNotificationSound() {
		try {
			// Builds an android.resource URI for the raw completetask sound in this app's package;
			// any failure, including a null ringtone, is caught and printed.
			Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/completetask");
			Ringtone r = RingtoneManager.getRingtone(context, alarmSound);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			// Mirrors the registration in onResume; unregistering a receiver that is not
			// registered throws, which is caught and logged.
			context.unregisterReceiver(batteryInfoReceiver);
		} catch (Exception e) {
			Log.d(TAG, "Receiver was already unregistered");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
