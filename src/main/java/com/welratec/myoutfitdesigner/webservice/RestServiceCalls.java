/*
 * Wraps each server endpoint of the outfit app in one method that builds a list of form fields,
 * hands it with an endpoint path and an expected result class to an inherited request helper, and
 * returns the parsed object. Callers reach the class through a lazily created shared instance, so
 * every call runs on the same object and shares whatever state the inherited base holds.
 * Structured inputs are turned into one JSON string with Gson or org.json and sent as a single
 * field. Responses that come back as arrays are passed to Utilities converters to become lists,
 * except a few that return the raw array.
 */
package com.welratec.myoutfitdesigner.webservice;

import com.google.gson.Gson;
import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.modutilities.wsdl.MODUtilsRestServiceCalls;
import com.welratec.myoutfitdesigner.bean.DiscoverSearchParams;
import com.welratec.myoutfitdesigner.bean.MODArchives;
import com.welratec.myoutfitdesigner.bean.MODCategory;
import com.welratec.myoutfitdesigner.bean.MODCommentList;
import com.welratec.myoutfitdesigner.bean.MODEditProfile;
import com.welratec.myoutfitdesigner.bean.MODFBInviteList;
import com.welratec.myoutfitdesigner.bean.MODInbox;
import com.welratec.myoutfitdesigner.bean.MODMessage;
import com.welratec.myoutfitdesigner.bean.MODNotification;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODOutfitComments;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.bean.MODProfile;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.bean.MODShopBanner;
import com.welratec.myoutfitdesigner.bean.MODSignIn;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.bean.MODUser;
import com.welratec.myoutfitdesigner.bean.MODWardrobe;
import com.welratec.myoutfitdesigner.bean.OutfitDesign;
import com.welratec.myoutfitdesigner.bean.OutfitDraft;
import com.welratec.myoutfitdesigner.bean.OutfitSaveResult;
import com.welratec.myoutfitdesigner.bean.OutfitTag;
import com.welratec.myoutfitdesigner.bean.ProductResult;
import com.welratec.myoutfitdesigner.bean.SearchFacets;
import com.welratec.myoutfitdesigner.bean.SmartFeed;
import com.welratec.myoutfitdesigner.loader.CheckVersionLoader;
import com.welratec.myoutfitdesigner.loader.CreateWardrobeLoader;
import com.welratec.myoutfitdesigner.loader.LogoutLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds no fields of its own beyond the shared instance, so all request and parsing behaviour comes
 * from the inherited getResponse, getResponseWithoutToken and getSmartResponse helpers.
 */
