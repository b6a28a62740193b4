/*
 * Holds the string constants shared by the utilities: service URLs built from a system property,
 * Flurry event names, the parameter keys that MODUtils puts in each event map, and alert dialog
 * text. Only SERVER is computed; everything else is a literal.
 */
package com.welratec.modutilities;

public class MODUtilsConstants 
{
	//server url, from the system property mod.server
	private static final String SERVER = System.getProperty("mod.server", "https://api.service.example");
	/**
	 * SERVER is read once when the class loads, so setting mod.server afterwards has no effect,
	 * and without it the default host is used; both URLs end in a slash so callers can append
	 * paths.
	 */
	public static final String BASE_URL = SERVER + "/modservice/public/";
	public static final String SMART_URL = SERVER + "/smartfeed/";
	
	/**
	 * These names go in the event argument of the caller-named track methods; the string itself is
	 * what Flurry records, so changing one splits counts across two names.
	 */
	public static final String MESSAGE_BUTTON_CLICK = "Messages_Button_Click";
	public static final String SEARCH_FILTER = "Search_Filter";
	public static final String SHOP_BUTTON_CLICK = "Shop_Button_Click";
	public static final String OBP_BUTTON_CLICK = "OBP_Button_Click";	
	
	/**
	 * This name and the FA_ names carry the MOD_ prefix, while the other event names here do not.
	 */
	public static final String ARC_MENU_CLICKED = "MOD_ArcMenu";	
	public static final String OUTFITLISTING_FEED_TAB_CLICK = "Outfit_Lising_Feed_Tab_Click";
	public static final String FACEBOOK_SHARE = "Facebook_Share";
	public static final String TWITTER_SHARE = "Twitter_Share";
	public static final String MAIL_SHARE = "Mail_Share";
	public static final String PINTEREST_SHARE = "Pinterest_Share";
	

	
	public static final String OUTFIT_LISTING_VIEW = "Outfit_Listing_View";
	
	public static final String MY_PROFILE_VIEW = "My_Profile_View";
	public static final String MY_PROFILE_WARDROBE_VIEW = "My_Profile_Wardrobe_View";
	
	public static final String USER_PROFILE_VIEW = "Other_Profile_View";
	public static final String USER_PROFILE_WARDROBE_VIEW = "Other_Wardrobe_View";
	
	public static final String MY_COVER_IMAGE_UPLOAD = "My_Cover_Img_Uploaded";
	public static final String MY_COVER_IMAGE_DELETE = "My_Cover_Img_Deleted";
	public static final String MY_PROFILE_IMAGE_UPLOAD = "My_Profile_Img_Uploaded";
	public static final String MY_PROFILE_IMAGE_DELETE = "My_Profile_Img_Deleted";
	
	public static final String SEARCH_SORT_CLICK = "Search_Sort_Click";
	public static final String SEARCH_SCREEN_VIEW = "Search_Screen_view";
	
	public static final String SEARCH_OUTFITS = "Search_Outfits";
	public static final String SEARCH_PRODUCTS = "Search_Products";	
	
	public static final String OBP_NEW_PRESS = "OBP_New_Press";
	public static final String OBP_OPEN_PRESS = "OBP_Open_Press";
	public static final String OBP_DRAFT_PRESS = "OBP_Draft_Press";
	public static final String OBP_SEARCH_PRESS = "OBP_Search_Press";
	public static final String OBP_DISCOVER_CATEGORY_PRESS = "OBP_Discover_Category_Press";
	public static final String OBP_DISCOVER_CATEGORY_SELECTED = "OBP_Discover_Category_Selected";
	public static final String OBP_DISCOVER_TRENDING_PRESS = "OBP_Discover_Trending_Press";
	public static final String OBP_DISCOVER_MEN_PRESS = "OBP_Discover_Men_Press";
	public static final String OBP_DISCOVER_WOMEN_PRESS = "OBP_Discover_Women_Press";
	public static final String OBP_ADD_ITEM_PRESS = "OBP_Add_Item_Press";
	public static final String OBP_CANCEL_PRESS = "OBP_Cancel_Press";
	public static final String OBP_PUBLISH_PRESS = "OBP_Publish_Press";
	public static final String OBP_MENU_PRESS = "OBP_Menu_Press";
	
	//event parameter keys
	public static final String SCREEN_NAME = "Screen Name";
	/**
	 * These are keys in the MODUtils event maps; they mix spaced title case and snake_case, and
	 * reports group on the exact string.
	 */
	public static final String OUTFIT_ID = "Outfit ID";
	public static final String PRODUCT_ID = "Product ID";
	public static final String USER_CREATED = "user_created";
	public static final String USER_VIEWER = "user_viewer";
	/**
	 * The wow and unwow events put the user under different keys, chosen by isWowed in
	 * trackWowClick.
	 */
	public static final String USER_WOWED = "user_wow";
	public static final String USER_UNWOWED = "user_unwow";
	
	public static final String USER_SHARED = "user_shared";
	
	/**
	 * The follow and unfollow events each use their own pair of keys, chosen by isFollowed in
	 * trackFollowClick.
	 */
	public static final String USER_FOLLOWED = "user_followed";
	public static final String USER_FOLLOWER = "user_follower";
	public static final String USER_UNFOLLOWED = "user_unfollowed";
	public static final String USER_UNFOLLOWER = "user_unfollower";
	public static final String SESSION_TIME = "Session_time";
	public static final String SHARE_TYPE = "share_type";
	public static final String ITEM_CLICKED = "item_clicked";
	public static final String USER_CLICKED = "user_clicked";
	public static final String APP_VERSION = "App Version";
	/**
	 * The constant names differ from the values sent: USER_ID is sent as customer_id and
	 * OTHER_USER_ID as other_customer_id.
	 */
	public static final String USER_ID = "customer_id";
	public static final String OTHER_USER_ID = "other_customer_id";
	public static final String FRIEND_ID = "friend_id";
	public static final String WARDROBE_ID = "wardrobe_id";
	public static final String KEYWORD = "keyword";
	public static final String CATEGORY = "category";
	
	
	/**
	 * Title and body of the no-internet alert, and the label of the single button in every
	 * MODUtils alert.
	 */
	public static final String ERROR_MESSAGE_TEXT = "Error!";
	public static final String MESSAGE_OK_TEXT = "OK";
	public static final String NO_INTERNET_CONNECTION = "No Internet Connection.";
	
	//Flurry id
	public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
	
	//Flurry event constants
	public static final String FA_WOW = "MOD_WoW_Outfit";
	/**
	 * The FA_ names are fixed inside the dedicated track methods for wow, unwow, buy, outfit and
	 * product views, follow, unfollow and share, so callers cannot choose them.
	 */
	public static final String FA_UNWOW = "MOD_UnWoW_Outfit";
	public static final String FA_CLICKS_BUY= "MOD_Clicks_Buy";
	public static final String FA_OUTFIT_VIEW = "MOD_Views_Outfit";
	public static final String FA_PRODUCT_VIEW = "MOD_Views_Product";
	public static final String FA_FOLLOW_USER = "MOD_Follow_User";
	public static final String FA_UNFOLLOW_USER = "MOD_UnFollow_User";
	public static final String FA_OUTFIT_SHARE = "MOD_Share_Outfit";
	
}
