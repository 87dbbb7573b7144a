/*
 * Typed getters and setters over one private SharedPreferences file named "AppData". Every
 * getInstance call builds a new lightweight wrapper around it. A key never written reads as an
 * empty string, 0 or false. Each setter commits its own edit with apply(), so the new value is
 * visible to reads at once, while the disk write happens in the background.
 */
package com.fw.gps.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

/**
 * What the login and the screens keep about the user and the selected device. The values live in
 * SharedPreferences, so they outlast the screen.
 */
public class AppData {

	/**
	 * Opened from the application context, so a wrapper does not hold on to the activity that
	 * created it.
	 */
	private final SharedPreferences preferences;

	private AppData(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("AppData", Context.MODE_PRIVATE);
	}

	/** The application context caches the preferences, so each wrapper reads the same values. */
	public static AppData getInstance(Context context) {
		return new AppData(context);
	}

	private String getString(String key) {
		return preferences.getString(key, "");
	}

	private void putString(String key, String value) {
		// apply() updates memory at once and writes to disk asynchronously. Login's run of setters
		// therefore makes one separate edit per value.
		preferences.edit().putString(key, value).apply();
	}

	private int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	private void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	private boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	private void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public int getUserId() { return getInt("UserId"); }
	public void setUserId(int value) { putInt("UserId", value); }

	public String getToken() { return getString("Token"); }
	public void setToken(String value) { putString("Token", value); }

	/** 0 for a login by user account, 1 for a login by device. */
	public int getLoginMode() { return getInt("LoginMode"); }
	public void setLoginMode(int value) { putInt("LoginMode", value); }

	public String getLoginName() { return getString("LoginName"); }
	public void setLoginName(String value) { putString("LoginName", value); }

	public void setPassword(String value) { putString("Password", value); }

	public void setAutoLogin(boolean value) { putBoolean("AutoLogin", value); }

	public int getDeviceId() { return getInt("DeviceId"); }
	public void setDeviceId(int value) { putInt("DeviceId", value); }

	public String getDeviceName() { return getString("DeviceName"); }
	public void setDeviceName(String value) { putString("DeviceName", value); }

	public int getDeviceModel() { return getInt("DeviceModel"); }
	public void setDeviceModel(int value) { putInt("DeviceModel", value); }

	/**
	 * The preference key is "DeviceSn", not the method name.
	 */
	public String getSelectedDeviceSn() { return getString("DeviceSn"); }
	public void setSelectedDeviceSn(String value) { putString("DeviceSn", value); }

	/** Support flags as "oiloff-oilon-setfence-removefence", e.g. "1-0-1-1". */
	public String getCommandSupport() { return getString("CommandSupport"); }
	public void setCommandSupport(String value) { putString("CommandSupport", value); }

	public boolean isPenetrateEnabled() { return getBoolean("Penetrate"); }
	public void setPenetrateEnabled(boolean value) { putBoolean("Penetrate", value); }

	public boolean isLongAudioSupported() { return getBoolean("LongAudio"); }
	public void setLongAudioSupported(boolean value) { putBoolean("LongAudio", value); }

	public int getMapType() { return getInt("MapType"); }
	public void setMapType(int value) { putInt("MapType", value); }

	/**
	 * Stored as the server's integer "report" value, not as a boolean.
	 */
	public int getReportEnabled() { return getInt("Report"); }
	public void setReportEnabled(int value) { putInt("Report", value); }

	public String getServiceUrl() { return getString("ServiceUrl"); }
	public void setServiceUrl(String value) { putString("ServiceUrl", value); }

	/** The phone's offset from UTC, e.g. "+08:00". */
	public String getTimeZone() {
		// Uses the offset at the current moment, so daylight saving time is included. Example:
		// UTC+5:30 gives 330 minutes.
		int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		// Taking the absolute value keeps the hours and minutes positive: -210 minutes becomes
		// "-03:30", and 330 becomes "+05:30".
		return String.format("%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
	}

	public String getMonitorNumber() { return getString("MonitorNumber"); }
	public void setMonitorNumber(String value) { putString("MonitorNumber", value); }

	public String getActivationNumber() { return getString("ActivationNumber"); }
	public void setActivationNumber(String value) { putString("ActivationNumber", value); }

	public boolean isRecordingStarted() { return getBoolean("RecordingStarted"); }
	public void setRecordingStarted(boolean value) { putBoolean("RecordingStarted", value); }

	public boolean isRecordingStopped() { return getBoolean("RecordingStopped"); }
	public void setRecordingStopped(boolean value) { putBoolean("RecordingStopped", value); }
}
