/*
 * Gathers the app's shared helpers: screen measuring, image cache setup and circular cropping,
 * validation feedback on form fields, array-to-list conversion for the server beans, photo pick
 * and crop intents, device registration, outfit sharing, buy-button handlers, reward prompts and
 * analytics events. Most methods keep no state of their own. They read or write the user's cached
 * profile through the PreferenceCacher singletons, and the stored customer id links registration,
 * tracking and sharing. The only instance state is the cached screen size and one FacebookHandler,
 * which the two inner AsyncTask subclasses share. Many methods cast the given Context to Activity
 * or FragmentActivity, so they must be called with one.
 */
package com.welratec.myoutfitdesigner.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.flurry.android.FlurryAgent;
import com.welratec.modutilities.MODUtils;
import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.RegisterService;
import com.welratec.myoutfitdesigner.activity.ProductDetailsActivity;
import com.welratec.myoutfitdesigner.activity.WebViewActivity;
import com.welratec.myoutfitdesigner.bean.DiscoverSearchParams;
import com.welratec.myoutfitdesigner.bean.MODArchives;
import com.welratec.myoutfitdesigner.bean.MODFBFriends;
import com.welratec.myoutfitdesigner.bean.MODFacebookUser;
import com.welratec.myoutfitdesigner.bean.MODInbox;
import com.welratec.myoutfitdesigner.bean.MODMessage;
import com.welratec.myoutfitdesigner.bean.MODNotification;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODOutfitComments;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.bean.MODUser;
import com.welratec.myoutfitdesigner.bean.MODWardrobe;
import com.welratec.myoutfitdesigner.bean.OutfitTag;
import com.welratec.myoutfitdesigner.bean.SmartFeed;
import com.welratec.myoutfitdesigner.dialog.BuyOutfitDialog;
import com.welratec.myoutfitdesigner.dialog.PinItDialog;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.AsyncTask;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageCache;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageWorker;
import com.welratec.myoutfitdesigner.loader.ImageLoader;
import com.welratec.myoutfitdesigner.view.EditTextWithValidation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Poptart;

public class Utilities {

	/**
	 * Zero means not yet measured. Whichever size getter runs first fills both fields at once.
	 */
	private int screen_height = 0;
	private int screen_width = 0;
	// Create FacebookHandler object
	private FacebookHandler facebookHandler = new FacebookHandler();

	/**
	 * Returns a new instance of this class
	 * 
	 * @return new instance
	 */
	public static Utilities getInstance() {
		// There is no singleton here. Each call returns a new object with an empty screen-size
		// cache and its own FacebookHandler, so the cache lasts only as long as the object the
		// caller keeps.
		return new Utilities();
	}

