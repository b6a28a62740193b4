/*
 * Keeps the app's user session, cached catalogue data and settings in the default
 * SharedPreferences, as a lazily created singleton over the base preference cacher. Plain values
 * are stored directly, and beans, arrays and lists are stored as Gson JSON strings under fixed
 * keys, some with a type, gender or category id appended. Every setter commits its own edit at
 * once, and every getter reads straight from storage, so nothing is held in memory apart from the
 * shared prefs handle. getInstance must run before any other method, because that call is the only
 * place prefs is assigned.
 */
package com.welratec.myoutfitdesigner.util;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.myoutfitdesigner.bean.MODCategory;
import com.welratec.myoutfitdesigner.bean.MODGraphUser;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.bean.MODProfile;
import com.welratec.myoutfitdesigner.bean.MODShopBanner;
import com.welratec.myoutfitdesigner.bean.MODWardrobe;
import com.welratec.myoutfitdesigner.bean.OutfitDraft;
import com.welratec.myoutfitdesigner.bean.OutfitTag;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreferenceCacher extends MODUtilsPreferenceCacher {
	
	/**
	 * Static and assigned only inside getInstance, so the instance methods depend on getInstance
	 * having been called first.
	 */
	private static SharedPreferences prefs;
	private static PreferenceCacher instance = null;
	
	/**
	 * Prefix for the outfit list keys; the type is appended, so for example "MAGIC" is stored
	 * under "outfitsMAGIC".
	 */
	private static final String OUTFITS = "outfits";
	private static final String TWITTER_CONNECT = "Twitter Connect";
	private static final String TWITTER_SHARE = "Twitter Share";
	private static final String FB_CONNECT = "FB Connect";
	private static final String FB_SHARE = "FB Share";
	private static final String INTRO_FUNNEL = "IF";
	
	/**
	 * The first call creates the instance and binds prefs through the context it inherits, so that
	 * context must already be set. There is no locking, so the null check is not guarded against
	 * two threads.
	 */
	public static PreferenceCacher getInstance(){
		if(instance == null){
			instance = new PreferenceCacher();
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return instance;
	}
	
	/**
	 * Resets the session data key by key, with one commit per setter. The intro funnel flag and
	 * the four Facebook/Twitter toggles are not touched, so they survive a logout. Passing null to
	 * putString removes a plain string key. For the JSON setters, Gson writes null as the text
	 * "null", which later reads back as null; after a clear, the list getters can therefore return
	 * null instead of an empty list.
	 */
	public void clearPreferenceCacher(){
		setIsExistingUser(false);
    	setFacebookUserId(null);
    	setCustomerId(null);
    	setCustomerName(null);
    	setCustomerProfileImage(null);
    	setCustomerProfileSmallImage(null);
    	setFacebookUser(null);
    	setProfileDetails(null);
    	setDeviceID(null);
    	// Only these four outfit types are cleared; outfits stored under any other type string
    	// stay.
    	setTheOutfits(null,"MAGIC");
    	setTheOutfits(null,"LATEST");
    	setTheOutfits(null,"FOLLOW");
    	setTheOutfits(null, "TAGS");
    	setAllCategories(null);
    	setWardrobes(null);
    	setWomenBannerImage(null);
    	setMenBannerImage(null);
    	// A null category id takes the branch in setProducts that removes every recorded product
    	// list.
    	setProducts(null, null);
    	setNewArrivals(null, "Men");
    	setNewArrivals(null,"Women");
    	setDrafts(null);
    	setTags(null);
    	setMessageNotifications(null);
    	setOtherNotifications(null);
    	setLastIdMessageNotification(0);
    	setLastIdOtherNotification(0);
    	setRatedInPlayStore(false);
    	setOutfitCount(0);
    	setToken(null);
    	setRandomNum(null);
    	setAccessToken(null);
	}
	
	/**
	 * Clears the stored messages and resets the last seen id to 0, the same value the getter
	 * returns when nothing is stored.
	 */
	public void clearMessageNotifications(){
		getInstance().setMessageNotifications(null);
		getInstance().setLastIdMessageNotification(0);
	}
	
	public void clearOtherNotifications(){
		getInstance().setOtherNotifications(null);
		getInstance().setLastIdOtherNotification(0);
	}
	
	public boolean isExistingUser(){
		return prefs.getBoolean("is-existing", false);
	}
	
	public void setIsExistingUser(boolean flag){
		Editor editor = prefs.edit();
		editor.putBoolean("is-existing", flag);
		editor.commit();
	}
	
	public String getFacebookUserId() {
		return prefs.getString("fb_id", null);
	}

	public void setFacebookUserId(String fb_id) {
		Editor editor = prefs.edit();
		editor.putString("fb_id", fb_id);
		editor.commit();
	}
	
	public String getCustomerId() {
		return prefs.getString("customer_id", null);
	}

	public void setCustomerId(String cust_id) {
		Editor editor = prefs.edit();
		editor.putString("customer_id", cust_id);
		editor.commit();
	}
	
	public String getCustomerName() {
		return prefs.getString("customer_name", null);
	}

	public void setCustomerName(String cust_name) {
		Editor editor = prefs.edit();
		editor.putString("customer_name", cust_name);
		editor.commit();
	}
	
	public String getCustomerProfileImage() {
		return prefs.getString("profile_image", null);
	}

	public void setCustomerProfileImage(String pImage) {
		Editor editor = prefs.edit();
		editor.putString("profile_image", pImage);
		editor.commit();
	}
	
	public String getCustomerProfileSmallImage() {
		return prefs.getString("profile_small_image", null);
	}

	public void setCustomerProfileSmallImage(String pImage) {
		Editor editor = prefs.edit();
		editor.putString("profile_small_image", pImage);
		editor.commit();
	}
	
	/**
	 * Returns null both when the key is absent and when the stored JSON is the text "null".
	 */
	public MODGraphUser getFacebookUser(){
		Gson gson = new Gson();
		String json = prefs.getString("facebook-user", null);
		MODGraphUser user = null;
		if (json != null) {
			user = gson.fromJson(json, MODGraphUser.class);
		}
		
		return user;
	}
	
	public void setFacebookUser(MODGraphUser user){
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(user);
		editor.putString("facebook-user", json);
	    editor.commit();
	}
	
	public MODProfile getProfileDetails(){
		Gson gson = new Gson();
		String json = prefs.getString("profile_details", null);
		MODProfile profile = null;
		if (json != null) {
			profile = gson.fromJson(json, MODProfile.class);
		}
		
		return profile;
	}
	
	public void setProfileDetails(MODProfile profile){
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(profile);
		editor.putString("profile_details", json);
	    editor.commit();
	}
	
	@Override
	public String getDeviceID() {
		return prefs.getString("device_id", null);
	}

	@Override
	public void setDeviceID(String device_id) {
		Editor editor = prefs.edit();
		editor.putString("device_id", device_id);
		editor.commit();
	}
	
	public void setTheOutfits(List<MODOutfit> outfits, String type){
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(outfits);
		editor.putString(OUTFITS+type, json);
	    editor.commit();
	}
	
	/**
	 * Returns an empty list when the key is absent or the JSON cannot be parsed, because
	 * JsonParseException is caught here.
	 */
	public ArrayList<MODOutfit> getTheOutfits(String type){
		Gson gson = new Gson();
		String json = prefs.getString(OUTFITS+type, null);
		ArrayList<MODOutfit> list;
		if (json == null) {
			list = new ArrayList<MODOutfit>();
		} else {
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// MODOutfit objects rather than plain maps.
			Type listType = new TypeToken<ArrayList<MODOutfit>>() {}.getType();
			try{
				list = gson.fromJson(json, listType);
			}catch(JsonParseException e){
				list = new ArrayList<MODOutfit>();
			}
		}
		
		return list;
	}
	
	/**
	 * Unlike the list getters, this returns null when nothing is cached, so callers must check for
	 * null.
	 */
	public MODCategory[] getAllCategories(){
		MODCategory[] categories = null;
		Gson gson = new Gson();
		String json = prefs.getString("categories", null);
		if (json != null) {
			Type type = new TypeToken<MODCategory[]>() {}.getType();
			categories = gson.fromJson(json, type);
		}
		return categories;
	}
	
	public void setAllCategories(MODCategory[] objects){
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(objects);
		editor.putString("categories", json);
		editor.commit();
	}
	
	public MODShopBanner getWomenBannerImage(){
		Gson gson = new Gson();
		String json = prefs.getString("banner_women", null);
		MODShopBanner banner = null;
		if (json != null) {
			banner = gson.fromJson(json, MODShopBanner.class);
		}
		
		return banner;
	}
	
	public void setWomenBannerImage(MODShopBanner banner){
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(banner);
		editor.putString("banner_women", json);
	    editor.commit();
	}
	
	public MODShopBanner getMenBannerImage(){
		Gson gson = new Gson();
		String json = prefs.getString("banner_men", null);
		MODShopBanner banner = null;
		if (json != null) {
			banner = gson.fromJson(json, MODShopBanner.class);
		}
		
		return banner;
	}
	
	public void setMenBannerImage(MODShopBanner banner){
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(banner);
		editor.putString("banner_men", json);
	    editor.commit();
	}

	/**
	 * A parse error from Gson is not caught here and reaches the caller.
	 */
	public ArrayList<MODWardrobe> getWardrobes(){
		Gson gson = new Gson();
		String json = prefs.getString("wardrobes", null);
		ArrayList<MODWardrobe> list;
		if (json == null) {
			list = new ArrayList<MODWardrobe>();
		} else {
			Type listType = new TypeToken<ArrayList<MODWardrobe>>() {}.getType();
			list = gson.fromJson(json, listType);
		}
		
		return list;
	}
	
	public void setWardrobes(ArrayList<MODWardrobe> objects){
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(objects);
		editor.putString("wardrobes", json);
	    editor.commit();
	}
	
	/**
	 * Reads the list stored under "products" plus the id, for example "products7". A null id reads
	 * the key "productsnull".
	 */
	public ArrayList<MODProduct> getProducts(String category_id){
		Gson gson = new Gson();
		String json = prefs.getString("products"+category_id, null);
		ArrayList<MODProduct> list;
		if (json == null) {
			list = new ArrayList<MODProduct>();
		} else {
			Type listType = new TypeToken<ArrayList<MODProduct>>() {}.getType();
			list = gson.fromJson(json, listType);
		}
		
		return list;
	}
	
	// A null category id clears every cached product list and the list of known category ids.
	public void setProducts(List<MODProduct> objects, String category_id){
		ArrayList<String> id_list;
		Gson gson = new Gson();
		String json_temp = prefs.getString("category_ids", null);
		if (json_temp == null) {
			id_list = new ArrayList<String>();
		} else {
			Type listType = new TypeToken<ArrayList<String>>() {}.getType();
			id_list = gson.fromJson(json_temp, listType);
		}
		
		// Gson returns null when the stored text is "null", so the list is rebuilt here before it
		// is used.
		if(id_list == null){
			id_list = new ArrayList<String>();
			id_list.add(category_id);
		}else if(!id_list.contains(category_id)){
			id_list.add(category_id);
		}
		
		Editor editor = prefs.edit();
		// All removals and the id list update go into one editor, so a single commit applies them
		// together.
		if(category_id == null){
			for(String key : id_list){
				editor.putString("products"+key, null);
			}
			editor.putString("category_ids", null);
		}else{
			// With a non-null id and null objects, the text "null" is stored, and getProducts
			// returns null for that category.
			String json = gson.toJson(objects);
			editor.putString("products"+category_id, json);
			editor.putString("category_ids", gson.toJson(id_list));
		}
	    editor.commit();
			
	}
	
	/**
	 * The gender string is appended to the key; clearPreferenceCacher clears only "Men" and
	 * "Women".
	 */
	public ArrayList<MODProduct> getNewArrivals(String gender){
		Gson gson = new Gson();
		String json = prefs.getString("new_arrival"+gender, null);
		ArrayList<MODProduct> list;
		if (json == null) {
			list = new ArrayList<MODProduct>();
		} else {
			Type listType = new TypeToken<ArrayList<MODProduct>>() {}.getType();
			list = gson.fromJson(json, listType);
		}
		
		return list;
	}
	
	public void setNewArrivals(List<MODProduct> objects, String gender){
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(objects);
		editor.putString("new_arrival"+gender, json);
	    editor.commit();
	}
	
	public ArrayList<OutfitDraft> getDrafts(){
		Gson gson = new Gson();
		String json = prefs.getString("drafts", null);
		ArrayList<OutfitDraft> list;
		if (json == null) {
			list = new ArrayList<OutfitDraft>();
		} else {
			Type listType = new TypeToken<ArrayList<OutfitDraft>>() {}.getType();
			list = gson.fromJson(json, listType);
		}
		
		return list;
	}
	
	public void setDrafts(ArrayList<OutfitDraft> objects){
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(objects);
		editor.putString("drafts", json);
	    editor.commit();
			
	}
	
	/**
	 * Returns null when no tags are cached, like getAllCategories.
	 */
	public OutfitTag[] getTags(){
		OutfitTag[] tags = null;
		Gson gson = new Gson();
		String json = prefs.getString("tags", null);
		if (json != null) {
			Type type = new TypeToken<OutfitTag[]>() {}.getType();
			tags = gson.fromJson(json, type);
		}
		return tags;
	}
	
	public void setTags(OutfitTag[] objects){
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(objects);
		editor.putString("tags", json);
		editor.commit();
	}
	
	/**
	 * Holds the cached message notification texts. The paired last-id value is kept separately as
	 * an int, and clearMessageNotifications resets both together.
	 */
	public ArrayList<String> getMessageNotifications(){
		Gson gson = new Gson();
		String json = prefs.getString("notification_messages", null);
		ArrayList<String> list;
		if (json == null) {
			list = new ArrayList<String>();
		} else {
			Type listType = new TypeToken<ArrayList<String>>() {}.getType();
			list = gson.fromJson(json, listType);
		}
		
		return list;
	}
	
	public void setMessageNotifications(List<String> objects){
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(objects);
		editor.putString("notification_messages", json);
	    editor.commit();
	}
	
	public ArrayList<String> getOtherNotifications(){
		Gson gson = new Gson();
		String json = prefs.getString("notification_others", null);
		ArrayList<String> list;
		if (json == null) {
			list = new ArrayList<String>();
		} else {
			Type listType = new TypeToken<ArrayList<String>>() {}.getType();
			list = gson.fromJson(json, listType);
		}
		
		return list;
	}
	
	public void setOtherNotifications(List<String> objects){
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(objects);
		editor.putString("notification_others", json);
	    editor.commit();
	}
	
	/**
	 * Returns 0 when no id has been stored, the same value the clear methods write.
	 */
	public int getLastIdOtherNotification(){
		return prefs.getInt("other_notification_id", 0);
	}
	
	public void setLastIdOtherNotification(int id){
		Editor editor = prefs.edit();
		editor.putInt("other_notification_id", id);
	    editor.commit();
			
	}
	
	public int getLastIdMessageNotification(){
		return prefs.getInt("message_notification_id", 0);
	}
	
	public void setLastIdMessageNotification(int id){
		Editor editor = prefs.edit();
		editor.putInt("message_notification_id", id);
	    editor.commit();
			
	}
	
	public boolean isRatedInPlayStore(){
		return prefs.getBoolean("is_rated", false);
	}
	
	public void setRatedInPlayStore(boolean flag){
		Editor editor = prefs.edit();
		editor.putBoolean("is_rated", flag);
		editor.commit();
	}
	
	public int getOutfitCount() {
		return prefs.getInt("outfit_count", 0);
	}

	public void setOutfitCount(int count) {
		Editor editor = prefs.edit();
		editor.putInt("outfit_count", count);
		editor.commit();
	}
	
	/**
	 * Defaults to true, so the funnel shows until setIntroFunnelShown stores false. No method in
	 * this class stores true again.
	 */
	public boolean showIntroFunnel(){
		return prefs.getBoolean(INTRO_FUNNEL, true);
	}
	
	public void setIntroFunnelShown(){
		Editor editor = prefs.edit();
		editor.putBoolean(INTRO_FUNNEL, false);
		editor.commit();
	}
	
	/**
	 * Like getTheOutfits, a parse failure gives an empty list instead of an exception.
	 */
	public ArrayList<Integer> getRandomNum(){
		Gson gson = new Gson();
		String json = prefs.getString("random", null);
		ArrayList<Integer> list;
		if (json == null) {
			list = new ArrayList<Integer>();
		} else {
			Type listType = new TypeToken<ArrayList<Integer>>() {}.getType();
			try{
				list = gson.fromJson(json, listType);
			}catch(JsonParseException e){
				list = new ArrayList<Integer>();
			}
			
		}
		return list;
	}
	
	public void setRandomNum(List<Integer> nums){
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(nums);
		editor.putString("random", json);
		editor.commit();
	}
	
	public String getAccessToken(){
		return prefs.getString("access_token", null);
	}
	
	public void setAccessToken(String token){
		Editor editor = prefs.edit();
		editor.putString("access_token", token);
		editor.commit();
	}
	
	/**
	 * The four social toggles default to false and are keyed by readable names, such as "FB
	 * Connect", rather than snake_case keys.
	 */
	public boolean isFBConnectOn(){
		return prefs.getBoolean(FB_CONNECT, false);
	}
	
	public void setFBConnectOn(boolean flag){
		Editor editor = prefs.edit();
		editor.putBoolean(FB_CONNECT, flag);
		editor.commit();
	}
	
	public boolean isFBShareOn(){
		return prefs.getBoolean(FB_SHARE, false);
	}
	
	public void setFBShareOn(boolean flag){
		Editor editor = prefs.edit();
		editor.putBoolean(FB_SHARE, flag);
		editor.commit();
	}
	
	public boolean isTwitterConnectOn(){
		return prefs.getBoolean(TWITTER_CONNECT, false);
	}
	
	public void setTwitterConnectOn(boolean flag){
		Editor editor = prefs.edit();
		editor.putBoolean(TWITTER_CONNECT, flag);
		editor.commit();
	}
	
	public boolean isTwitterShareOn(){
		return prefs.getBoolean(TWITTER_SHARE, false);
	}
	
	public void setTwitterShareOn(boolean flag){
		Editor editor = prefs.edit();
		editor.putBoolean(TWITTER_SHARE, flag);
		editor.commit();
	}
	
}
