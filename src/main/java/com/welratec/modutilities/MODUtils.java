/*
 * Gathers Android helpers: storage and cache locations, MD5 disk-cache keys, alert dialogs, screen
 * metrics, connectivity and Flurry analytics. Static methods need no instance, while the rest are
 * reached through the lazily created singleton from getInstance. setScreenWidth and setAppVersion
 * write device and package facts into MODUtilsPreferenceCacher. Each track method builds a fresh
 * map with the screen name, session time and the cacher's getAppVersion value, adds its own keys
 * from MODUtilsConstants, and hands the map to FlurryAgent.logEvent.
 */
package com.welratec.modutilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class 		MODUtils 
{

	/**
	 * Shared instance; getInstance constructs it only while it is still null, so every later call
	 * returns the same object.
	 */
	private static MODUtils modUtils;

	public static MODUtils getInstance() 
	{
		if( modUtils == null )
		{
			modUtils = new MODUtils();
		}

		return modUtils;
	}

	/**
	 * Below Gingerbread the storage is reported as removable without asking; the newer Environment
	 * call lives in a nested class, so it is only reached after this version check.
	 */
	public static boolean isExternalStorageRemovable() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return GingerbreadOrHigherUtils.isExternalStorageRemovable();
		}
		return true;
	}

	public static File getExternalCacheDir(Context context) {
		final File externalCacheDir;
		// Froyo and later ask the context; older versions build the conventional
		// /Android/data/<package>/cache/ path under the external storage root from the package
		// name.
		if (hasExternalCacheDir()) {
			externalCacheDir = context.getExternalCacheDir();
		} else {
			final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
			externalCacheDir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
		}
		return externalCacheDir;
	}

	public static boolean hasExternalCacheDir() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static String getDiskCacheKey(String urlString) {
		String cacheKey;
		// The hex MD5 of the whole URL: distinct URLs get distinct keys, of at most 32 characters.
		try {
			// Signum 1 keeps the 16-byte digest non-negative, and toString(16) drops leading
			// zeros, so a key can be shorter than 32 hex digits; getBytes uses the platform
			// default charset, and a null urlString throws.
			cacheKey = new BigInteger(1, MessageDigest.getInstance("MD5").digest(urlString.getBytes())).toString(16);
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new IllegalStateException(e);
		}
		int cacheKeyLength = cacheKey.length();
		// A key is never longer than 64 characters.
		if (cacheKeyLength > 64) {
			cacheKey = cacheKey.substring(cacheKeyLength - 64);
		}
		return cacheKey;
	}



	/**
	 * Shows an alert dialog with the given message, title and icon and a single OK button.
	 */
	public static void showAlertDialog(Context context, String text, String title, int res)
	{
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(text);
		// The OK listener does nothing, so a press only dismisses the dialog through the standard
		// button handling.
		alertDialog.setButton(MODUtilsConstants.MESSAGE_OK_TEXT, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		});
		alertDialog.setIcon(res);
		// The context has to be able to host a window, such as an Activity, for show to succeed.
		alertDialog.show();
	}

	//show the message for no internet connection alert
	public static void showNoInternetAlert(Context context, int res)
	{
		// Uses the fixed error title and no-connection text from MODUtilsConstants, with the
		// caller's icon resource.
		showAlertDialog(context, MODUtilsConstants.NO_INTERNET_CONNECTION, MODUtilsConstants.ERROR_MESSAGE_TEXT, res);
	}

	//get the screen width
	@SuppressWarnings("static-access")
	private int getScreenWidth(Context context) 
	{
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

		// Raw pixels from the resources' display metrics, not converted to dp.
		return displayMetrics.widthPixels;
	}

	//get the screen height
	@SuppressWarnings("static-access")
	private int getScreenHeight(Context context) 
	{
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

		return displayMetrics.heightPixels;
	}
	
	//get the screen width in px / density.
	private float getScreenWidthInDp(Activity activity) 
	{
		// The result is in density-independent pixels: 1080 px at density 3.0 gives 360.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Reads the activity's default display into a fresh DisplayMetrics, so the value reflects
		// that window's display rather than the context's resources.
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		return displayMetrics.widthPixels / displayMetrics.density;
		
		
	 }
	
	//set the screen width
	public void setScreenWidth(Context context, Activity activity)
	{		
		int screenWidth;
		// The cast truncates the dp width before the 600 test: 1080 px at density 3.0 gives 360
		// and counts as a phone, while 1600 px at density 2.0 gives 800 and counts as a tablet.
		screenWidth = (int)getScreenWidthInDp(activity);
		if(screenWidth < 600) //phone
			MODUtilsPreferenceCacher.getInstance().setIsPhone(true);
		else //tablet
			MODUtilsPreferenceCacher.getInstance().setIsPhone(false);
		
		// The stored width and height are raw pixels from the context's resources, unlike the dp
		// value used for the phone test above.
		MODUtilsPreferenceCacher.getInstance().setScreenWidth(getScreenWidth(context));
		MODUtilsPreferenceCacher.getInstance().setScreenHeight(getScreenHeight(context));
		
	}
	
	//check whether a network connection is available
	public boolean isOnline(Context context) 
	{

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and the null check turns
		// that into false.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// A connection that is still being set up also counts as online, so true does not promise
		// a usable link yet.
		if(netInfo != null && netInfo.isConnectedOrConnecting())
		{
			return true;
		}

		return false;

	}
	
	//to track the wow/unwow click from garments details screen and outfit listing screen
	public void trackWowClick(String screenName, String outfitId, String user_designer, String user_wow, String sessionTime, boolean isWowed)
	{
		//key-value pair for tracking wow/unwow by user
		Map <String, String> adViewParams = new HashMap<String, String>();
		// Same base keys as the other track methods; only the user key and the event name below
		// depend on isWowed.
		adViewParams.put(MODUtilsConstants.SCREEN_NAME, screenName);
		adViewParams.put(MODUtilsConstants.OUTFIT_ID, outfitId);
		adViewParams.put(MODUtilsConstants.USER_CREATED, user_designer);
		adViewParams.put(MODUtilsConstants.SESSION_TIME, sessionTime);				
		adViewParams.put(MODUtilsConstants.APP_VERSION, MODUtilsPreferenceCacher.getInstance().getAppVersion());
		
		//event for WOW on an outfit
		if(isWowed)
		{
			// The same user_wow argument goes under the wow key here or the unwow key below,
			// matching the event that is logged.
			adViewParams.put(MODUtilsConstants.USER_WOWED, user_wow);			
			// The third argument true logs this as a Flurry timed event; every track method in
			// this class passes true.
			FlurryAgent.logEvent(MODUtilsConstants.FA_WOW, adViewParams, true); 
		}
		else //event for unWOW on an outfit
		{						
			adViewParams.put(MODUtilsConstants.USER_UNWOWED, user_wow);			
			FlurryAgent.logEvent(MODUtilsConstants.FA_UNWOW, adViewParams, true); 
		}
	}
	
	//to track the outfit view by user
	public void trackOutfitView(String screenName,String outfitId, String user_designer, String user_viewer, String sessionTime)
	{
		//key-value pair for tracking outfit view by user
		Map <String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put(MODUtilsConstants.SCREEN_NAME, screenName);
		adViewParams.put(MODUtilsConstants.OUTFIT_ID, outfitId);
		adViewParams.put(MODUtilsConstants.USER_CREATED, user_designer);
		// Creator and viewer sit under separate keys, so one user can appear under both when
		// viewing their own outfit.
		adViewParams.put(MODUtilsConstants.USER_VIEWER, user_viewer);
		adViewParams.put(MODUtilsConstants.SESSION_TIME, sessionTime);
		adViewParams.put(MODUtilsConstants.APP_VERSION, MODUtilsPreferenceCacher.getInstance().getAppVersion());
		FlurryAgent.logEvent(MODUtilsConstants.FA_OUTFIT_VIEW, adViewParams, true);		
	}
	
	//track product view by user
	public void trackProductView(String screenName, String productId, String user_viewer, String sessionTime)
	{
		//key-value pair for tracking product view by user
		Map <String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put(MODUtilsConstants.SCREEN_NAME, screenName);
		// Product views carry a product id and a viewer but no creator key, unlike outfit views.
		adViewParams.put(MODUtilsConstants.PRODUCT_ID, productId);
		adViewParams.put(MODUtilsConstants.USER_VIEWER, user_viewer);
		adViewParams.put(MODUtilsConstants.SESSION_TIME, sessionTime);
		adViewParams.put(MODUtilsConstants.APP_VERSION, MODUtilsPreferenceCacher.getInstance().getAppVersion());
		FlurryAgent.logEvent(MODUtilsConstants.FA_PRODUCT_VIEW, adViewParams, true);
	}
	
	//track buy button click
	public void trackBuyClick(String screenName,String productId, String outfitId, String user_viewer, String sessionTime)
	{
		//key-value pair for tracking buy click by user
		Map <String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put(MODUtilsConstants.SCREEN_NAME, screenName);
		// Null ids are left out of the map rather than stored as null, so a buy logged for an
		// outfit alone has no product key, and the reverse holds too.
		if(productId != null) 
			adViewParams.put(MODUtilsConstants.PRODUCT_ID, productId);		
		if(outfitId != null)
			adViewParams.put(MODUtilsConstants.OUTFIT_ID, outfitId);
		adViewParams.put(MODUtilsConstants.USER_VIEWER, user_viewer);
		adViewParams.put(MODUtilsConstants.SESSION_TIME, sessionTime);
		adViewParams.put(MODUtilsConstants.APP_VERSION, MODUtilsPreferenceCacher.getInstance().getAppVersion());
		FlurryAgent.logEvent(MODUtilsConstants.FA_CLICKS_BUY, adViewParams, true);
	}
	
	//track outfit share
	public void trackOutfitShare(String screenName, String outfitId, String user_designer, String user_viewer, String sessionTime, String shareType)
	{
		//key-value pair for tracking outfit share by user
		Map <String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put(MODUtilsConstants.SCREEN_NAME, screenName);
		adViewParams.put(MODUtilsConstants.OUTFIT_ID, outfitId);
		adViewParams.put(MODUtilsConstants.USER_CREATED, user_designer);
		// The user_viewer argument is logged under the shared key as the user who shared;
		// shareType is passed through unchecked.
		adViewParams.put(MODUtilsConstants.USER_SHARED, user_viewer);
		adViewParams.put(MODUtilsConstants.SHARE_TYPE, shareType);
		adViewParams.put(MODUtilsConstants.SESSION_TIME, sessionTime);
		adViewParams.put(MODUtilsConstants.APP_VERSION, MODUtilsPreferenceCacher.getInstance().getAppVersion());
		FlurryAgent.logEvent(MODUtilsConstants.FA_OUTFIT_SHARE, adViewParams, true);
	}
	
	//track follow/unfollow click from user details screen
	public void trackFollowClick(String screenName,  String user_designer, String user_follower, String sessionTime, boolean isFollowed)
	{
		//key-value pair for tracking follow/unfollow by user
		Map <String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put(MODUtilsConstants.SCREEN_NAME, screenName);		
		adViewParams.put(MODUtilsConstants.SESSION_TIME, sessionTime);		
		adViewParams.put(MODUtilsConstants.APP_VERSION, MODUtilsPreferenceCacher.getInstance().getAppVersion());
		
		//if user is followed
		if(isFollowed)
		{
			// user_designer is logged as the followed user and user_follower as the follower.
			adViewParams.put(MODUtilsConstants.USER_FOLLOWED, user_designer);
			adViewParams.put(MODUtilsConstants.USER_FOLLOWER, user_follower);			
			FlurryAgent.logEvent(MODUtilsConstants.FA_FOLLOW_USER, adViewParams, true); 
		}
		else //if user is unfollowed
		{						
			// Unfollow uses parallel keys, so follow and unfollow payloads never share a user key
			// name.
			adViewParams.put(MODUtilsConstants.USER_UNFOLLOWED, user_designer);
			adViewParams.put(MODUtilsConstants.USER_UNFOLLOWER, user_follower);
			FlurryAgent.logEvent(MODUtilsConstants.FA_UNFOLLOW_USER, adViewParams, true); 
		}		
	}
	
	/**
	 * Unlike the FA_ events above, the event name comes from the caller; the menu item and the
	 * user go under item_clicked and user_clicked.
	 */
	public void trackArcMenuItemClick(String screenName,  String user, String arcMenuItem, String sessionTime, String event)
	{
		//key-value pair for tracking arc menu item click by user
		Map <String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put(MODUtilsConstants.SCREEN_NAME, screenName);
		adViewParams.put(MODUtilsConstants.USER_CLICKED, user);
		adViewParams.put(MODUtilsConstants.ITEM_CLICKED, arcMenuItem);
		adViewParams.put(MODUtilsConstants.SESSION_TIME, sessionTime);		
		adViewParams.put(MODUtilsConstants.APP_VERSION, MODUtilsPreferenceCacher.getInstance().getAppVersion());
		FlurryAgent.logEvent(event, adViewParams, true); 
	}
	
	/**
	 * Caller-named event carrying only the acting user's id; trackOthersEvents adds the second
	 * user's id.
	 */
	public void trackMyEvents(String screenName,  String event, String user_id, String sessionTime)
	{
		//key-value pair for tracking the event
		Map <String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put(MODUtilsConstants.SCREEN_NAME, screenName);
		adViewParams.put(MODUtilsConstants.USER_ID, user_id);
		adViewParams.put(MODUtilsConstants.SESSION_TIME, sessionTime);		
		adViewParams.put(MODUtilsConstants.APP_VERSION, MODUtilsPreferenceCacher.getInstance().getAppVersion());
		FlurryAgent.logEvent(event, adViewParams, true); 
	}
	
	public void trackOthersEvents(String screenName,  String event, String user_id, String other_user_id, String sessionTime)
	{
		//key-value pair for tracking the event
		Map <String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put(MODUtilsConstants.SCREEN_NAME, screenName);
		adViewParams.put(MODUtilsConstants.USER_ID, user_id);
		// The second user's id goes under other_customer_id next to the actor's customer_id.
		adViewParams.put(MODUtilsConstants.OTHER_USER_ID, other_user_id);
		adViewParams.put(MODUtilsConstants.SESSION_TIME, sessionTime);		
		adViewParams.put(MODUtilsConstants.APP_VERSION, MODUtilsPreferenceCacher.getInstance().getAppVersion());
		FlurryAgent.logEvent(event, adViewParams, true); 
	}
	
	public void trackWardrobeViewEvents(String screenName,  String event,  String user_id, String wardrobeId, String sessionTime)
	{
		//key-value pair for tracking wardrobe view by user
		Map <String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put(MODUtilsConstants.SCREEN_NAME, screenName);
		adViewParams.put(MODUtilsConstants.USER_ID, user_id);
		// Adds the wardrobe id to the base keys; the event name is the caller's.
		adViewParams.put(MODUtilsConstants.WARDROBE_ID, wardrobeId);
		adViewParams.put(MODUtilsConstants.SESSION_TIME, sessionTime);
		adViewParams.put(MODUtilsConstants.APP_VERSION, MODUtilsPreferenceCacher.getInstance().getAppVersion());
		FlurryAgent.logEvent(event, adViewParams, true); 
	}
	
	public void trackSearchEvents(String screenName,  String event,  String user_id, String searchString, String sessionTime)
	{
		//key-value pair for tracking search by user
		Map <String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put(MODUtilsConstants.SCREEN_NAME, screenName);					
		adViewParams.put(MODUtilsConstants.USER_ID, user_id);
		// The raw search text is sent unchanged as the keyword parameter.
		adViewParams.put(MODUtilsConstants.KEYWORD, searchString);
		adViewParams.put(MODUtilsConstants.SESSION_TIME, sessionTime);		
		adViewParams.put(MODUtilsConstants.APP_VERSION, MODUtilsPreferenceCacher.getInstance().getAppVersion());
		FlurryAgent.logEvent(event, adViewParams, true); 
	}
	
	/**
	 * Sends the same keys as trackMyEvents; only the method name differs.
	 */
	public void trackOptionsEvents(String screenName,  String event,  String user_id, String sessionTime)
	{
		//key-value pair for tracking the event
		Map <String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put(MODUtilsConstants.SCREEN_NAME, screenName);
		adViewParams.put(MODUtilsConstants.USER_ID, user_id);		
		adViewParams.put(MODUtilsConstants.SESSION_TIME, sessionTime);		
		adViewParams.put(MODUtilsConstants.APP_VERSION, MODUtilsPreferenceCacher.getInstance().getAppVersion());
		FlurryAgent.logEvent(event, adViewParams, true); 
	}
	
	public void trackDiscoverCategoryEvents(String screenName,  String event,  String user_id, String category, String sessionTime)
	{
		//key-value pair for tracking category selection by user
		Map <String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put(MODUtilsConstants.SCREEN_NAME, screenName);
		adViewParams.put(MODUtilsConstants.USER_ID, user_id);
		// The chosen category is sent as given under the category key.
		adViewParams.put(MODUtilsConstants.CATEGORY, category);
		adViewParams.put(MODUtilsConstants.SESSION_TIME, sessionTime);		
		adViewParams.put(MODUtilsConstants.APP_VERSION, MODUtilsPreferenceCacher.getInstance().getAppVersion());
		FlurryAgent.logEvent(event, adViewParams, true); 
	}
	
	/**
	 * Uses the same keys as trackArcMenuItemClick, with the tapped feed tab under item_clicked.
	 */
	public void trackFeedTabClick(String screenName,  String user, String feedItem, String sessionTime, String event)
	{
		//key-value pair for tracking feed tab click by user
		Map <String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put(MODUtilsConstants.SCREEN_NAME, screenName);
		adViewParams.put(MODUtilsConstants.USER_CLICKED, user);
		adViewParams.put(MODUtilsConstants.ITEM_CLICKED, feedItem);
		adViewParams.put(MODUtilsConstants.SESSION_TIME, sessionTime);		
		adViewParams.put(MODUtilsConstants.APP_VERSION, MODUtilsPreferenceCacher.getInstance().getAppVersion());
		FlurryAgent.logEvent(event, adViewParams, true); 
	}
	//set app version name and app version code in share prefs
	public void setAppVersion(Context context)
	{
		PackageInfo pInfo;
		try {
			// Flag 0 fetches only basic package info; if the app's own package is not found, the
			// trace is printed and nothing is written to the cacher.
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			MODUtilsPreferenceCacher.getInstance().setAppVersionName(pInfo.versionName);
			MODUtilsPreferenceCacher.getInstance().setAppVersionCode(pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		 
	}
	
	public String getCurrentTime()
	{
		 /**** SESSION TIME TRACKING CODE **********/
        String PATTERN = "MM-dd-yyyy HH:mm:ss";        
        // Formats the current moment in the default time zone, month first with a 24-hour clock; a
        // new formatter is built on each call.
        DateFormat df = new SimpleDateFormat(PATTERN);
        Date today = Calendar.getInstance().getTime();        
        return df.format(today).toString();
		 /******SESSION TIME TRACK ENDS HERE *********/
	}
	
	/**
	 * SuppressLint lets the newer Environment call build against a lower minimum platform;
	 * isExternalStorageRemovable reaches it only after its version check.
	 */
	@SuppressLint("NewApi")
	private static class GingerbreadOrHigherUtils {
		public static boolean isExternalStorageRemovable() {
			return Environment.isExternalStorageRemovable();
		}

	}
	
	
}
