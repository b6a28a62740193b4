/*
 * Receives GCM callbacks, registers this device's registration id with the server and turns each
 * pushed message into a status-bar notification. The "GENERAL" type posts a standalone
 * notification that opens SplashActivity. The "NOTIFICATION" and "MESSAGE" types keep a per-type
 * list of earlier texts in PreferenceCacher, put the new text at its front and show the whole list
 * as one inbox-style notification. Dismissing that notification triggers
 * NotificationDismissedReceiver, which clears the list. The count field links the helpers:
 * getMessageList sets it, and setText and the delete PendingIntent read it afterwards.
 */
package com.welratec.myoutfitdesigner;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.gson.Gson;
import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.myoutfitdesigner.activity.InboxActivity;
import com.welratec.myoutfitdesigner.activity.NotificationListActivity;
import com.welratec.myoutfitdesigner.activity.SplashActivity;
import com.welratec.myoutfitdesigner.bean.MODUser;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;

import java.util.ArrayList;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Google Project Id used as the GCM sender id.
	 */
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Number of lines shown after the new message is added: the stored list size plus one, so 2
	 * stored texts give 3; set only by getMessageList.
	 */
	private int count;
	private Context context;

	public GCMIntentService() {
		// The base class uses this sender id when it registers with GCM.
		super(SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		CommonUtilities.displayMessage(context, "Your device registred with GCM");
		// Sends the new registration id, the device id cached in PreferenceCacher and the platform
		// tag to the server.
		ServerUtilities.register(context, PreferenceCacher.getInstance().getDeviceID(), registrationId, "ANDROID");
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
		ServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		this.context = context;
		MODUtilsPreferenceCacher.context = context;
		// Any of these extras may be absent and read as null; a null type makes
		// generateNotification post nothing.
		String message = intent.getExtras().getString("message");
		String type = intent.getExtras().getString("type");
		String info = intent.getExtras().getString("info");
		MODUser user = null;
		if (info != null) {
			try {
				Gson gson = new Gson();
				// If parsing fails, user stays null, and the MESSAGE path then skips its
				// foreground-activity check.
				user = gson.fromJson(info, MODUser.class);	
		    } catch (Exception e) {
		    	// malformed user info is ignored
		    }			
		}
		CommonUtilities.displayMessage(context, message);
		// notifies user
		generateNotification(context, message, type, user);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		// total is the number of pending messages GCM dropped for this device.
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
		// The base class decides whether GCM should retry.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Returns the stored list for the type, or a new empty list for any other type or when nothing
	 * is stored, and sets count to size plus one (null gives 1).
	 */
	private List<String> getMessageList(String type) {
		List<String> messageList = new ArrayList<String>();
		if ("NOTIFICATION".equals(type)) {
			messageList = PreferenceCacher.getInstance().getOtherNotifications();
		} else if ("MESSAGE".equals(type)) {
			messageList = PreferenceCacher.getInstance().getMessageNotifications();
		}
		if (messageList == null) {
			messageList = new ArrayList<String>();
			count = 0;
		} else {
			count = messageList.size();
		}
		count++;
		return messageList;
	}

	/**
	 * Writes the list back for NOTIFICATION or MESSAGE; other types are ignored.
	 */
	private void setMessageList(String type, List<String> messageList) {
		if ("NOTIFICATION".equals(type)) {
			PreferenceCacher.getInstance().setOtherNotifications(messageList);
		} else if ("MESSAGE".equals(type)) {
			PreferenceCacher.getInstance().setMessageNotifications(messageList);
		}
	}

	/**
	 * Chooses the singular string when count is 1 and the plural otherwise, so count 3 with
	 * NOTIFICATION gives "3 " plus the notifications string in both the summary and the collapsed
	 * text.
	 */
	private void setText(Context context, String type, NotificationCompat.InboxStyle inboxStyle, NotificationCompat.Builder notificationBuilder) {
		if ("NOTIFICATION".equals(type)) {
			if (count > 1) {
				inboxStyle.setSummaryText(count + " " + context.getResources().getString(R.string.notifications));
				notificationBuilder.setContentText(count + " " + context.getResources().getString(R.string.notifications));
			} else {
				inboxStyle.setSummaryText(count + " " + context.getResources().getString(R.string.push_notification));
				notificationBuilder.setContentText(count + " " + context.getResources().getString(R.string.push_notification));
			}
		} else if ("MESSAGE".equals(type)) {
			if (count > 1) {
				inboxStyle.setSummaryText(count + " " + context.getResources().getString(R.string.messages));
				notificationBuilder.setContentText(count + " " + context.getResources().getString(R.string.messages));
			} else {
				inboxStyle.setSummaryText(count + " " + context.getResources().getString(R.string.push_message));
				notificationBuilder.setContentText(count + " " + context.getResources().getString(R.string.push_message));
			}
		}
	}

	/**
	 * MESSAGE opens InboxActivity and every other type opens NotificationListActivity; with
	 * request code 0 and no flags, the system reuses the same PendingIntent for each target.
	 */
	private PendingIntent getNotificationPendingIntent(Context context, String type) {
		Intent notificationIntent = new Intent(context, NotificationListActivity.class);
		if ("MESSAGE".equals(type)) {
			notificationIntent = new Intent(context, InboxActivity.class);
		}
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		return PendingIntent.getActivity(context, 0, notificationIntent, 0);
	}

	private NotificationCompat.Builder getNotificationBuilder(Context context, NotificationCompat.InboxStyle inboxStyle, int icon, String type, String message, PendingIntent deleteNotificationPendingIntent, PendingIntent notificationPendingIntent) {
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		setText(context, type, inboxStyle, notificationBuilder);
		notificationBuilder.setSmallIcon(icon);
		notificationBuilder.setStyle(inboxStyle);
		// The type is the group key, and the builder is marked as a group summary, so each type
		// shows one combined entry.
		notificationBuilder.setGroup(type);
		notificationBuilder.setContentTitle(context.getString(R.string.app_name));
		notificationBuilder.setTicker(message);
		notificationBuilder.setGroupSummary(true);
		notificationBuilder.setDeleteIntent(deleteNotificationPendingIntent);
		notificationBuilder.setContentIntent(notificationPendingIntent);
		return notificationBuilder;
	}

	private void setNotificationSettings(Notification notification) {
		// Auto-cancel removes the notification when tapped; sound and vibration use the device
		// defaults.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
	}

	private void shownotification(Notification notification, Context context, String type, MODUser user) {
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

		// The id comes from the current time truncated to int and negated; it is stored as the
		// last id for the type so the next message of that type can cancel it.
		int messageId = (int) System.currentTimeMillis();
		messageId = -1 * messageId;
		notificationManager.notify(messageId, notification);
		// Stays 0 if the type matches neither branch.
		int lastId = 0;
		// Last Notification for the same type should be canceled 
		if ("NOTIFICATION".equals(type)) {

			// The previous id is read before it is overwritten, so the old notification can be
			// cancelled at the end.
			lastId = PreferenceCacher.getInstance().getLastIdOtherNotification();
			PreferenceCacher.getInstance().setLastIdOtherNotification(messageId);

			// If target activity shown, just cancel this notification.  			

			ActivityManager mngr = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
			// Only the top task is requested; its top activity class name decides whether the user
			// is already looking at the list.
			List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
			if (taskList != null && taskList.size() > 0) {
				if ("com.welratec.myoutfitdesigner.activity.NotificationListActivity".equals(taskList.get(0).topActivity.getClassName())) {
					// The open list is told to refresh, and the stored list and the new
					// notification are cleared because the user can already see them.
					updateMyActivity(context, null, type);
					PreferenceCacher.getInstance().clearOtherNotifications();
					notificationManager.cancel(messageId);
				}
			}

			// If the launcher activity is shown, let it refresh. 

			if (taskList != null && taskList.size() > 0) {
				// The launcher screen is only refreshed; the notification stays.
				if ("com.welratec.myoutfitdesigner.activity.LauncherActivity".equals(taskList.get(0).topActivity.getClassName())) {
					updateMyActivity(context, null, type);
				}
			}
		} else if ("MESSAGE".equals(type)) {

			lastId = PreferenceCacher.getInstance().getLastIdMessageNotification();
			PreferenceCacher.getInstance().setLastIdMessageNotification(messageId);

			// If target activity shown, just cancel this notification. 

			if (user != null) {
				ActivityManager mngr = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
				if (taskList != null && taskList.size() > 0) {
					if ("com.welratec.myoutfitdesigner.activity.MessageListingActivity".equals(taskList.get(0).topActivity.getClassName())) {
						// Passes the sender's customer id so the listing screen can refresh that
						// conversation.
						updateMyActivity(context, user.getCustomerId(), type);
						PreferenceCacher.getInstance().clearMessageNotifications();
						notificationManager.cancel(messageId);
					} else  if ("com.welratec.myoutfitdesigner.activity.InboxActivity".equals(taskList.get(0).topActivity.getClassName())) {
						PreferenceCacher.getInstance().clearMessageNotifications();
						notificationManager.cancel(messageId);
					}
				}
			}

		}
		// Removes the previous notification of this type, because the new one already carries
		// every stored line.
		notificationManager.cancel(lastId);
	}

	private void generateNotification(Context context, String message, String type, MODUser user) {
		int icon = R.drawable.ic_launcher;
		String title = context.getString(R.string.app_name);

		// A null or unrecognised type produces no notification.
		if (type != null) {
			if ("GENERAL".equals(type)) {
				Intent notificationIntent = new Intent(context, SplashActivity.class);
				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
				notificationBuilder.setSmallIcon(icon);
				notificationBuilder.setContentTitle(title);
				notificationBuilder.setContentText(message);
				notificationBuilder.setGroupSummary(true);				
				notificationBuilder.setContentIntent(notificationPendingIntent);
				Notification notification = notificationBuilder.build();
				setNotificationSettings(notification);				
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Each GENERAL message gets its own clock-based id and never touches the stored
				// lists, so earlier ones are not replaced.
				notificationManager.notify((int) System.currentTimeMillis(), notification);
			} else if ("NOTIFICATION".equals(type) || "MESSAGE".equals(type)) {
				NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
				inboxStyle.setBigContentTitle(context.getString(R.string.app_name));

				// Must run before setText and the delete intent, because both read the count it
				// sets.
				List<String> messageList = getMessageList(type);

				// The newest text goes first, at index 0.
				messageList.add(0, message);

				for (int i = 0; i < messageList.size(); i++) {
					inboxStyle.addLine(messageList.get(i));
				}
				// Stores the list, including this message, so the next notification of this type
				// shows it as an older line.
				setMessageList(type, messageList);

				// Create an Intent for the BroadcastReceiver  
				Intent buttonIntent = new Intent(context, NotificationDismissedReceiver.class);
				// The type travels as the intent's MIME type, which the receiver reads to choose
				// the list to clear.
				buttonIntent.setType(type);

				// Create the PendingIntent  
				PendingIntent deleteNotificationPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), count, buttonIntent, 0);

				PendingIntent notificationPendingIntent = getNotificationPendingIntent(context, type);

				NotificationCompat.Builder notificationBuilder = getNotificationBuilder(context, inboxStyle, icon, type, message, deleteNotificationPendingIntent, notificationPendingIntent);

				Notification notification = notificationBuilder.build();
				setNotificationSettings(notification);
				shownotification(notification, context, type, user);
			}
		}
	}

	private void updateMyActivity(Context context, String customer_id, String type) {
		// The broadcast action is the type string itself, with the customer id (possibly null) as
		// an extra.
		Intent intent = new Intent(type);
		intent.putExtra("customer_id", customer_id);
		context.sendBroadcast(intent);
	}

}
