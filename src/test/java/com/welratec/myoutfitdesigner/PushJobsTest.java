/*
 * Checks push handling under Robolectric, from the device registering for pushes to the
 * notifications a user sees. Signing in on the landing screen starts RegisterService, and
 * GCMIntentService then hands the registration id to the server. Pushes the backend recorded are
 * taken with takePushes and replayed as GCM RECEIVE broadcasts, and the service each one starts is
 * run by hand. The tests check the grouping, the stacked lines and the tap targets of the
 * notifications that result. When the matching screen is already open, the push refreshes that
 * screen instead of showing a notification. actAs switches the token without restoring it, so
 * every call after it runs as that user until the next switch.
 */
package com.welratec.myoutfitdesigner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.myoutfitdesigner.activity.InboxActivity;
import com.welratec.myoutfitdesigner.activity.LandingActivity;
import com.welratec.myoutfitdesigner.activity.MessageListingActivity;
import com.welratec.myoutfitdesigner.activity.NotificationListActivity;
import com.welratec.myoutfitdesigner.activity.SplashActivity;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.view.EditTextWithValidation;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

public class PushJobsTest extends AppTestCase {

	@Test
	public void J38_signingInRegistersTheDeviceAndPushesBecomeNotifications() throws Exception {
		MODRegistration bob = register("Bob", "bob@example.com");
		MODRegistration ann = register("Ann", "ann@example.com");
		Application app = RuntimeEnvironment.getApplication();
		// The device's ANDROID_ID is set in secure settings before signing in.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3f0c1d2e");
		PreferenceCacher.getInstance().setIntroFunnelShown();
		LandingActivity landing = launch(LandingActivity.class, null);
		landing.findViewById(R.id.loginNowTxt).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		((EditTextWithValidation) login.findViewById(R.id.userNameTxt)).editText.setText("Ann@example.com");
		((EditTextWithValidation) login.findViewById(R.id.passwordTxt)).editText.setText("password1");
		login.findViewById(R.id.logInButton).performClick();
		// Login runs in the background, so the test waits until some service has been started
		// before running it.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		run(shadowOf(app).getNextStartedService(), RegisterService.class);
		// GCM hands its registration id to the app's service, which tells the server
		run(shadowOf(app).getNextStartedService(), GCMIntentService.class);
		// The server must hold, for the signed-in user, the very registration id GCMRegistrar
		// stored on the phone.
		assertEquals(GCMRegistrar.getRegistrationId(app), backend.pushRegistration(ann.getCustomer_id()));

		// Bob follows Ann and writes to her; the server's pushes reach her phone
		actAs(bob);
		RestServiceCalls.getInstance().followUser(null, ann.getCustomer_id(), "follow");
		RestServiceCalls.getInstance().sendMessage(bob.getCustomer_id(), ann.getCustomer_id(), "Hi Ann");
		RestServiceCalls.getInstance().sendMessage(bob.getCustomer_id(), ann.getCustomer_id(), "Lunch?");
		// The server should have queued three pushes: one follow and two messages.
		deliverPushes(3);
		// The general push is made up here and not taken from the server, with no info, to cover
		// the notification without a group.
		deliver("GENERAL", "New season, new looks", null);

		// one notification per type, the stacked ones newest line first
		List<Notification> shown = notifications();
		// Three notifications are expected: the follow group, the message group and the general
		// one without a group.
		assertEquals(3, shown.size());
		Notification follow = find(shown, "NOTIFICATION");
		assertArrayEquals(new CharSequence[] { "Bob Tester started following you" },
				follow.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
		assertEquals(NotificationListActivity.class.getName(), tap(follow.contentIntent));
		Notification message = find(shown, "MESSAGE");
		// The two messages are stacked in one notification with the newest line first.
		assertArrayEquals(new CharSequence[] { "Bob Tester: Lunch?", "Bob Tester: Hi Ann" },
				message.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
		assertEquals(InboxActivity.class.getName(), tap(message.contentIntent));
		Notification general = find(shown, null);
		assertEquals("New season, new looks", general.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(SplashActivity.class.getName(), tap(general.contentIntent));

		// swiped away, the messages' lines are forgotten: the next message starts a new stack
		swipe("MESSAGE");
		RestServiceCalls.getInstance().sendMessage(bob.getCustomer_id(), ann.getCustomer_id(), "Still there?");
		// After the swipe only one push comes, and its notification shows just that line, so the
		// swiped lines were dropped.
		deliverPushes(1);
		assertArrayEquals(new CharSequence[] { "Bob Tester: Still there?" },
				find(notifications(), "MESSAGE").extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
	}

	@Test
	public void J38_openScreenRefreshesOnPushInsteadOfNotifying() {
		MODRegistration bob = register("Bob", "bob@example.com");
		MODRegistration ann = signIn("Ann", "ann@example.com");
		// The device is registered straight through the REST call, which skips the GCM flow of the
		// test above.
		RestServiceCalls.getInstance().registerDeviceForPush("5a3f0c1d2e", "reg-1", "ANDROID");
		NotificationListActivity list = launch(NotificationListActivity.class, null);
		// The empty-list message shows once the first load has finished with no rows.
		waitFor(() -> list.findViewById(R.id.infoMsg).getVisibility() == View.VISIBLE);

		actAs(bob);
		RestServiceCalls.getInstance().followUser(null, ann.getCustomer_id(), "follow");
		// The token is switched back before delivering, so the screen's refresh after the push
		// runs as the user who is receiving it.
		actAs(ann);
		deliverPushes(1);
		ListView rows = (ListView) list.findViewById(R.id.notifications);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// No notification is shown because the open list consumed the push.
		assertEquals(0, notifications().size());
		// the row shows Bob's picture, fetched from the server through the screen's ImageFetcher
		shadowOf(rows).populateItems();
		ImageView picture = (ImageView) rows.getChildAt(0).findViewById(R.id.profilePic);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		// Bob's picture is shown at a width of 60 pixels.
		assertEquals(60, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		// the conversation with Bob, open, fetches his new message
		Intent talk = new Intent(list, MessageListingActivity.class);
		talk.putExtra("to_customer_id", bob.getCustomer_id());
		talk.putExtra("to_customer_name", "Bob Tester");
		talk.putExtra("to_customer_image", bob.getProfile_image());
		MessageListingActivity conversation = launch(MessageListingActivity.class, talk);
		ListView messages = (ListView) conversation.findViewById(R.id.messageList);
		// The test waits for the first load to end, so the count reached below can only come from
		// the refresh caused by the push.
		waitFor(() -> conversation.findViewById(R.id.inboxPBar).getVisibility() == View.GONE);
		actAs(bob);
		RestServiceCalls.getInstance().sendMessage(bob.getCustomer_id(), ann.getCustomer_id(), "Hi Ann");
		actAs(ann);
		deliverPushes(1);
		waitFor(() -> messages.getAdapter().getCount() == 1);
		// The open conversation consumed the push, so no notification appears.
		assertEquals(0, notifications().size());
	}

	private static void actAs(MODRegistration user) {
		MODUtilsPreferenceCacher.getInstance().setToken(user.getMra_token());
	}

	private static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	private static Notification find(List<Notification> shown, String group) {
		for (Notification n : shown)
			if (group == null ? n.getGroup() == null : group.equals(n.getGroup()))
				return n;
		// No match fails with the group named in the message.
		throw new AssertionError("no notification in group " + group);
	}

	/** Swipes a notification away as the phone does: it goes, and its delete intent is sent. */
	private static void swipe(String group) throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification n : nm.getActiveNotifications())
			if (group.equals(n.getNotification().getGroup())) {
				// Cancelling and then sending the delete intent reproduces a user's swipe; the app
				// learns of the swipe only through that intent.
				nm.cancel(n.getTag(), n.getId());
				n.getNotification().deleteIntent.send();
			}
		settle(100);
	}

	/** Taps a notification: the class of the activity it opens. */
	private static String tap(PendingIntent contentIntent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// All earlier starts are drained first, so the start read afterwards is the one this send
		// caused.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		contentIntent.send();
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/** Hands the pushes the server sent since the last call to the phone. */
	private static void deliverPushes(int expected) {
		List<Backend.Push> pushes = backend.takePushes();
		// takePushes returns the pushes since the last call, so the asserted count checks that the
		// server sent exactly the expected ones.
		assertEquals(expected, pushes.size());
		for (Backend.Push push : pushes)
			deliver(push.type, push.message, push.info);
	}

	/** A push as GCM delivers it: the RECEIVE intent, through the library's receiver, to the app's service. */
	private static void deliver(String type, String message, String info) {
		Application app = RuntimeEnvironment.getApplication();
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// The app's package name is added as the intent's category.
		receive.addCategory(app.getPackageName());
		receive.putExtra("message", message);
		receive.putExtra("type", type);
		receive.putExtra("info", info);
		app.sendBroadcast(receive);
		// The broadcast's receiver starts the service, which has to be waited for and then run.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		run(shadowOf(app).getNextStartedService(), GCMIntentService.class);
	}

	/** Runs a started service as the phone would, until it is done with the intent. */
	private static void run(Intent intent, Class<? extends Service> c) {
		assertNotNull(intent);
		// The started intent must target the expected service class, which also checks the order
		// of starts.
		assertEquals(c.getName(), intent.getComponent().getClassName());
		// A single start command is given, with flags 0 and start id 1.
		Service service = Robolectric.buildService(c, intent).create().startCommand(0, 1).get();
		// An IntentService does its work off the main thread and stops itself when done, so the
		// test waits for that. Other services are treated as done once startCommand returns.
		if (service instanceof IntentService)
			waitFor(() -> shadowOf(service).isStoppedBySelf());
	}
}
