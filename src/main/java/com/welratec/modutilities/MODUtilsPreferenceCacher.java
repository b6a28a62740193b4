/*
 * Reads and writes a fixed set of app settings (device id, phone flag, screen size, ads flag,
 * version name and code, and a token) in the default SharedPreferences, with one getter and setter
 * pair per key. The static context must be assigned before the first getInstance call, because
 * that call opens the preferences from it; BaseActivity.onCreate assigns it. Each setter commits
 * synchronously.
 */
package com.welratec.modutilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class MODUtilsPreferenceCacher {
	/**
	 * Created lazily on the first getInstance call together with prefs; later calls reuse both and
	 * ignore any new value of context.
	 */
	private static MODUtilsPreferenceCacher instance = null;
	private static SharedPreferences prefs = null;
	/**
	 * Also read directly by MODUtilsRestServiceCalls to reach the local broadcast manager for
	 * token errors.
	 */
	public static Context context;

	public static MODUtilsPreferenceCacher getInstance() {
		if (instance == null) {
			instance = new MODUtilsPreferenceCacher();
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return instance;
	}

	public String getDeviceID() {
		// Null until setDeviceID has stored a value.
		return prefs.getString("device_id", null);
	}

	public void setDeviceID(String deviceId) {
		Editor editor = prefs.edit();
		editor.putString("device_id", deviceId);
		editor.commit();
	}
	
	public boolean getIsPhone() {
		return prefs.getBoolean("is_phone", false);
	}

	public void setIsPhone(boolean isPhone) {
		Editor editor = prefs.edit();
		editor.putBoolean("is_phone", isPhone);
		editor.commit();
	}
	
	public int getScreenWidth() {
		return prefs.getInt("screen_width", 0);
	}

	public void setScreenWidth(int width) {
		Editor editor = prefs.edit();
		editor.putInt("screen_width", width);
		editor.commit();
	}
	
	public int getScreenHeight() {
		return prefs.getInt("screen_height", 0);
	}

	public void setScreenHeight(int height) {
		Editor editor = prefs.edit();
		editor.putInt("screen_height", height);
		editor.commit();
	}

	public boolean isAdsOn() {
		return prefs.getBoolean("is-ads-on", false);
	}

	public void setAdsOn(boolean isAdsOn) {
		Editor editor = prefs.edit();
		editor.putBoolean("is-ads-on", isAdsOn);
		editor.commit();
	}
	
	public String getAppVersion() {
		return prefs.getString("app_version", null);
	}

	public void setAppVersionName(String versionName) {
		Editor editor = prefs.edit();
		editor.putString("app_version", versionName);
		editor.commit();
	}
	
	public int getAppCode() {
		// Defaults to 1, not 0, when no code has been stored.
		return prefs.getInt("version_code", 1);
	}

	public void setAppVersionCode(int code) {
		Editor editor = prefs.edit();
		editor.putInt("version_code", code);
		editor.commit();
	}
	
	/**
	 * Get token
	 * 
	 * @return token
	 */
	public String getToken() {
		// Sent as the "mra_token" form field by MODUtilsRestServiceCalls.getResponse; null if
		// never set.
		return prefs.getString("mra_token", null);
	}

	/**
	 * Set token
	 * 
	 * @param token
	 */
	public void setToken(String token) {
		Editor editor = prefs.edit();
		editor.putString("mra_token", token);
		editor.commit();
	}
}
