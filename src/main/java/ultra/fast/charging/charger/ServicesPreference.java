/*
 * Keeps the app's stored settings in two SharedPreferences stores: a private file named after the
 * app_name string, which holds an expiry date, a like flag and a search radius, and the default
 * preferences, which hold the toggles and levels read by the getters. getServicePreference routes
 * a profile and service to one of the boolean getters, and only the Customized profile can yield
 * true. The expiry date is kept as yyyy-MM-dd text; the first read creates it three days ahead,
 * and the extend methods move it forward by 30 or 5 days. Unset toggles read as true, except
 * turn_on_application, which reads as false.
 */
package ultra.fast.charging.charger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ultra.fast.charging.R;

public class ServicesPreference 
{
	Context context;
	/**
	 * Sleep and Saving get fixed brightness levels in getBrightnessSharedPreference; Customized
	 * reads the user's stored settings.
	 */
	public enum Profile
	{
		Sleep,Customized,Saving
	};
	
	/**
	 * Brightness and ScreenTimeout have no case in getServicePreference and are read through the
	 * String getters instead.
	 */
	public enum Services
	{
		WIFI,DataNetwork,Brightness,ScreenTimeout,GPS,MasterSync,Bluetooth
	};

	
	SharedPreferences prefs;
	private String TAG = "ServicesPreference";
	/**
	 * Preference key under which the expiry date is stored, not a date itself.
	 */
	private String expiryDate = "renewalDate";
	private String likeness = "likeness";
	private SharedPreferences prefsettings;

	public ServicesPreference(Context context) 
	{
		this.context=context;
		prefs = context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE);
		prefsettings = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public boolean getServicePreference(Profile profile,Services service)
	{
		
		// Stays false for every pair not matched below, which covers all Sleep and Saving requests
		// and Brightness or ScreenTimeout under Customized.
		boolean result = false;
		if (profile == Profile.Customized)
		{
			switch(service)
			{
			case Bluetooth :
				result = getBluetoothSharedPreference();
				break;
			case WIFI :
				result = getWifiSharedPreference();
				break;
			case DataNetwork :
				result = getDataSharedPreference();
				break;
			case GPS:
				result = getLocationSharedPreference();
				break;
			case MasterSync:
				result = getAutoSyncSharedPreference();
				break;
			}

		}
		else if(profile == Profile.Sleep)
		{
			switch(service)
			{
			
			}

		}
		else if(profile == Profile.Saving)
		{
			switch(service)
			{
		
			}

		}
		return result;
		
		
	}
	
