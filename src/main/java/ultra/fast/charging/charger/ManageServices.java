/*
 * Turns device radios and display settings on and off and reports their state: airplane mode,
 * Wi-Fi, GPS, account auto-sync, mobile data, screen timeout, brightness and Bluetooth. Each
 * method fetches its system service or ContentResolver from the stored Context at call time, so
 * calls can come in any order and nothing is cached between them. Exceptions are caught inside the
 * methods, mostly without logging, so a caller gets no signal when a change fails, and getters
 * fall back to false or -1. Screen timeout and brightness choices are looked up by position in
 * string-array resources, so the array order and the switch cases must stay in step.
 */
package ultra.fast.charging.charger;

import android.accounts.AccountManager;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import ultra.fast.charging.R;

public class ManageServices
{
	/**
	 * Source of every system service, ContentResolver and resource lookup below; an Activity is
	 * passed separately where a window must change.
	 */
	private Context context;
	private String TAG = "ManageServices";
	private ServicesPreference spref;
	
	public ManageServices(Context context)
	{
		this.context = context;
		this.spref = new ServicesPreference(context);
	}
	
	
	/**
	 * A stored 1 means on; a missing value defaults to 0, so it reads as off.
	 */
	public boolean isAirplaneModeActive()
	{
		boolean isEnabled;
		
		isEnabled = Settings.System.getInt(context.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
		return isEnabled;
	}
  
	/**
	 * The broadcast goes out before the setting is written, and both the Global and the System
	 * airplane keys get 1. Only a system app may send that broadcast and write the Global key;
	 * for any other app the SecurityException is swallowed and nothing changes.
	 */
	public void activateFlightMode()
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED); 
			intent.putExtra("state", true); 
			context.sendBroadcast(intent);
			Settings.Global.putInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON,1);// 1 OR 0
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON,1);// 1 OR 0
		}
		catch (Exception e)
		{}
	}

	/**
	 * Mirror of activateFlightMode: broadcast with state false, then 0 in both keys, under the
	 * same permission limits.
	 */
	public void deactivateFlightMode()
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED); 
			intent.putExtra("state", false); 
			context.sendBroadcast(intent); 
			Settings.Global.putInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON,0);// 1 OR 0
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON,0);// 1 OR 0
		}
		catch (Exception e)
		{}
	}

	/**
	 * Counts WIFI_STATE_UNKNOWN as enabled along with WIFI_STATE_ENABLED; the enabling, disabling
	 * and disabled states give false, and so does any exception, such as a null manager.
	 */
	public boolean isWirelessEnabled()
	{
		boolean result = false;
		try
		{

			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			int status = wifiManager.getWifiState();
			switch(status)
			{
				case WifiManager.WIFI_STATE_ENABLED:
				case WifiManager.WIFI_STATE_UNKNOWN:
					result = true;
					break;
			}
		}
		catch(Exception e)
		{}
		
		return result;
	}
	
	
	/**
	 * The boolean that setWifiEnabled returns is ignored and exceptions are swallowed, so the
	 * caller is not told whether Wi-Fi actually changed.
	 */
	public void enableWifiTrue()
	{
		try
		{
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(true);
		}
		catch(Exception e)
		{
		}
	}

	public void enableWifiFalse()
	{
		try
		{

			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(false);
		}
		catch(Exception e)
		{
		}
	}
	

	/**
	 * Tries the settings widget broadcast first, which toggles GPS, so only while the provider
	 * reports enabled; then sends GPS_ENABLED_CHANGE only if the provider still reports enabled.
	 */
	public void disableGPS() {
		if (isGPSEnabled() == true) {
			try
			{
				Intent intent = new Intent();
				intent.setClassName("com.android.settings","com.android.settings.widget.SettingsAppWidgetProvider");
				intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
				intent.setData(Uri.parse("3"));
				context.sendBroadcast(intent);

			}
			catch (Exception e)
			{
				Log.d(TAG, "GPS Method com.android.settings did not worked");
			}
		}

		if (isGPSEnabled() == true) {
			try
			{
				Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
				intent.putExtra("enabled", false);
				context.sendBroadcast(intent);
			}

			catch (Exception e)
			{
				Log.d(TAG, "GPS Method GPS_ENABLED_CHANGE did not worked");

			}
		}
	}
	
	/**
	 * Reverse order of disableGPS: GPS_ENABLED_CHANGE goes first, and the toggling widget
	 * broadcast is sent only if the provider still reads disabled, so it cannot switch GPS back
	 * off.
	 */
	public void enableGPS()
	{
		try
		{
			Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
			intent.putExtra("enabled", true);
			context.sendBroadcast(intent);
		}
		catch(Exception e)
		{}
		
		if(isGPSEnabled() == false)
		{
			try
			{
				Intent intent = new Intent();
				intent.setClassName("com.android.settings","com.android.settings.widget.SettingsAppWidgetProvider");
				intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
				intent.setData(Uri.parse("3"));
				context.sendBroadcast(intent);
			}
			catch(Exception e)
			{}
		}
	}
	
	/**
	 * Checks only the GPS provider, not network location; a null LocationManager or any exception
	 * yields false.
	 */
	public boolean isGPSEnabled()
	{
		try
		{
			LocationManager locationManager = (LocationManager ) context.getSystemService(Context.LOCATION_SERVICE);
			if(locationManager != null)
				return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		catch (Exception e)
		{}
		return false;
	}

	
	/**
	 * Does not change GPS itself; it opens the system location settings screen for the user.
	 */
	public void changeGPSState()
	{
		try
		{
			
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// NEW_TASK is required when startActivity is called from a Context that is not an
			// Activity, such as a service.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
		}
		catch (Exception e)
		{
			Log.d(TAG,"Exception "+ e.getMessage());
		}
	}
	

	/**
	 * Sets the device-wide auto-sync switch for all accounts; any failure, such as a missing
	 * permission, is swallowed.
	 */
	public void enableMasterSyncTrue()
	{
		try
		{

			ContentResolver.setMasterSyncAutomatically(true);
		} 

		catch (Exception e)
		{}
	}

	public void enableMasterSyncFalse()
	{
		try
		{
			ContentResolver.setMasterSyncAutomatically(false);
		}

		catch (Exception e)
		{}
	}
	

	/**
	 * Reads the device-wide auto-sync switch; false on any exception.
	 */
	public boolean isMasterSyncEnabled()
	{
		boolean result = false;
		try
		{
			AccountManager.get(context);
			result = ContentResolver.getMasterSyncAutomatically();
		}

		catch (Exception e)
		{}
		return result;
	}
	
	// Mobile data is toggled through the hidden setMobileDataEnabled method via reflection
	
	public void enableMobileDataTrue()
	{
		try
		{
			final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Reads ConnectivityManager's private mService field, then looks up
			// setMobileDataEnabled(boolean) on that object's runtime class. getDeclaredMethod sees
			// only methods declared on that exact class, so a missing field or method throws and
			// the catch leaves mobile data unchanged.
			Field iConnectivityManagerField = Class.forName(conman.getClass().getName()).getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField.get(conman);
			Class <?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, true);
		}

		catch (Exception e)
		{}
	}
	

	/**
	 * Reports whether the mobile network is connected or connecting, not whether the data switch
	 * is on; no mobile NetworkInfo gives false.
	 */
	public boolean isMobileDataEnabled()
	{
		boolean result = false;

		try
		{
			ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mNetworkInfo != null) {
				result = mNetworkInfo.isConnectedOrConnecting();
			}
		}
		
		catch (Exception e)
		{
		}

		return result;
	}
	
	public void enableMobileDataFalse()
	{
		try
		{
			final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			Field iConnectivityManagerField = Class.forName(conman.getClass().getName()).getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField.get(conman);
			Class <?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, false);
		}

		catch (Exception e)
		{}	
	}
	
	// Screen Timeout
	
	public void setTimeout(int timeoutIndex)
	{
		// Only indexes 0 to 5 change this; any other index keeps -1, and -1 is written. Example:
		// index 4 gives 600000 ms.
		int timeout = -1; // infinity
		switch (timeoutIndex)
		{
		case 0:
			// 15 seconds
			timeout = 15000;
			break;
		case 1:
			// 30 seconds
			timeout = 30000;
			break;
		case 2:
			// 1 minutes
			timeout = 60000;
			break;
		case 3:
			// 2 minutes
			timeout = 120000;
			break;
		case 4:
			// 10 minutes
			timeout = 600000;
			break;
		case 5:
			// 30 minutes
			timeout = 1800000;
			break;
		default:
			break;
		}
		try
		{
			// Writing this system setting needs permission to modify system settings; without it
			// the exception is swallowed and the timeout stays as it was.
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
		}

		catch (Exception e)
		{}
	}

	public void reduceTimeout(String timeoutStr)
	{
		int timeout = -1; // infinity
		// The switch below depends on this array's order; reordering screen_timeout_values changes
		// which timeout each stored string means.
		List<String> entryValuesStr = Arrays.asList(context.getResources().getStringArray(R.array.screen_timeout_values));
		// The timeout follows the position of timeoutStr in screen_timeout_values, not its text. A
		// string not in the array gives -1, which is written as-is. This table has a 5-minute
		// entry at 4, so indexes from 4 up mean different times than in setTimeout.
		final int timeoutIndex = entryValuesStr.indexOf(timeoutStr);
		switch (timeoutIndex)
		{
		case 0:
			// 15 seconds
			timeout = 15000;
			break;
		case 1:
			// 30 seconds
			timeout = 30000;
			break;
		case 2:
			// 1 minutes
			timeout = 60000;
			break;
		case 3:
			// 2 minutes
			timeout = 120000;
			break;
		case 4:
			// 5 minutes
			timeout = 300000;
			break;
		case 5:
			// 10 minutes
			timeout = 600000;
			break;
		case 6:
			// 30 minutes
			timeout = 1800000;
			break;
		default:
			break;
		}
		try
		{
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
			Log.d(TAG, "Screen timeout is set to " + timeout + " setting ");
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Writes back a timeout in ms that getScreenTimeoutTime read before it was reduced.
	 */
	public void restoreTimeout(long timeout)
	{
		try
		{
			// The long is narrowed to int; a -1 that getScreenTimeoutTime returned for a missing
			// setting is written back as -1.
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, (int) timeout);
		}
		catch (Exception e)
		{}
	}

	/**
	 * Returns the stored timeout in milliseconds, or -1 when the key is absent or the read fails.
	 */
	public long getScreenTimeoutTime()
	{
		long timeout = -1; // infinity
		try
		{
			timeout =  Settings.System.getLong(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
		}

		catch (Exception e)
		{}
		return timeout;
	}
	
	/**
	 * Returns the stored system brightness as a float on the same integer scale increaseBrightness
	 * writes, or -1 when the setting is missing; only SettingNotFoundException is caught here.
	 */
	public float getBrightness()
	{
		try
		{
			return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		}
		catch (Settings.SettingNotFoundException e)
		{}
		
		return -1.0f;
	}

	/**
	 * The position of brightnessValue in screen_brightness_float_values picks the entry at the
	 * same position in screen_brightness_int_values, so both arrays must keep the same order and
	 * length. The integer goes into the system setting and the float into this activity's window,
	 * which shows the change at once. A value not in the float array makes indexOf return -1,
	 * get(-1) throws, and nothing is written. Float.parseFloat accepts a trailing f, so strings
	 * like 0.25f parse.
	 */
	public void reduceBrightness(Activity activity, String brightnessValue)
	{
		try
		{

			Log.d(TAG, "brightness is set to " +brightnessValue + " in shared preference");
			int curBrightnessValue = 0;
			List<String> entryValuesStr = Arrays.asList(context.getResources().getStringArray(R.array.screen_brightness_float_values));

			curBrightnessValue = entryValuesStr.indexOf(brightnessValue);

			List<String> intValuesStr = Arrays.asList(context.getResources().getStringArray(R.array.screen_brightness_int_values));

			String intBrightnessValue = intValuesStr.get(curBrightnessValue);
			Log.d(TAG, "brightness ivalues is "+ intBrightnessValue);
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Integer.parseInt(intBrightnessValue));
			WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
			layout.screenBrightness = Float.parseFloat(brightnessValue);
			activity.getWindow().setAttributes(layout);
		}
		catch (Exception e)
		{}
	}
	
	/**
	 * Takes a level on the 0 to 255 scale: the system setting gets it truncated to int and the
	 * window gets it divided by 255. Example: 128 stores 128 and sets the window to about 0.502.
	 */
	public void increaseBrightness(Activity activity,float increase)
	{
		try
		{
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int)increase);
			WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
			layout.screenBrightness = increase / 255f;
			activity.getWindow().setAttributes(layout);
		}
		catch (Exception e)
		{}

	}
	/**
	 * Calls enable only when the adapter is off; getDefaultAdapter returns null on devices without
	 * Bluetooth, and the resulting exception is swallowed.
	 */
	public void enabledBluetoothTrue()
	{

			try 
			{

				BluetoothAdapter bluetoothAdapter =BluetoothAdapter.getDefaultAdapter();
				boolean isEnabled = bluetoothAdapter.isEnabled();
				if (!isEnabled)
				{
					bluetoothAdapter.enable();
				}
			}
			
				
			catch (Exception e)
			{}
		}
		

	/**
	 * Calls disable only when the adapter is on; a missing adapter is silently ignored.
	 */
	public void deactivateBluetooth()
	{

			try 
			{

				BluetoothAdapter bluetoothAdapter =BluetoothAdapter.getDefaultAdapter();
				boolean isEnabled = bluetoothAdapter.isEnabled();
				if (isEnabled)
				{
					bluetoothAdapter.disable();
				}
			}
				
			catch (Exception e)
			{}
		}

	/**
	 * False when Bluetooth is off, the device has no adapter, or the call throws.
	 */
	public boolean isBluetoothEnable()
	{
		boolean result = false;
			try 
			{

				BluetoothAdapter bluetoothAdapter =BluetoothAdapter.getDefaultAdapter();
				result = bluetoothAdapter.isEnabled();
			}
			
				
			catch (Exception e)
			{}
		return result;
		}
}