	/**
	 * Returns the device's width
	 * 
	 * @return screen width in pixels
	 */
	public int getScreenWidth(Context ctx) {
		// The first call measures the display through the Activity's window manager and stores
		// both width and height. A later getScreenHeight on the same object then skips the lookup.
		// ctx must be an Activity, or the cast throws ClassCastException.
		if (screen_width == 0) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity) ctx).getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			screen_height = displayMetrics.heightPixels;
			screen_width = displayMetrics.widthPixels;
			return screen_width;
		} else {
			return screen_width;
		}
	}

	/**
	 * Works like getScreenWidth: a zero height triggers one measurement, and that measurement
	 * fills both fields.
	 */
	public int getScreenHeight(Context ctx) {
		if (screen_height == 0) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity) ctx).getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			screen_width = displayMetrics.widthPixels;
			screen_height = displayMetrics.heightPixels;
			return screen_height;
		} else {
			return screen_height;
		}
	}

	/**
	 * Builds an ImageFetcher whose cache is named by the thumbs string resource. dimen goes
	 * straight to the fetcher's constructor. mContext must be a FragmentActivity, because the
	 * cache is attached through its support fragment manager.
	 */
	public ImageFetcher getImageCacheDetails(Context mContext, int dimen) {

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext, mContext
				.getResources().getString(R.string.thumbs));
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory

		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously
		ImageFetcher mImageFetcher = new ImageFetcher(mContext, dimen);
		mImageFetcher.addImageCache(
				((FragmentActivity) mContext).getSupportFragmentManager(),
				cacheParams);
		mImageFetcher.setImageFadeIn(false);

		return mImageFetcher;
	}

	/*
	 * ################ Image ### ##################
	 */
	public Bitmap getCircleBitmap(Bitmap input, int w, int h) {
		// Returns a new w by h bitmap holding input cut to a circle of radius w/2 centred in the
		// output. input is drawn unscaled from the top-left, so it should already be w by h. With
		// w=100 and h=80 the radius is 50 around (50,40), so the circle is cut off at the top and
		// bottom edges.
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();

		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent, so the corners outside the circle stay
		// transparent in the result.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.parseColor("#424242"));

		paint.setStyle(Paint.Style.FILL);

		canvas.drawCircle(w / 2, h / 2, w / 2, paint);

		// SRC_IN keeps input pixels only where the canvas already has coverage, which is inside
		// the circle drawn above. The paint colour therefore only decides the circle's shape, not
		// the output colours.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(input, 0, 0, paint);

		return output;
	}

	/**
	 * Check if the input value is of email address format.
	 * 
	 * @param
	 * @return true if the input value is of email address format
	 */
	public boolean isValidEmail(String email) {

		// A null email is rejected here, because Pattern.matcher throws on null.
		if (email == null) {
			return false;
		}

		// matches() requires the whole string to fit the platform email pattern, so leading or
		// trailing spaces make it fail.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();

	}

	/**
	 * Check if the input value is more than 7 characters.
	 * 
	 * @param userName
	 * @return true if the user name is more than 7 characters
	 */
	public boolean isValidUserName(String userName) {
		// A 7-character name such as "abcdefg" fails and an 8-character name such as "abcdefgh"
		// passes. Null returns false instead of throwing.
		if (userName == null || userName.length() <= 7) {
			return false;
		}
		return true;
	}

	/**
	 * Check if the input value is more than 7 characters.
	 * 
	 * @param password
	 * @return true if the password is more than 7 characters
	 */
	public boolean isValidPassword(String password) {
		// Applies the same length rule as isValidUserName, with no checks on which characters are
		// used.
		if (password == null || password.length() <= 7) {
			return false;
		}
		return true;
	}

	/**
	 * duration is passed straight to Toast, so callers give Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public void showToastInCenter(Context context, String toastMsg, int duration) {
		Toast toast = Toast.makeText(context, toastMsg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Marks the field invalid by setting the close icon, the popup text and the flag that lets the
	 * field show its popup. showSuccessIcon clears that flag again.
	 */
	public void showPopUpText(EditTextWithValidation editText,
			String popUpString) {
		editText.setIconRes(R.drawable.ic_close);
		editText.setIconVisivility(View.VISIBLE);
		editText.setPopUpText(popUpString);
		editText.setPopUpToBeShown(true);
	}

	/**
	 * Sets the tick icon and turns the popup flag off. The earlier popup text stays stored but is
	 * no longer set to be shown.
	 */
	public void showSuccessIcon(EditTextWithValidation editText) {
		editText.setIconRes(R.drawable.ic_tick);
		editText.setIconVisivility(View.VISIBLE);
		editText.setPopUpToBeShown(false);
	}

	/**
	 * Only toggles icon visibility and the mandatory-field popup. It never sets the icon resource,
	 * so the icon shown is whichever one showPopUpText or showSuccessIcon set last.
	 */
	public void showEmptyField(EditTextWithValidation txtField) {
		if (txtField.getText() == null || "".equals(txtField.getText())) {
			txtField.setIconVisivility(View.VISIBLE);
			txtField.setPopUpText("Field is mandatory");
			txtField.setPopUpToBeShown(true);
		} else {
			txtField.setIconVisivility(View.GONE);
		}
	}

	/**
	 * Assigns the field's single listener slot and replaces any listener set before. Every text
	 * change then reruns the empty-field check on this same field.
	 */
	public void setTextWatcher(final EditTextWithValidation editText) {
		editText.afterTextChangedListener = new EditTextWithValidation.AfterTextChangedListener() {

			@Override
			public void afterTextChanged() {
				showEmptyField(editText);
			}
		};
	}

	/**
	 * converts MODOutfit[] to a list
	 * 
	 * @param array
	 */
	public List<MODOutfit> convertOutfitArrayToList(MODOutfit[] array) {
		// Copies elements in array order and keeps null elements. A null array gives an empty,
		// modifiable list rather than null.
		List<MODOutfit> list = new ArrayList<MODOutfit>();
		if (array != null) {
			for (MODOutfit outfit : array) {

				if (list != null) {
					list.add(outfit);
				}
			}
		}
		return list;
	}

	public List<MODOutfitComments> convertCommentArrayToList(
			MODOutfitComments[] array) {
		// Follows the same copy rule as convertOutfitArrayToList.
		List<MODOutfitComments> list = new ArrayList<MODOutfitComments>();
		if (array != null) {
			for (MODOutfitComments comment : array) {

				if (list != null) {
					list.add(comment);
				}
			}
		}
		return list;
	}

	public List<MODNotification> convertNotificationArrayToList(
			MODNotification[] array) {
		// Follows the same copy rule: order is kept, and a null array gives an empty list.
		List<MODNotification> list = new ArrayList<MODNotification>();
		if (array != null) {
			for (MODNotification notification : array) {

				if (list != null) {
					list.add(notification);
				}
			}
		}
		return list;
	}

	public ArrayList<MODProduct> convertProductArrayToList(MODProduct[] array) {
		// Follows the same copy rule, but the declared return type is the concrete ArrayList.
		ArrayList<MODProduct> list = new ArrayList<MODProduct>();
		if (array != null) {
			for (MODProduct product : array) {

				if (list != null) {
					list.add(product);
				}
			}
		}
		return list;
	}

	public ArrayList<MODWardrobe> convertWardrobeArrayToList(
			MODWardrobe[] array) {
		// Follows the same copy rule and also returns a concrete ArrayList.
		ArrayList<MODWardrobe> list = new ArrayList<MODWardrobe>();
		if (array != null) {
			for (MODWardrobe item : array) {

				if (list != null) {
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * Converts the array to List
	 * 
	 * @param array
	 * @return
	 */
	public List<MODArchives> convertArchiveArrayToList(MODArchives[] array) {
		// Follows the same copy rule as the other array converters.
		List<MODArchives> list = new ArrayList<MODArchives>();
		if (array != null) {
			for (MODArchives archive : array) {

				if (list != null) {
					list.add(archive);
				}
			}
		}
		return list;
	}

	public void cropImageFromGallery(Activity activity, boolean isCover) {
		try {
			// The activity's onActivityResult receives the request code CROP_FROM_GALLERY and must
			// handle it. If no gallery app exists, the user gets a long toast instead of a crash.
			Intent intent = SelectPhoto.getInstance(activity)
					.getCropImageFromGalleryIntent(isCover, false);
			activity.startActivityForResult(intent, SelectPhoto.CROP_FROM_GALLERY);
		} catch (ActivityNotFoundException anfe) {
			Toast toast = Toast.makeText(activity,
					activity.getResources()
							.getString(R.string.photo_picker_not_found),
					Toast.LENGTH_LONG);
			toast.show();
		}
	}

	public void chooseImageFromCamera(Activity activity) {
		try {
			// The result comes back under PICK_FROM_CAMERA. A missing camera app is reported with
			// a long toast.
			Intent intent = SelectPhoto.getInstance(activity)
					.chooseImageFromCameraIntent(false);
			activity.startActivityForResult(intent, SelectPhoto.PICK_FROM_CAMERA);
		} catch (ActivityNotFoundException anfe) {
			Toast toast = Toast.makeText(activity,
					activity.getResources().getString(R.string.camera_not_found),
					Toast.LENGTH_LONG);
			toast.show();
		}
	}

	public void cropImageFromCamera(Activity activity, boolean isCoverPic,
			boolean isPNG) {
		// Unlike the two methods above, this one detects a missing crop app from a null intent
		// rather than an exception, and shows a short toast.
		Intent intent = SelectPhoto.getInstance(activity)
				.cropImageFromCameraIntent(isCoverPic, isPNG);
		if (intent == null) {
			Toast toast = Toast.makeText(activity,
					activity.getResources()
							.getString(R.string.image_crop_app_not_found),
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			activity.startActivityForResult(intent, SelectPhoto.CROP_FROM_CAMERA);
		}
	}

	public String getPath(Uri uri, Activity activity) {
		String ret = "";
		try {
			String[] projection = { MediaColumns.DATA };
			// managedQuery leaves the cursor to the activity's lifecycle, so it is not closed
			// here.
			@SuppressWarnings("deprecation")
			Cursor cursor = activity.managedQuery(uri, projection, null, null,
					null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaColumns.DATA);
			// With no rows, moveToFirst fails and getString throws, which lands in the fallback.
			cursor.moveToFirst();
			ret = cursor.getString(column_index);
		} catch (Exception e) {
			ret = uri.getPath();
		}
		return ret;
	}

	/**
	 * converts MODInbox[] to a list
	 * 
	 * @param array
	 */
	public List<MODInbox> convertInboxArrayToList(MODInbox[] array) {
		// Follows the same copy rule as the other array converters.
		List<MODInbox> list = new ArrayList<MODInbox>();
		if (array != null) {
			for (MODInbox inbox : array) {

				if (list != null) {
					list.add(inbox);
				}
			}
		}
		return list;
	}

	/**
	 * converts MODMessage[] to a list
	 * 
	 * @param array
	 */
	public List<MODMessage> convertMessageArrayToList(MODMessage[] array) {
		// Follows the same copy rule as the other array converters.
		List<MODMessage> list = new ArrayList<MODMessage>();
		if (array != null) {
			for (MODMessage message : array) {

				if (list != null) {
					list.add(message);
				}
			}
		}
		return list;
	}

	/**
	 * converts MODUser[] to a list
	 * 
	 * @param array
	 */
	public List<MODUser> convertMODUserArrayToList(MODUser[] array) {
		// Follows the same copy rule as the other array converters.
		List<MODUser> list = new ArrayList<MODUser>();
		if (array != null) {
			for (MODUser user : array) {

				if (list != null) {
					list.add(user);
				}
			}
		}
		return list;
	}

	/**
	 * converts MODFBFriends[] to a list
	 * 
	 * @param array
	 */
	public List<MODFBFriends> convertMODUserArrayToFBList(MODFBFriends[] array) {
		// Despite its name, this takes and returns Facebook friend beans, copied with the same
		// rule.
		List<MODFBFriends> list = new ArrayList<MODFBFriends>();
		if (array != null) {
			for (MODFBFriends friend : array) {

				if (list != null) {
					list.add(friend);
				}
			}
		}
		return list;
	}

	public void setInitialProfileData(MODRegistration registration,
			Context mContext) {
		// Caches the user's id, display name, profile images and server token before registration
		// starts. The name is first name, a space, then last name, so "A" and "B" are stored as "A
		// B".
		PreferenceCacher.getInstance().setCustomerId(
				registration.getCustomer_id());
		PreferenceCacher.getInstance()
				.setCustomerName(
						registration.getFirst_name() + " "
								+ registration.getLast_name());
		PreferenceCacher.getInstance().setCustomerProfileImage(
				registration.getProfile_image());
		PreferenceCacher.getInstance().setCustomerProfileSmallImage(
				registration.getProfile_small_image());
		MODUtilsPreferenceCacher.getInstance().setToken(
				registration.getMra_token());

		 initializeRegistration(mContext);
	}

	/*
	 *	#### Start the device registration service on a background thread ##### 
	 */
	
	public void initializeRegistration(final Context mContext) {

		// The thread only issues startService. mContext must be an Activity for
		// registerUserDevice's cast.
		Thread t = new Thread(new Runnable() {
			public void run() {
				registerUserDevice(mContext);
			}
		});
		t.start();
	}

	public void registerUserDevice(Context mContext) {

		// The Intent is built from the application context, but the service is started through the
		// Activity cast, so a non-Activity Context throws ClassCastException.
		Intent i = new Intent(mContext.getApplicationContext(),
				RegisterService.class);
		((Activity) mContext).startService(i);
	}

	public String getDeviceId(Context mContext) {

		// The id is looked up only while the cache is empty. Later calls return the stored value
		// without querying telephony.
		if (PreferenceCacher.getInstance().getDeviceID() == null) {
			TelephonyManager telephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			String deviceid = telephonyManager.getDeviceId();
			// When telephony gives no id, the Settings.Secure ANDROID_ID is stored instead.
			if (deviceid == null) {
				String android_id = Settings.Secure.getString(
						mContext.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				PreferenceCacher.getInstance().setDeviceID(android_id);
			} else {
				PreferenceCacher.getInstance().setDeviceID(deviceid);
			}
		}
		return PreferenceCacher.getInstance().getDeviceID();
	}

	/**
	 * savebitmap - save bitmap in local directory return Uri, or null if
	 * saving failed
	 * 
	 * @param
	 */
	private Uri savebitmap(Bitmap bmp) {

		// Always writes TempFolder/Share.png under external storage, so each share overwrites the
		// previous image. The returned file Uri is attached to the share intents below.
		String fileName = "Share";

		String path = Environment.getExternalStorageDirectory().toString();
		OutputStream fOut = null;

		new File(path + "/TempFolder").mkdirs();
		File file = new File(path + "/TempFolder", fileName + ".png");
		if (file.exists()) {
			// The old file is deleted first. The new File points at the same path, and the output
			// stream recreates it.
			file.delete();
			file = new File(path + "/TempFolder", fileName + ".png");
		}
		try {
			fOut = new FileOutputStream(file);

			bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();

		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fOut != null)
					fOut.close();
			} catch (IOException closing) {
			}
			// On any write error the stream is closed quietly and null is returned. Callers pass
			// that result straight into EXTRA_STREAM.
			return null;
		}
		return Uri.fromFile(file);
	}

	/**
	 * sendEmail- send Email
	 * 
	 * @param context
	 * @param current_outfit
	 *            - outfit which is being sent
	 * @param screenName
	 *            - screen name used for tracking
	 */
	public void sendEmail(final Context context,
			final MODOutfit current_outfit, String screenName) {

		final String outfit_url = current_outfit.getOutfit_web_url();

		// The body is HTML built around the outfit's web URL. It is converted to styled text below
		// so mail apps show a link rather than raw tags.
		final String emailtemp = "<!DOCTYPE html><html><body>"
				+ "<div >"
				+ "<div>"
				+ "Hi, "
				+ "</div>"
				+ "<br />"
				+ "<div>"
				+ "I came across this outfit while using My Outfit Designer and thought of sharing it with you."
				+ "</div>"
				+ "<br />"
				+ "<div>"
				+ "Click here to see the outfit: <a href=\""
				+ outfit_url
				+ "\" >"
				+ outfit_url
				+ "<div> "
				+ "<br />"
				+ "<div><a href=\"http://styleshare.example\" >www.styleshare.example</a><br />Via My Outfit Desginer Android App</div>"
				+ "</div>" + "</body>" + "</html>";

		// SENDTO with an empty mailto address limits the chooser to mail apps and leaves the
		// recipient for the user to enter.
		final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "", null));
		intent.putExtra(Intent.EXTRA_SUBJECT,
				context.getResources().getString(R.string.email_subject));
		intent.putExtra(Intent.EXTRA_TEXT,
				Html.fromHtml(emailtemp));
		

		// The chooser opens inside the load callback, so nothing appears until loading finishes. A
		// null bitmap still opens it, just without an attachment.
		ImageLoader loader = new ImageLoader(context) {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					intent.putExtra(Intent.EXTRA_STREAM, savebitmap(bitmap));
				}
				((Activity) context).startActivity(Intent.createChooser(intent,
						context.getResources().getString(R.string.send_email)));
			}
		};

		// Starts the asynchronous load. The share is tracked right after this call, before the
		// user picks an app or sends anything.
		loader.execute(current_outfit.getImage());

		MODUtils.getInstance().trackOutfitShare(
				screenName,
				current_outfit.getId(),
				current_outfit.getUser_id(),
				PreferenceCacher.getInstance().getCustomerId(),
				MODUtils.getInstance().getCurrentTime(),
				"Mail_Share"
				);

	}

	/**
	 * initShareIntent- check if the app is installed - Facebook- if present
	 * share the outfit through the Facebook share dialog, else open the App
	 * in the play store
	 * 
	 * Twitter- if present share with outfit image embedded, else open the
	 * App in the play store
	 * 
	 * Pinterest- if present share through the Pin It dialog, else open the
	 * App in the play store
	 * 
	 * @param type
	 *            - name of the social network
	 * @param context
	 *            - Context
	 * @param current_outfit
	 *            - Outfit which is being shared
	 * @param uiHelper
	 *            - UiLifecycleHelper tracking the facebook dialog call
	 */
	public void initShareIntent(final Context context, String type,
			final MODOutfit current_outfit, UiLifecycleHelper uiHelper,
			String screenName) {

		final Intent share = new Intent(Intent.ACTION_SEND);
		// The wildcard type makes the query below list every app that accepts any ACTION_SEND
		// content.
		share.setType("*/*");

		boolean isPackageFound = false;


		List<ResolveInfo> resInfo = context.getPackageManager()
				.queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (final ResolveInfo info : resInfo) {
				// type must be lowercase, because it is matched against lowercased package and
				// activity names. For example, "twitter" matches the package com.twitter.android
				// and goes to the final else branch below.
				if (info.activityInfo.packageName.toLowerCase().contains(type)
						|| info.activityInfo.name.toLowerCase().contains(type)) {

					// For Facebook and Pinterest the matched app only decides whether sharing is
					// offered. The share itself goes through the Facebook SDK dialog or
					// PinItDialog.
					if ("facebook.katana".equals(type)) {
						MODUtils.getInstance().trackOutfitShare(
								screenName,
								current_outfit.getId(),
								current_outfit.getUser_id(),
								PreferenceCacher.getInstance().getCustomerId(),
								MODUtils.getInstance().getCurrentTime(),
								"Facebook_Share");

						this.shareOnFacebook(context, current_outfit, uiHelper);
					} else if ("pinterest".equals(type)) {
						MODUtils.getInstance().trackOutfitShare(
								screenName,
								current_outfit.getId(),
								current_outfit.getUser_id(),
								PreferenceCacher.getInstance().getCustomerId(),
								MODUtils.getInstance().getCurrentTime(),
								"Pinterest_Share");

						this.shareOnPinterest(context, current_outfit,
								uiHelper);
					} else {
						MODUtils.getInstance().trackOutfitShare(
								screenName,
								current_outfit.getId(),
								current_outfit.getUser_id(),
								PreferenceCacher.getInstance().getCustomerId(),
								MODUtils.getInstance().getCurrentTime(),
								"Twitter_Share");
						// Any other matching type shares text plus the downloaded outfit image
						// through the matched app.
						ImageLoader loader = new ImageLoader(
								context) {
							@SuppressWarnings("deprecation")
							@Override
							public void imageLoaded(Bitmap bitmap) {
								if (bitmap != null) {
									// The text is the outfit name, the "by" string and the
									// designer name, then a newline, the web URL, a blank line and
									// the DCS string.
									share.putExtra(
											Intent.EXTRA_TEXT,
											current_outfit.getOutfit_name()
													+ " "
													+ context
															.getResources()
															.getString(
																	R.string.by)
													+ " "
													+ current_outfit
															.getDesigner_name()
													+ "\n"
													+ current_outfit
															.getOutfit_web_url()
													+ "\n\n"
													+ context
															.getResources()
															.getString(
																	R.string.DCS));
									share.putExtra(Intent.EXTRA_STREAM,
											savebitmap(bitmap));
									// setPackage narrows the chooser to the matched app's package.
									share.setPackage(info.activityInfo.packageName);
									((Activity) context)
											.startActivity(Intent
													.createChooser(share,
															"Select"));
								} else {
									// Without the image nothing is shared, and the user only sees
									// the failure toast.
									Toast toast = Toast
											.makeText(
													context,
													context.getResources()
															.getString(
																	R.string.sharing_failed),
													Toast.LENGTH_LONG);
									toast.show();
								}
							}
						};

						loader.execute(current_outfit.getImage());
					}

					// The first match ends the search, so only one app is used even when several
					// names contain type.
					isPackageFound = true;
					break;
				}

			}
		}

		// When no app matches, its store page opens for the three known types only. Any other type
		// does nothing.
		if (!isPackageFound) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String url = null;
			if ("pinterest".equals(type)) {
				url = "market://details?id=com.pinterest";
			} else if ("twitter".equals(type)) {
				url = "market://details?id=com.twitter.android";
			} else if ("facebook.katana".equals(type)) {
				url = "market://details?id=com.facebook.katana";
			}

			if (url != null) {
				intent.setData(Uri.parse(url));
				((Activity) context).startActivity(intent);
			}
		}

	}

	/**
	 * shareOnFacebook- share the outfit through the Facebook share dialog
	 * 
	 * @param context
	 *            - Context
	 * @param current_outfit
	 *            - Outfit which is being shared
	 * @param uiHelper
	 *            - UiLifecycleHelper tracking the facebook dialog call
	 */
	private void shareOnFacebook(final Context context,
			final MODOutfit current_outfit, UiLifecycleHelper uiHelper) {

		// Builds a link share from the outfit's web URL, the title "outfit by designer", the image
		// URL and the DCS text as description. The context must be an Activity.
		FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
				(Activity) context)
				.setLink(current_outfit.getOutfit_web_url())
				.setDescription(
						context.getResources().getString(R.string.DCS))
				.setName(
						current_outfit.getOutfit_name()
								+ " "
								+ context.getResources().getString(R.string.by)
								+ " " + current_outfit.getDesigner_name())
				.setPicture(current_outfit.getImage()).build();

		// present() opens the dialog and returns its pending call. uiHelper tracks that call so it
		// can match the dialog's result, which requires the activity to forward onActivityResult
		// to uiHelper.
		uiHelper.trackPendingDialogCall(shareDialog.present());

	}

	private void shareOnPinterest(final Context context,
			final MODOutfit current_outfit, UiLifecycleHelper uiHelper) {

		// Shows the pin dialog in the Login_Alert style, passing the outfit's image URL, web URL,
		// name and designer name.
		PinItDialog pinItDialog = new PinItDialog(context,
				R.style.Login_Alert, current_outfit.getImage(),
				current_outfit.getOutfit_web_url(),
				current_outfit.getOutfit_name(),
				current_outfit.getDesigner_name());
		pinItDialog.show();

	}

	public void clearAllNotifications(Context context) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not one chosen by id.
		notificationManager.cancelAll();

	}

	/**
	 * Downloads and decodes pUrl at full size (inSampleSize 1) and blocks while doing so, so call
	 * it off the main thread. thumb is the fallback and is returned unchanged when the URL is bad
	 * or the download fails. A stream that decodes to nothing replaces it with null.
	 */
	public Bitmap fetchBitmapFromUrl(String pUrl, Bitmap thumb) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		BufferedInputStream stream = null;
		URLConnection c = null;

		try {
			URL u = new URL(pUrl);
			c = u.openConnection();
			c.connect();

			stream = new BufferedInputStream(c.getInputStream());

			thumb = BitmapFactory.decodeStream(stream, null, options);
			stream.close();

		} catch (MalformedURLException e) {

			Log.e("MOD", "Malformed url: " + pUrl);

		} catch (IOException e) {

			Log.e("MOD",
					"IO error has occurred downloading the image: " + pUrl);

		} catch (Exception e) {

			Log.e("MOD", "An error has occurred downloading the image: " + pUrl);
		} finally {
			// This close covers failures thrown after the stream opened. Closing a stream that the
			// try already closed has no further effect.
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
			}
		}

		return thumb;

	}

	public void showNoInternetAlert(Context context) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Message
		alertDialog.setMessage(context.getResources().getString(
				R.string.no_internet));

		// Setting OK Button
		alertDialog.setButton(context.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					// The listener is empty because AlertDialog buttons dismiss the dialog by
					// themselves, so OK just closes it.
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Showing Alert Message
		alertDialog.show();

	}

	/**
	 * Dims the view to 80% opacity on touch down and restores full opacity on any other action,
	 * including move, up and cancel. Returning false leaves the event to the view's own click
	 * handling.
	 */
	public View.OnTouchListener getItemTouchEffect() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					v.setAlpha((float) 0.8);
				} else {

					v.setAlpha(1);
				}
				return false;
			}
		};
	}

	public boolean isKIIPRewardToBeShown() {
		int min = 1;
		int max = 4;
		// 75% of the times show
		int randomNum = (int) (Math.random() * max) + min;
		if (randomNum <= 3) {
			return true;
		} else
			return false;
	}

	public boolean isKIIPRewardToBeShownForWowing() {
		int min = 1;
		int max = 4;
		// 50% of the times show
		int randomNum = (int) (Math.random() * max) + min;
		// The draw is the same 1 to 4, but only 1 and 2 pass, about half the time. The draw of 3
		// from 0.6 returns false here.
		if (randomNum < 3) {
			return true;
		} else
			return false;
	}

	public void showKIIPRewardsForWowing(final BaseActivity activity) {
		// Saves the outfit_WoW moment only when the draw passes. A returned reward goes to the
		// activity's onPoptart, a null reward is only logged, and failures are ignored.
		if (isKIIPRewardToBeShownForWowing()) {
			Kiip.getInstance().saveMoment(
					"outfit_WoW",
					
					new Kiip.Callback() {
						@Override
						public void onFinished(Kiip kiip, Poptart reward) {
							if (reward == null) {
								Log.e(
										"kiip_fragment_tag",
										"Successful moment but no reward to give.");
							}
							else
								activity.onPoptart(reward);
						}

						@Override
						public void onFailed(Kiip kiip, Exception exception) {
						}
					});
		}
	}

	/**
	 * Cancels any pending image work for the ImageView and clears its
	 * drawable.
	 * 
	 * @param iv
	 *            ImageView to be released.
	 */
	public void releaseImageView(ImageView iv) {
		// A null view is ignored. Otherwise pending work is cancelled before the drawable is
		// cleared.
		if (iv != null) {
			ImageWorker.cancelWork(iv);
			iv.setImageDrawable(null);
		}
	}

	public int getRandomNum(int start, int end) {
		Random r = new Random();
		// Returns a value from start inclusive to end exclusive. end must be greater than start,
		// or nextInt throws IllegalArgumentException. With start 5 and end 8 the result is 5, 6 or
		// 7.
		return r.nextInt(end - start) + start;
	}

	public void trackSearchParams(String screenName, String event,
			DiscoverSearchParams searchParams) {

		// Sends the search filters as a timed Flurry event. brand, color, store and style must be
		// non-null because toString is called on them. offers is added only when present.
		Map<String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put("Screen Name", screenName);
		adViewParams.put("customer_id", PreferenceCacher
				.getInstance().getCustomerId());
		adViewParams.put("keyword",
				searchParams.getKeyword());
		adViewParams.put("price",
				searchParams.getPrice());
		adViewParams.put("gender",
				searchParams.getGender());
		adViewParams.put("brands", searchParams
				.getBrand().toString());
		adViewParams.put("colors", searchParams
				.getColor().toString());
		adViewParams.put("stores", searchParams
				.getStore().toString());
		adViewParams.put("styles", searchParams
				.getStyle().toString());
		if (searchParams.getOffer() != null) {
			adViewParams.put("offers", searchParams
					.getOffer().toString());

		}

		adViewParams.put("Session_time", MODUtils.getInstance()
				.getCurrentTime());

		adViewParams.put("App Version",
				MODUtilsPreferenceCacher.getInstance().getAppVersion());

		FlurryAgent.logEvent(event, adViewParams, true);

	}

	private void openSite(Context context, String the_url, String site_name) {
		// A null or blank URL does nothing. The site name and URL are stored under keys taken from
		// string resources, so the receiving activity must read them with the same strings.
		if (the_url != null && the_url.trim().length() > 0) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra(context.getString(R.string.name), site_name);
			intent.putExtra(context.getString(R.string.url), the_url);
			context.startActivity(intent);
		}
	}

	public View.OnClickListener getBuyClickHandler(final Context context,
			final String site_name, final String the_url,
			final String product_id) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Records the click under the fixed screen name "Product Details" with no outfit
				// id, then opens the shop page.
				MODUtils.getInstance().trackBuyClick(
						"Product Details", product_id, null,
						PreferenceCacher.getInstance().getCustomerId(),
						MODUtils.getInstance().getCurrentTime());

				openSite(context, the_url, site_name);

			}
		};
	}

	public View.OnClickListener getBuyClickHandler(final Context context,
			final String site_name, final String the_url,
			final String product_id, final String outfit_id,
			final String screen_name) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This overload records the caller's screen name and outfit id along with the
				// product.
				MODUtils.getInstance().trackBuyClick(screen_name, product_id,
						outfit_id, PreferenceCacher.getInstance().getCustomerId(),
						MODUtils.getInstance().getCurrentTime());

				openSite(context, the_url, site_name);

			}
		};
	}

	public View.OnClickListener openBuyDialog(final Context context,
			final MODOutfit outfit, final String screen_name) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MODUtils.getInstance().trackBuyClick(screen_name, null, outfit.getId(),
						PreferenceCacher.getInstance().getCustomerId(),
						MODUtils.getInstance().getCurrentTime());

				// Exactly one product opens its details page directly, passing it as a one-item
				// list at position 0. A null list, no products or several products open
				// BuyOutfitDialog instead.
				if (outfit.getOutfit_products() != null
						&& outfit.getOutfit_products().size() == 1) {
					Intent intent = new Intent(context,
							ProductDetailsActivity.class);
					intent.putExtra("position", 0);
					ArrayList<MODProduct> arrayList = new ArrayList<MODProduct>();
					arrayList.add(outfit.getOutfit_products().get(0));
					intent.putExtra("products", arrayList);
					context.startActivity(intent);
				} else {
					BuyOutfitDialog dialog = new BuyOutfitDialog(context,
							outfit, screen_name);
					dialog.show();
				}

			}
		};
	}

	public void trackTagClicked(String screenName, OutfitTag tag) {
		Map<String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put("Screen Name", screenName);
		adViewParams.put("customer_id", PreferenceCacher
				.getInstance().getCustomerId());
		adViewParams.put("Outfit ID", tag.getOutfit_id());
		// The tag id is an int and is converted to a string, because the event parameters are a
		// map of strings.
		adViewParams.put("tag_id",
				Integer.toString(tag.getId()));

		adViewParams.put("Session_time", MODUtils.getInstance()
				.getCurrentTime());
		adViewParams.put("App Version",
				MODUtilsPreferenceCacher.getInstance().getAppVersion());

		FlurryAgent.logEvent("Tag Clicked", adViewParams, true);
	}

	public void trackPeopleIKnow(String screenName, String friendId,
			String event) {
		Map<String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put("Screen Name", screenName);
		adViewParams.put("Session_time", MODUtils.getInstance()
				.getCurrentTime());
		adViewParams.put("App Version",
				MODUtilsPreferenceCacher.getInstance().getAppVersion());

		adViewParams.put("customer_id", PreferenceCacher
				.getInstance().getCustomerId());
		// friend_id is added only when given, so events without a friend carry no such key.
		if (friendId != null) {
			adViewParams.put("friend_id", friendId);
		}

		FlurryAgent.logEvent(event, adViewParams, true);
	}

	public void trackFacebookConnect(String screenName) {
		// Sends the fixed "Facebook Connect" event with screen, session time, app version and
		// customer id.
		Map<String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put("Screen Name", screenName);
		adViewParams.put("Session_time", MODUtils.getInstance()
				.getCurrentTime());
		adViewParams.put("App Version",
				MODUtilsPreferenceCacher.getInstance().getAppVersion());

		adViewParams.put("customer_id", PreferenceCacher
				.getInstance().getCustomerId());

		FlurryAgent.logEvent("Facebook Connect", adViewParams,
				true);
	}

	public void trackShareSettingsClick(String screenName) {
		// Sends the same common fields as above under the fixed "Share Settings Clicked" event.
		Map<String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put("Screen Name", screenName);
		adViewParams.put("Session_time", MODUtils.getInstance()
				.getCurrentTime());
		adViewParams.put("App Version",
				MODUtilsPreferenceCacher.getInstance().getAppVersion());

		adViewParams.put("customer_id", PreferenceCacher
				.getInstance().getCustomerId());

		FlurryAgent.logEvent("Share Settings Clicked",
				adViewParams, true);
	}

	public void trackShareClick(String screenName, String status, String event) {
		// The event name and Status come from the caller. The other fields match the tracking
		// methods above.
		Map<String, String> adViewParams = new HashMap<String, String>();
		adViewParams.put("Screen Name", screenName);
		adViewParams.put("Status", status);
		adViewParams.put("Session_time", MODUtils.getInstance()
				.getCurrentTime());
		adViewParams.put("App Version",
				MODUtilsPreferenceCacher.getInstance().getAppVersion());

		adViewParams.put("customer_id", PreferenceCacher
				.getInstance().getCustomerId());

		FlurryAgent.logEvent(event, adViewParams, true);
	}

	/**
	 * converts SmartFeed [] to a MODOutfit list
	 */
	public List<MODOutfit> convertOutfitArrayToList(SmartFeed[] array) {
		// This overload builds a fresh MODOutfit from each feed entry and copies only id, owner,
		// names, images, wows, views and price, leaving other outfit fields at their defaults. A
		// bare null argument is ambiguous between the two overloads and does not compile, so
		// callers pass a typed array.
		List<MODOutfit> list = new ArrayList<MODOutfit>();
		if (array != null) {
			for (SmartFeed smartFeed : array) {

				if (list != null) {
					MODOutfit modOutfit = new MODOutfit();
					modOutfit.setId(smartFeed.getId());
					modOutfit.setUser_id(smartFeed.getUserId());
					modOutfit.setDesigner_name(smartFeed.getUserName());
					modOutfit.setOutfit_name(smartFeed.getName());
					modOutfit.setImage(smartFeed.getImage());
					// Holds the current customer id, trimmed, when this user wowed the outfit, and
					// null otherwise.
					modOutfit
							.setWow_user_id(smartFeed.isWowedByUser() ? PreferenceCacher
									.getInstance().getCustomerId().trim()
									: null);
					modOutfit.setDesigner_profile_image(smartFeed
							.getProfileImageUrl());
					modOutfit.setWow(smartFeed.getWows());
					modOutfit.setImpressions(smartFeed.getViews());
					modOutfit.setTotal_price(smartFeed.getPrice());
					list.add(modOutfit);
				}
			}
		}
		return list;
	}

	/**
	 * Toggles Login and Logout of Facebook
	 * 
	 */
	public abstract class ToggleLoginLogout extends
			AsyncTask<Context, Void, Void> {

		/**
		 * Shown from the constructor, so the task must be created on the UI thread. It is
		 * dismissed only when the listener reports an outcome.
		 */
		private ProgressDialog mDialog;

		public ToggleLoginLogout(Context context, String progress_txt) {

			// The last argument makes the progress indicator indeterminate.
			mDialog = ProgressDialog.show(context, "", progress_txt, true);

		}

		@Override
		protected Void doInBackground(Context... params) {

			final Context mContext = params[0];

			// Replaces the listener on the enclosing object's shared facebookHandler. Two tasks
			// started from one Utilities object overwrite each other's listener, and the last one
			// receives the callbacks.
			facebookHandler.listener = new FacebookHandler.FacebookHandlerListener() {

				@Override
				public void facebookLoadingFinished(boolean success) {
					// Success dismisses the dialog and reports finished. A failure while the
					// session is still open reports creatingSession and keeps the dialog up for a
					// later callback. Only a failure with a closed session dismisses the dialog
					// and reports failure.
					if (success) {

						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						loginLogoutFinished();
					} else if (!facebookHandler.mSession.isClosed()) {
						creatingSession();
					} else {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						loginLogoutFailed();
					}

				}

				@Override
				public void facebookOtherUserLoadingFinished(
						MODFacebookUser userDetails) {
					// Not Required

				}
			};
			// if no Facebook user is stored, log in, else log out
			if (PreferenceCacher.getInstance().getFacebookUserId() == null) {
				// The stored Facebook user id decides the direction: none means log in, any stored
				// id means log out. mContext must be an Activity.
				facebookHandler.loginToFacebook((Activity) mContext);
			} else {
				facebookHandler.logoutFacebook();
			}
			return null;
		}

		// notifies a successful Login/Logout
		public abstract void loginLogoutFinished();

		// notifies a failed Login/Logout
		public abstract void loginLogoutFailed();

		// notifies that the Facebook session is still being created
		public abstract void creatingSession();

	}

	/**
	 * Connects to Facebook
	 * 
	 */
	public abstract class ConnectToFB extends AsyncTask<Context, Void, Void> {

		/**
		 * Like ToggleLoginLogout's dialog, this is shown from the constructor and dismissed only
		 * when a final outcome arrives.
		 */
		private ProgressDialog mDialog;

		public ConnectToFB(Context context, String progress_txt) {

			mDialog = ProgressDialog.show(context, "", progress_txt, true);
		}

		@Override
		protected Void doInBackground(Context... params) {

			final Context mContext = params[0];

			// Uses the same shared listener slot as ToggleLoginLogout, so the last task started on
			// this object gets the callbacks.
			facebookHandler.listener = new FacebookHandler.FacebookHandlerListener() {

				@Override
				public void facebookLoadingFinished(boolean success) {
					// Gives the same three outcomes as ToggleLoginLogout, reported through
					// connectFinished, creatingSession and connectFailed.
					if (success) {

						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						connectFinished();
					} else if (!facebookHandler.mSession.isClosed()) {
						creatingSession();
					} else {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						connectFailed();
					}

				}

				@Override
				public void facebookOtherUserLoadingFinished(
						MODFacebookUser userDetails) {
					// Not Required

				}
			};
			// if no Facebook user or token is stored, connect to Facebook
			if (PreferenceCacher.getInstance().getFacebookUserId() == null
					|| PreferenceCacher.getInstance().getAccessToken() == null) {
				// A connect starts when the Facebook user id or its token is missing, as the
				// callers check. Otherwise it is already made and finishes at once.
				facebookHandler.connectToFacebook((Activity) mContext);
			} else {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Posting the success callback to the UI thread makes the dialog dismissal
						// and connectFinished run there.
						facebookHandler.listener.facebookLoadingFinished(true);
					}
				});
			}
			return null;
		}

		// notifies a successful connection
		public abstract void connectFinished();

		// notifies a failed connection
		public abstract void connectFailed();

		// notifies that the Facebook session is still being created
		public abstract void creatingSession();

	}

}