	private void setDate(String dateName,Date date)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// Only the day is kept: a Date late in the afternoon is saved as its day and read back as
		// midnight of that day.
		edit.putString(dateName, (new SimpleDateFormat("yyyy-MM-dd")).format(date));
		edit.commit();
		Log.d(TAG,dateName+" " + date);
	}
	
	private Date getDate(String dateName)
	{
		String strdate = prefs.getString(dateName, null);
		Date expiryDate = null;
		// First read: the date is set three days from now, saved and returned, so later reads
		// return that same day.
		if(strdate == null )
		{
			Log.d(TAG,dateName+" is not found; new installation");
			Calendar c = Calendar.getInstance(); 
			c.setTime(new Date()); 
			c.add(Calendar.DATE, 3);
			expiryDate = c.getTime();
			setDate(dateName, expiryDate);

		}
		else
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			expiryDate = new Date();;
			try 
			{
				expiryDate = formatter.parse(strdate);
				Log.d(TAG,dateName+" " + expiryDate);
			} catch (ParseException e) {
				// Unparseable text is replaced by the current time, which is saved and returned.
				Log.d(TAG,dateName+" is not parseable reseting it");
				setDate(dateName, expiryDate);
			}
		}
		return expiryDate;
	}
	
	

	/**
	 * Adds days to the stored date, or to now when none is stored or it cannot be parsed, and
	 * saves the sum; it returns the starting date, not the new one. A date already in the past is
	 * extended from that past day, so after a 5-day extension it may still lie before today.
	 */
	private Date extendDateDuration(String dateName,int days)
	{
		String strdate = prefs.getString(dateName, null);
		Date expiryDate = new Date();
		if(strdate != null )
		{

			try 
			{
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				expiryDate = formatter.parse(strdate);

			} catch (ParseException e) 
			{
				Log.d(TAG,dateName+" is not parseable reseting it");
				// Writes now here; the setDate below then overwrites it with now plus days.
				setDate(dateName, expiryDate);
			}
		}
			
			Calendar c = Calendar.getInstance(); 
			c.setTime(expiryDate); 
			c.add(Calendar.DATE, days);
			Date afterMonth = c.getTime();
			setDate(dateName, afterMonth);
		
		return expiryDate;
	}
	
	
	
	public void extendOneMonthExpiryDate()
	{
		extendDateDuration(this.expiryDate, 30);
	}
	
	public void extendFiveDayExpiryDate()
	{
		extendDateDuration(this.expiryDate, 5);
	}
	
	public void setDislikeness()
	{	
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(likeness, false);
		edit.commit();
	}
	
	public void setLikeness()
	{	
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(likeness, true);
		edit.commit();
	}
	
	/**
	 * True once either setLikeness or setDislikeness has run, whatever value was stored.
	 */
	public boolean isLikenessSet()
	{
		return prefs.contains(likeness);
	}

	public Date getExpiryDate()
	{
		return getDate(this.expiryDate);
	}
	
	public int getSearchPlaceRadius()
	{
		// 0 when no radius has been saved.
		int radius = prefs.getInt("radius", 0);
		return radius;
	}

	public void setSearchPlaceRadius(int num)
	{
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("radius", num);
		edit.commit();
		Log.d(TAG," New radius " + num + " is set ");
	}

	public  boolean getWifiSharedPreference()
	{
		
		boolean preference = prefsettings.getBoolean("turn_off_wifi", true);
		Log.d(TAG, "Wifi Setting " + preference);
		return preference;

	}

	
	public  boolean getDataSharedPreference()
	{
		boolean preference = prefsettings.getBoolean("turn_off_data", true);
		Log.d(TAG, "Data Setting "+ preference);
		return preference;
	}
	
	/**
	 * Returns a float as text with a trailing f: 0.25f for Sleep, 0.15f for Saving, and the
	 * adjust_brightness_setting value for Customized, defaulting to 0.1f; reduceBrightness looks
	 * this string up in its float array.
	 */
	public  String getBrightnessSharedPreference(Profile profile)
	{
		String minimumBrightness = "0.1f";
		switch(profile)
		{
		case Sleep:
			minimumBrightness = "0.25f";
			break;
		case Customized:
			minimumBrightness = prefsettings.getString("adjust_brightness_setting",minimumBrightness);
			break;
		case Saving:
			minimumBrightness =  "0.15f";
			break;
		}
		Log.d(TAG, "Brightness Setting "+ minimumBrightness);
		return minimumBrightness;
	}
	
	public  String getScreenTimeoutSharedPreference(Profile profile)
	{
		String screenTimeout = "15";
		switch(profile)
		{
		case Customized:
			screenTimeout = prefsettings.getString("adjust_screentimeout",screenTimeout);
			break;
		}
		// This second read runs for every profile, so each profile returns the stored
		// adjust_screentimeout, or 15 when none is stored.
		screenTimeout = prefsettings.getString("adjust_screentimeout",screenTimeout);
		Log.d(TAG, "ScreenTimeout Setting "+ screenTimeout);
		return screenTimeout;
	}

	public  boolean getBluetoothSharedPreference()
	{
		boolean preference = prefsettings.getBoolean("turn_off_bluetooth", true);
		Log.d(TAG,"Bluetooth Setting "+ preference);
		return preference;
	}
	
	public  boolean getLocationSharedPreference()
	{
		boolean preference = prefsettings.getBoolean("turn_off_location", true);
		Log.d(TAG,"Location Setting "+ preference);
		return preference;
	}
	
	public void setLocationSharedPreference(boolean state)
	{
		// commit writes synchronously, so a read right after sees the new value.
		prefsettings.edit().putBoolean("turn_off_location", state).commit();
	}
	
	public void setMobileDataSharedPreference(boolean state)
	{
		prefsettings.edit().putBoolean("turn_off_data", state).commit();
	}
	
	public  boolean getAutoSyncSharedPreference()
	{
		boolean preference = prefsettings.getBoolean("turn_off_autosync", true);
		Log.d(TAG,"Auto sync Setting "+ preference);
		return preference;
	}
	
	public boolean getBatteryFullAlarmSharedPreference()
	{
		boolean preference = prefsettings.getBoolean("battery_full_alarm", true);
		return preference;
	}

	public boolean getBatteryStatusNotificationBarSharedPreference()
	{
		boolean preference = prefsettings.getBoolean("battery_status_notification_bar", true);
		Log.d(TAG, "Battery Status Notification Bar " + preference);
		return preference;
	}
	
	public boolean getChargingTurnOnSharedPreference()
	{
		boolean preference = prefsettings.getBoolean("turn_on_automatically", true);
		return preference;
	}
	
	public boolean getApplicationStartSharedPreference()
	{		
		boolean preference = prefsettings.getBoolean("turn_on_application", false);
		
		Log.d(TAG , "Application is started "+ preference);

		return preference;
	}
	
}