public class RestServiceCalls extends
		MODUtilsRestServiceCalls {
	/**
	 * Holds the single instance; it stays null until the first getInstance call and is then reused
	 * for the life of the process.
	 */
	private static RestServiceCalls restServiceCalls;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static RestServiceCalls getInstance() {
		if (restServiceCalls == null) {
			restServiceCalls = new RestServiceCalls();
		}
		return restServiceCalls;
	}

	/**
	 * Sends the whole sign-in bean as one "userdata" field holding its Gson JSON form, and uses
	 * the helper without a token.
	 */
	public MODRegistration registerUserInMOD(MODSignIn params) {
		String ACTION = "userapi/register";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		Gson gson = new Gson();
		// Gson writes each non-null field of the bean; fields left null are omitted from the JSON
		// by default.
		String json = gson.toJson(params);
		parameters.add(new BasicNameValuePair("userdata", json));
		return (MODRegistration) getResponseWithoutToken(
				MODRegistration.class, ACTION, parameters);
	}

	/**
	 * Login, like registration and the version check, goes through getResponseWithoutToken.
	 */
	public MODRegistration loginUser(String email, String password,
			String source) {
		String ACTION = "userapi/login";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("email", email));
		parameters.add(new BasicNameValuePair("password", password));
		parameters.add(new BasicNameValuePair("source", source));
		// Adds the device id from the app's preference cache, not from a caller argument.
		parameters.add(new BasicNameValuePair("device_id",
		 PreferenceCacher.getInstance().getDeviceID()));
		return (MODRegistration) getResponseWithoutToken(
				MODRegistration.class, ACTION, parameters);
	}

	/**
	 * Each of the first four arguments that is null is left out of the request entirely rather
	 * than sent as an empty value, so callers can pass null to skip a filter.
	 */
	public List<MODOutfit> listOutfits(String offset,
			String count, String type, String tag_id) {
		MODOutfit[] outfitArray;
		String ACTION = "outfitapi/list";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		if (offset != null)
			parameters.add(new BasicNameValuePair("offset", offset));
		if (count != null)
			parameters.add(new BasicNameValuePair("count", count));
		if (type != null)
			parameters.add(new BasicNameValuePair("type", type));
		if (tag_id != null)
			parameters.add(new BasicNameValuePair("tag_id", tag_id));
		// Boolean.toString(true) yields the literal "true", so tags are requested on every call
		// whatever the other arguments are.
		parameters.add(new BasicNameValuePair("showtags", Boolean.toString(true)));
		// The inherited helper parses into an array type, and the Utilities converter turns that
		// array into the List this method returns.
		outfitArray = (MODOutfit[]) getResponse(
				MODOutfit[].class, ACTION, parameters);
		return Utilities.getInstance().convertOutfitArrayToList(
				outfitArray);
	}

	/**
	 * Unlike listOutfits, this adds all three fields as given, with no null checks.
	 */
	public MODCommentList listComments(String outfit_id, String offset,
			String count) {
		String ACTION = "outfitapi/comments";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("outfitid", outfit_id));
		parameters.add(new BasicNameValuePair("offset", offset));
		parameters.add(new BasicNameValuePair("count", count));
		return (MODCommentList) getResponse(
				MODCommentList.class, ACTION, parameters);
	}

	public MODOutfit getOutfitDetails(String outfit_id, String customer_id) {
		String ACTION = "outfitapi/details";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("outfitid", outfit_id));
		parameters.add(new BasicNameValuePair("customer_id", customer_id));
		return (MODOutfit) getResponse(
				MODOutfit.class, ACTION, parameters);
	}

	/**
	 * The JSON result is parsed as MODOutfitComments, not the MODCommentList type that
	 * listComments returns.
	 */
	public MODOutfitComments postComment(String customer_id,
			String outfit_id, String comment) {
		String ACTION = "outfitapi/postcomment";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("outfitid", outfit_id));
		parameters.add(new BasicNameValuePair("comment", comment));
		return (MODOutfitComments) getResponse(
				MODOutfitComments.class, ACTION, parameters);
	}

	/**
	 * The action argument is passed through unchanged, so the caller picks what the server does
	 * with the outfit.
	 */
	public MODStatus makeWoW(String customer_id,
			String outfit_id, String action) {
		String ACTION = "outfitapi/wow";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("outfitid", outfit_id));
		parameters.add(new BasicNameValuePair("action", action));
		return (MODStatus) getResponse(
				MODStatus.class, ACTION, parameters);
	}

	public MODProduct getProductDetails(String product_id) {
		String ACTION = "outfitapi/productdetails";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("id", product_id));
		return (MODProduct) getResponse(
				MODProduct.class, ACTION, parameters);
	}

	/**
	 * Only the profile being viewed is sent, under the key "profile_user_id".
	 */
	public MODProfile getProfileDetails(String customer_id,
			String profile_customer_id) {
		String ACTION = "userapi/profile";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("profile_user_id",
				profile_customer_id));
		return (MODProfile) getResponse(MODProfile.class,
				ACTION, parameters);
	}

	/**
	 * Sends paging fields as plain form fields with no search criteria, while searchByKeyword uses
	 * the same endpoint and packs its fields into one JSON "criteria" field.
	 */
	public List<MODOutfit> searchOutfits(String customer_id,
			String offset, String count) {
		MODOutfit[] outfitArray;
		String ACTION = "outfitapi/search";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("offset", offset));
		parameters.add(new BasicNameValuePair("count", count));

		outfitArray = (MODOutfit[]) getResponse(
				MODOutfit[].class, ACTION, parameters);
		return Utilities.getInstance().convertOutfitArrayToList(
				outfitArray);
	}

	public List<MODOutfit> searchByKeyword(String customer_id,
			String offset, String count, String searchString) {
		MODOutfit[] outfitArray;
		String ACTION = "outfitapi/search";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

		// Builds the criteria object field by field. With offset "0", count "20" and keyword "red"
		// the field carries {"offset":"0","count":"20","keyword":"red"}, though key order in the
		// text is not fixed.
		JSONObject jsonObject = new JSONObject();
		try {
			// org.json removes a key when put is given a null value, so a null argument drops that
			// key from the criteria instead of writing a JSON null.
			jsonObject.put("offset", offset);
			jsonObject.put("count", count);
			jsonObject.put("keyword", searchString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		parameters
				.add(new BasicNameValuePair("criteria", jsonObject.toString()));

		outfitArray = (MODOutfit[]) getResponse(
				MODOutfit[].class, ACTION, parameters);
		return Utilities.getInstance().convertOutfitArrayToList(
				outfitArray);
	}

	/**
	 * The action value is forwarded as given; this method does not check it.
	 */
	public MODStatus followUser(String customer_id,
			String follow_customer_id, String action) {
		String ACTION = "userapi/follow";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("follow_user_id",
				follow_customer_id));
		parameters.add(new BasicNameValuePair("action", action));
		return (MODStatus) getResponse(
				MODStatus.class, ACTION, parameters);
	}

	/**
	 * Requests tags alongside the outfits, as listOutfits does, using the same literal "true".
	 */
	public List<MODOutfit> fetchWardrobeOutfits(
			String customer_id, String wardrobe_id) {
		MODOutfit[] outfitArray;
		String ACTION = "userapi/wardrobeoutfits";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("wardrobe_id", wardrobe_id));
		parameters.add(new BasicNameValuePair("showtags", Boolean.toString(true)));
		outfitArray = (MODOutfit[]) getResponse(
				MODOutfit[].class, ACTION, parameters);
		return Utilities.getInstance().convertOutfitArrayToList(
				outfitArray);
	}

	/**
	 * Parses the reply into the nested Status type of CreateWardrobeLoader instead of MODStatus.
	 */
	public CreateWardrobeLoader.Status createWardrobe(String customer_id,
			String wardrobe_name) {
		String ACTION = "userapi/createwardrobe";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("wardrobe_name", wardrobe_name));
		return (CreateWardrobeLoader.Status) getResponse(CreateWardrobeLoader.Status.class,
				ACTION, parameters);
	}

	/**
	 * Uses the customerapi/index path and, unlike the userapi wardrobe calls, sends customer_id as
	 * an explicit field.
	 */
	public MODStatus addOutfitToWardrobe(
			String customer_id, String outfit_id, String wardrobe_id) {
		String ACTION = "customerapi/index/addtowardrobe";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("customer_id", customer_id));
		parameters.add(new BasicNameValuePair("outfit_id", outfit_id));
		parameters.add(new BasicNameValuePair("wardrobe_id", wardrobe_id));
		return (MODStatus) getResponse(
				MODStatus.class, ACTION, parameters);
	}

	/**
	 * Sends the same three fields as addOutfitToWardrobe; only the endpoint path differs.
	 */
	public MODStatus removeOutfitFromWardrobe(
			String customer_id, String outfit_id, String wardrobe_id) {
		String ACTION = "customerapi/index/removefromwardrobe";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("customer_id", customer_id));
		parameters.add(new BasicNameValuePair("outfit_id", outfit_id));
		parameters.add(new BasicNameValuePair("wardrobe_id", wardrobe_id));
		return (MODStatus) getResponse(
				MODStatus.class, ACTION, parameters);
	}

	public MODStatus removeWardrobe(String customer_id,
			String wardrobe_id) {
		String ACTION = "userapi/removewardrobe";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("wardrobe_id", wardrobe_id));
		return (MODStatus) getResponse(
				MODStatus.class, ACTION, parameters);
	}

	/**
	 * The argument order is name then id, and the fields are added in that order under
	 * "wardrobe_name" and "wardrobe_id".
	 */
	public MODStatus renameWardrobe(String customer_id,
			String wardrobe_name, String wardrobe_id) {
		String ACTION = "userapi/editwardrobe";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("wardrobe_name", wardrobe_name));
		parameters.add(new BasicNameValuePair("wardrobe_id", wardrobe_id));
		return (MODStatus) getResponse(
				MODStatus.class, ACTION, parameters);
	}

	/**
	 * Passes the parsed array to convertNotificationArrayToList, which produces the returned list.
	 */
	public List<MODNotification> fetchNotifications(
			String customer_id, String offset, String count) {
		MODNotification[] notification_array;
		String ACTION = "userapi/notificationlist";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("offset", offset));
		parameters.add(new BasicNameValuePair("count", count));

		notification_array = (MODNotification[]) getResponse(
				MODNotification[].class, ACTION, parameters);
		return Utilities.getInstance().convertNotificationArrayToList(
				notification_array);
	}

	/**
	 * Sends an empty field list, so the count comes back in a MODStatus.
	 */
	public MODStatus fetchNotificationCount(
			String customer_id) {
		String ACTION = "userapi/notificationcount";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		return (MODStatus) getResponse(
				MODStatus.class, ACTION, parameters);
	}

	/**
	 * Marks one notification, identified only by the id field.
	 */
	public MODStatus markNotificationAsRead(
			String notification_id) {
		String ACTION = "userapi/markasread";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("notification_id",
				notification_id));
		return (MODStatus) getResponse(
				MODStatus.class, ACTION, parameters);
	}

	/**
	 * The outfit id is sent under "outfit_id" here, while the listing and posting calls use
	 * "outfitid".
	 */
	public MODStatus editComment(String customer_id,
			String comment_id, String comment, String outfit_id) {
		String ACTION = "outfitapi/editcomment";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("comment_id", comment_id));
		parameters.add(new BasicNameValuePair("comment", comment));
		parameters.add(new BasicNameValuePair("outfit_id", outfit_id));
		return (MODStatus) getResponse(
				MODStatus.class, ACTION, parameters);
	}

	public MODStatus deleteComment(String customer_id,
			String comment_id, String outfit_id) {
		String ACTION = "outfitapi/deletecomment";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("comment_id", comment_id));
		parameters.add(new BasicNameValuePair("outfit_id", outfit_id));
		return (MODStatus) getResponse(
				MODStatus.class, ACTION, parameters);
	}

	/**
	 * Sends only the comment id.
	 */
	public MODStatus reportAbuse(String customer_id,
			String comment_id) {

		String ACTION = "outfitapi/reportabusecomment";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("comment_id", comment_id));
		return (MODStatus) getResponse(
				MODStatus.class, ACTION, parameters);
	}

	/**
	 * Sends an empty field list and converts the parsed inbox array with convertInboxArrayToList.
	 */
	public List<MODInbox> fetchAllMsgs(String customer_id) {
		MODInbox[] inbox_array;
		String ACTION = "messages/list";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

		inbox_array = (MODInbox[]) getResponse( MODInbox[].class,
				ACTION, parameters);
		return Utilities.getInstance().convertInboxArrayToList(
				inbox_array);
	}

	/**
	 * The conversation partner goes under "to_customer_id"; the paging fields are added without
	 * null checks.
	 */
	public List<MODMessage> fetchAllMsgstoUser(String customer_id,
			String to_customer_id, String offset, String count) {

		MODMessage[] message_array;
		String ACTION = "messages/messages";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("to_customer_id", to_customer_id));
		parameters.add(new BasicNameValuePair("offset", offset));
		parameters.add(new BasicNameValuePair("count", count));

		message_array = (MODMessage[]) getResponse(
				MODMessage[].class, ACTION, parameters);
		return Utilities.getInstance().convertMessageArrayToList(
				message_array);
	}

	/**
	 * Uses the customerapi/inbox path and sends the customer id explicitly, unlike the messages/
	 * endpoints.
	 */
	public MODStatus markMessageAsRead(String customer_id,
			String message_id) {
		String ACTION = "customerapi/inbox/setasread";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("customer_id", customer_id));
		parameters.add(new BasicNameValuePair("message_id", message_id));

		return (MODStatus) getResponse(MODStatus.class,
				ACTION, parameters);
	}

	/**
	 * Sends only the other user's id as "from_customer_id".
	 */
	public MODStatus markAllMessageOfUserAsRead(String customer_id, String from_customer_id) {
		String ACTION = "messages/setasreadall";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("from_customer_id", from_customer_id));
		return (MODStatus) getResponse(MODStatus.class,
				ACTION, parameters);
	}

	public MODStatus markAllMessageOfUserAsUnRead(String customer_id, String from_customer_id) {
		// Not implemented; always returns null.
		return null;
	}

	/**
	 * Here the caller's customer_id is sent as "from_customer_id", along with recipient and text.
	 */
	public MODStatus sendMessage(String customer_id, String to_customer_id, String message) {
		String ACTION = "messages/sendmessage";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("from_customer_id", customer_id));
		parameters.add(new BasicNameValuePair("to_customer_id", to_customer_id));
		parameters.add(new BasicNameValuePair("message", message));
		return (MODStatus) getResponse(MODStatus.class,
				ACTION, parameters);
	}

	/**
	 * Sends only the target under "block_user_id".
	 */
	public MODStatus blockUser(String customer_id, String block_customer_id) {
		String ACTION = "messages/blockuser";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("block_user_id", block_customer_id));
		return (MODStatus) getResponse(MODStatus.class, ACTION, parameters);
	}

	/**
	 * Sends the caller's id as well as the target under "unblock_user_id".
	 */
	public MODStatus unBlockUser(String customer_id, String unblock_customer_id) {
		String ACTION = "messages/unblockuser";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("customer_id", customer_id));
		parameters.add(new BasicNameValuePair("unblock_user_id", unblock_customer_id));
		return (MODStatus) getResponse(MODStatus.class, ACTION, parameters);
	}

	/**
	 * Casts the parsed result to MODUser[] and hands it to convertMODUserArrayToList in the same
	 * expression.
	 */
	public List<MODUser> searchUser(String searchkey) {
		String ACTION = "userapi/searchusers";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("searchkey", searchkey));
		return Utilities.getInstance().convertMODUserArrayToList(
				(MODUser[]) getResponse(MODUser[].class, ACTION, parameters));
	}

	/**
	 * Uses the getResponse overload that takes no field list and returns the parsed array as is,
	 * with no list conversion.
	 */
	public MODCategory[] getCategories() {
		String ACTION = "productapi/discovercategories";
		return (MODCategory[]) getResponse(
				MODCategory[].class, ACTION);
	}

	/**
	 * Pages through the followers of profile_customer_id using the offset and count fields.
	 */
	public List<MODUser> followersList(String customer_id,
			String profile_customer_id, String offset, String count) {

		String ACTION = "userapi/followers";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("profile_user_id",
				profile_customer_id));
		parameters.add(new BasicNameValuePair("offset", offset));
		parameters.add(new BasicNameValuePair("count", count));
		return Utilities.getInstance().convertMODUserArrayToList(
				(MODUser[]) getResponse(MODUser[].class, ACTION, parameters));
	}

	/**
	 * Same fields as followersList, sent to the following endpoint.
	 */
	public List<MODUser> followingList(String customer_id,
			String profile_customer_id, String offset, String count) {

		String ACTION = "userapi/following";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("profile_user_id",
				profile_customer_id));
		parameters.add(new BasicNameValuePair("offset", offset));
		parameters.add(new BasicNameValuePair("count", count));
		return Utilities.getInstance().convertMODUserArrayToList(
				(MODUser[]) getResponse(MODUser[].class, ACTION, parameters));
	}

	/**
	 * Serializes the discover search bean with Gson into one "criteria" field and adds the literal
	 * platform tag "ANDROID" as "source".
	 */
	public ProductResult getProducts(DiscoverSearchParams params) {
		String ACTION = "productapi/searchproductsnew";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		Gson gson = new Gson();
		String json = gson.toJson(params);
		parameters.add(new BasicNameValuePair("criteria", json));
		parameters.add(new BasicNameValuePair("source", "ANDROID"));
		return (ProductResult) getResponse(
				ProductResult.class, ACTION, parameters);
	}

	/**
	 * The gender argument is sent under the key "category".
	 */
	public ArrayList<MODProduct> getTrendingProducts(String gender) {
		String ACTION = "productapi/trendingproducts";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("category", gender));
		return Utilities.getInstance().convertProductArrayToList(
				(MODProduct[]) getResponse(MODProduct[].class, ACTION, parameters));
	}

	/**
	 * The whole outfit design travels as Gson JSON in a field named "saveData".
	 */
	public OutfitSaveResult saveOutfit(OutfitDesign params) {
		String ACTION = "outfitapi/saveoutfit";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		Gson gson = new Gson();
		String json = gson.toJson(params);
		parameters.add(new BasicNameValuePair("saveData", json));
		return (OutfitSaveResult) getResponse(OutfitSaveResult.class,
				ACTION, parameters);
	}

	/**
	 * Unlike getTrendingProducts, the gender argument here is sent under the key "gender".
	 */
	public ArrayList<MODProduct> getNewArrivals(String gender) {
		String ACTION = "productapi/newarrivals";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("gender", gender));
		return Utilities.getInstance().convertProductArrayToList(
				(MODProduct[]) getResponse(MODProduct[].class, ACTION, parameters));
	}

	/**
	 * Takes the customer id from the preference cache and sends device_type under the key
	 * "source".
	 */
	public MODStatus registerDeviceForPush(String device_id,
			String token, String device_type) {
		String ACTION = "userapi/registerpushnotification";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("customer_id", PreferenceCacher
				.getInstance().getCustomerId()));
		parameters.add(new BasicNameValuePair("device_id", device_id));
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("source", device_type));
		return (MODStatus) getResponse(MODStatus.class,
				ACTION, parameters);
	}

	/**
	 * Posts the device id to the logout endpoint and parses the reply into the nested Status type
	 * of LogoutLoader.
	 */
	public LogoutLoader.Status deRegisterDeviceForPush(String device_id) {
		String ACTION = "userapi/logout";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("device_id", device_id));
		return (LogoutLoader.Status) getResponse(LogoutLoader.Status.class,
				ACTION, parameters);
	}

	/**
	 * Reads the customer id from the preference cache and tags the request with the literal source
	 * "ANDROID".
	 */
	public OutfitDraft[] getDrafts() {
		String ACTION = "outfitapi/draftoutfits";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("user_id", PreferenceCacher
				.getInstance().getCustomerId()));
		parameters.add(new BasicNameValuePair("source", "ANDROID"));
		return (OutfitDraft[]) getResponse(OutfitDraft[].class,
				ACTION, parameters);
	}

	/**
	 * Uses the overload with no field list and returns the raw tag array.
	 */
	public OutfitTag[] getTags() {
		String ACTION = "outfitapi/gettags";
		return (OutfitTag[]) getResponse(
				OutfitTag[].class, ACTION);
	}

	/**
	 * Sends an empty field list and converts the parsed wardrobe array with
	 * convertWardrobeArrayToList.
	 */
	public ArrayList<MODWardrobe> getWardrobes() {
		String ACTION = "outfitapi/getwardrobes";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		return Utilities.getInstance().convertWardrobeArrayToList(
				(MODWardrobe[]) getResponse(MODWardrobe[].class, ACTION, parameters));
	}

	/**
	 * The image string goes out unchanged as "imagedata"; any encoding is up to the caller.
	 */
	public MODStatus changeProfilePic(String image) {
		String ACTION = "userapi/profileimageupload";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("imagedata", image));
		return (MODStatus) getResponse(MODStatus.class, ACTION, parameters);
	}

	/**
	 * Sends an empty field list; the endpoint alone selects the action.
	 */
	public MODStatus deleteProfilePic() {
		String ACTION = "userapi/deleteprofileimage";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		return (MODStatus) getResponse(MODStatus.class, ACTION, parameters);
	}

	/**
	 * Same shape as changeProfilePic, sent to the cover image endpoint.
	 */
	public MODStatus changeCoverPic(String image) {
		String ACTION = "userapi/coverimageupload";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("imagedata", image));
		return (MODStatus) getResponse(MODStatus.class, ACTION, parameters);
	}

	public MODStatus deleteCoverPic() {
		String ACTION = "userapi/deletecoverimage";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		return (MODStatus) getResponse(MODStatus.class, ACTION, parameters);
	}

	/**
	 * Sends the gender argument and parses the reply into one MODShopBanner object.
	 */
	public MODShopBanner fetchShopBanner(String gender) {
		String ACTION = "productapi/shopbanner";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("gender", gender));
		return (MODShopBanner) getResponse(
				MODShopBanner.class, ACTION, parameters);
	}

	/**
	 * Expects a plain JSON array of strings from the server.
	 */
	public ArrayList<String> getAlternateProductImages(String product_number) {
		String ACTION = "outfitapi/alternateimages";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("product_number", product_number));
		String[] result = (String[]) getResponse(String[].class, ACTION,
				parameters);
		// A null result gives an empty list. Otherwise the fixed-size Arrays.asList view is copied
		// into a new ArrayList, so the caller gets a list it can add to.
		return (result != null ? new ArrayList<String>(Arrays.asList(result))
				: new ArrayList<String>());
	}

	/**
	 * Sends the product number and the base64 image text as two separate fields.
	 */
	public MODStatus uploadAlternateProductImage(String base64,
			String product_number) {
		String ACTION = "outfitapi/alternateimageupload";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("product_number", product_number));
		parameters.add(new BasicNameValuePair("imagedata", base64));
		return (MODStatus) getResponse(MODStatus.class, ACTION, parameters);
	}

	/**
	 * Serializes the profile edit bean with Gson into one "profile_data" field.
	 */
	public MODStatus editProfile(MODEditProfile params) {
		String ACTION = "userapi/updateprofile";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		Gson gson = new Gson();
		String json = gson.toJson(params);
		parameters.add(new BasicNameValuePair("profile_data", json));
		return (MODStatus) getResponse(MODStatus.class,
				ACTION, parameters);
	}

	/**
	 * Sends the app code from the shared utilities preference cache as decimal text, so a code of
	 * 42 goes out as "42", together with the literal device "ANDROID".
	 */
	public CheckVersionLoader.Result checkVersion() {
		String ACTION = "userapi/versioncheck";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("device", "ANDROID"));
		parameters.add(new BasicNameValuePair("version", 
				Integer.toString(MODUtilsPreferenceCacher.getInstance()
						.getAppCode())));
		return (CheckVersionLoader.Result) getResponseWithoutToken(CheckVersionLoader.Result.class, ACTION, parameters);
	}

	/**
	 * Sends an empty field list, so the id argument does not reach the request.
	 */
	public List<MODArchives> getArchive(String id) {
		String ACTION = "outfitapi/getarchive";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		return Utilities.getInstance().convertArchiveArrayToList(
				(MODArchives[]) getResponse(MODArchives[].class, ACTION, parameters));
	}
	
	/**
	 * Uses the overload with no field list and returns a single facets object.
	 */
	public SearchFacets getSearchFacets() {
		String ACTION = "productapi/getsearchfacets";
		return (SearchFacets) getResponse(SearchFacets.class, ACTION);
	}

	/**
	 * Sends an empty field list to the reset endpoint.
	 */
	public MODStatus resetNotificationCount() {
		String ACTION = "userapi/resetnotificationcount";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		return (MODStatus) getResponse(MODStatus.class, ACTION, parameters);
	}

	/**
	 * The count argument is sent under the key "limit", not "count", next to the token and offset.
	 */
	public MODFBInviteList fbFriendInviteList(String fbAccessToken, String offset, String count) {
		String ACTION = "userapi/friendsusingmod";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("fb_access_token", fbAccessToken));
		parameters.add(new BasicNameValuePair("offset", offset));
		parameters.add(new BasicNameValuePair("limit", count));
		return (MODFBInviteList) getResponse(MODFBInviteList.class, ACTION, parameters);
	}
	
	/**
	 * Always sends the customer id from the preference cache, then adds each non-null argument.
	 * The offset goes under the key "start", so offset "10" and count "20" become start=10 and
	 * count=20.
	 */
	public List<MODOutfit> getSmartFeed(String offset, String count, String type) {
		MODOutfit[] outfitArray;
		String ACTION = "feed/outfit";
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("user_id", PreferenceCacher
				.getInstance().getCustomerId()));
		if (offset != null)
			parameters.add(new BasicNameValuePair("start", offset));
		if (count != null)
			parameters.add(new BasicNameValuePair("count", count));
		if (type != null)
			parameters.add(new BasicNameValuePair("type", type));
		// Goes through getSmartResponse, not getResponse. The SmartFeed[] result can be stored in
		// a MODOutfit[] variable only because SmartFeed is a subtype of MODOutfit, and Java arrays
		// are covariant.
		outfitArray = (SmartFeed[]) getSmartResponse(
				SmartFeed[].class, ACTION, parameters);
		// Reuses the general outfit converter, so the caller gets a List of MODOutfit whose
		// elements are SmartFeed objects.
		return Utilities.getInstance().convertOutfitArrayToList(
				outfitArray);
	}

}
