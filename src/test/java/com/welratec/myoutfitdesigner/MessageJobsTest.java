/*
 * Tests the inbox, conversations, user search, notifications and share settings against an
 * in-process backend. The signed-in user is the viewer, while other users call the server through
 * as, which swaps the cached token for one call and restores it afterwards. Steps drive the app by
 * clicks, long presses and pulls, and results are checked both in the views and by fetching state
 * again through RestServiceCalls. Helpers reach private fields by reflection: the inbox adapter's
 * list, SwipeRefreshLayout's listener and the backend's HttpServer, where a temporary context
 * makes one action answer 503. Popup and dialog helpers match an item by the first text found in
 * its row view.
 */
package com.welratec.myoutfitdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telralor.ArcMenu;
import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.myoutfitdesigner.activity.InboxActivity;
import com.welratec.myoutfitdesigner.activity.LauncherActivity;
import com.welratec.myoutfitdesigner.activity.MessageListingActivity;
import com.welratec.myoutfitdesigner.activity.NewMessageActivity;
import com.welratec.myoutfitdesigner.activity.NotificationListActivity;
import com.welratec.myoutfitdesigner.activity.OutfitDetailsActivity;
import com.welratec.myoutfitdesigner.activity.ShareSettingsActivity;
import com.welratec.myoutfitdesigner.adapter.InboxAdapter;
import com.welratec.myoutfitdesigner.bean.MODInbox;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.bean.OutfitDesign;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import backend.Backend;

public class MessageJobsTest extends AppTestCase {

	/**
	 * One shared client; the token it sends follows the cached token, which as changes for the
	 * length of a call.
	 */
	private static final RestServiceCalls RSC = RestServiceCalls.getInstance();

	@Test
	public void J34_inboxShowsReadsAndBlocks() throws Exception {
		MODRegistration ann = register("Ann", "ann@example.com");
		MODRegistration bob = signIn("Bob", "bob@example.com");
		// Sent with the other user's token while the signed-in user stays the viewer.
		as(ann, () -> RSC.sendMessage(ann.getCustomer_id(), bob.getCustomer_id(), "Hi Bob"));
		LauncherActivity launcher = launch(LauncherActivity.class, null);
		waitFor(() -> launcher.findViewById(R.id.arc_menu) != null);
		ArcMenu arc = (ArcMenu) launcher.findViewById(R.id.arc_menu);
		arc.mHintView.performClick();
		// Child 0 of the arc layout opens the inbox.
		arc.mArcLayout.getChildAt(0).performClick();
		InboxActivity inbox = follow(launcher, InboxActivity.class);
		ListView list = (ListView) inbox.findViewById(R.id.inbox);
		waitFor(() -> list.getCount() == 1);
		View row = row(list, 0);
		assertEquals("Hi Bob", ((TextView) row.findViewById(R.id.message)).getText().toString());
		// rows reads the adapter's backing list, so the unread count is checked on the data rather
		// than on the row view.
		assertEquals(1, rows(inbox).get(0).getUnread_count());

		// pull to refresh shows the newer message
		as(ann, () -> RSC.sendMessage(ann.getCustomer_id(), bob.getCustomer_id(), "Are you there?"));
		// The newer message joins the same conversation, so the row's recent message changes while
		// the count stays 1.
		pull((SwipeRefreshLayout) inbox.findViewById(R.id.swipe_container));
		waitFor(() -> "Are you there?".equals(rows(inbox).get(0).getRecent_message()));
		assertEquals(1, list.getCount());

		// opening it marks it read
		row(list, 0).performClick();
		// The started intent names the sender under to_customer_id.
		Intent chat = shadowOf(inbox).getNextStartedActivity();
		assertEquals(ann.getCustomer_id(), chat.getStringExtra("to_customer_id"));
		waitFor(() -> rows(inbox).get(0).getUnread_count() == 0);
		// Also confirmed on the server, fetched with the viewer's own token.
		assertEquals(0, RSC.fetchAllMsgs(null).get(0).getUnread_count());

		// long-press blocks: her messages are refused; again unblocks
		row(list, 0).performLongClick();
		choose("Block User");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(inbox).get(0).getBlock_status() == 1);
		// While blocked, the other user's send returns a false status; after the unblock the same
		// send succeeds.
		assertFalse(as(ann, () -> RSC.sendMessage(ann.getCustomer_id(), bob.getCustomer_id(), "Hello?")).isStatus());
		row(list, 0).performLongClick();
		choose("Unblock User");
		waitFor(() -> rows(inbox).get(0).getBlock_status() == 0);
		assertTrue(as(ann, () -> RSC.sendMessage(ann.getCustomer_id(), bob.getCustomer_id(), "Hello?")).isStatus());
	}

	@Test
	public void J35_conversationLoadsSendsAndBlocks() throws Exception {
		MODRegistration ann = register("Ann", "ann@example.com");
		MODRegistration bob = signIn("Bob", "bob@example.com");
		// text is a new effectively final local each round, so the lambda can capture it.
		for (int i = 1; i <= 14; i++) {
			String text = "m" + i;
			// Fourteen messages, two more than the 12 shown at first, so scrolling to the top
			// loads exactly m1 and m2.
			as(ann, () -> RSC.sendMessage(ann.getCustomer_id(), bob.getCustomer_id(), text));
		}
		InboxActivity inbox = launch(InboxActivity.class, null);
		ListView rows = (ListView) inbox.findViewById(R.id.inbox);
		waitFor(() -> rows.getCount() == 1);
		row(rows, 0).performClick();
		// Peeked, not taken, so follow can still consume it; the intent is kept to deliver the
		// chat's result back to the inbox later.
		Intent opened = shadowOf(inbox).peekNextStartedActivity();
		MessageListingActivity chat = follow(inbox, MessageListingActivity.class);
		ListView list = (ListView) chat.findViewById(R.id.messageList);
		waitFor(() -> list.getCount() == 12);
		// Oldest at the top, so index 11 of the first 12 rows holds m14.
		assertEquals("m14", message(list, 11));
		// older ones come on scrolling to the top
		list.setSelection(0);
		waitFor(() -> list.getCount() == 14);
		assertEquals("m1", message(list, 0));

		((TextView) chat.findViewById(R.id.newMessage)).setText("Hello Ann");
		chat.findViewById(R.id.postMessage).performClick();
		// The sent message is shown at index 14 at once, before the server answers.
		assertEquals("Hello Ann", message(list, 14));
		// Confirmed from the other side: the other user's fetch of this conversation returns it
		// first.
		waitFor(() -> "Hello Ann".equals(as(ann, () -> RSC.fetchAllMsgstoUser(null, bob.getCustomer_id(), "0", "1")).get(0).getMessage()));
		// one that gets no answer is taken back
		withoutAnswer("messages/sendmessage", () -> {
			((TextView) chat.findViewById(R.id.newMessage)).setText("Lost");
			chat.findViewById(R.id.postMessage).performClick();
			waitFor(() -> list.getCount() == 15);
		});
		assertEquals(chat.getString(R.string.msg_sending_failed), ShadowToast.getTextOfLatestToast());

		// overflow: block; a send is then refused, removed, and the server's reason shown
		overflow(chat, "Block User");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> RSC.fetchAllMsgs(null).get(0).getBlock_status() == 1);
		((TextView) chat.findViewById(R.id.newMessage)).setText("Still there?");
		chat.findViewById(R.id.postMessage).performClick();
		// The message is shown at once, making 16 rows, then removed when the server refuses it,
		// back to 15, with the server's reason in an alert dialog.
		assertEquals(16, list.getCount());
		waitFor(() -> list.getCount() == 15);
		assertEquals("Messages between you and Ann Tester are blocked",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		overflow(chat, "Unblock User");
		waitFor(() -> RSC.fetchAllMsgs(null).get(0).getBlock_status() == 0);
		overflow(chat, "View Profile");
		// View Profile starts an activity with the other user's id under the Profile Id extra.
		assertEquals(ann.getCustomer_id(), shadowOf(chat).getNextStartedActivity().getStringExtra("Profile Id"));

		// back in the inbox the conversation shows the last message sent
		chat.finish();
		// receiveResult hands the finished chat's result code and intent to the inbox as the
		// answer to the kept request.
		shadowOf(inbox).receiveResult(opened, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
		assertEquals("Hello Ann", rows(inbox).get(0).getRecent_message());
		// also when the phone turned meanwhile and the result comes before the inbox's list
		InboxActivity turned;
		// The turn and the result's delivery happen while the test holds the backend object's
		// lock, so the result reaches the recreated inbox before its list has loaded.
		synchronized (backend) {
			turned = turn(inbox);
			shadowOf(turned).receiveResult(opened, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
		}
		waitFor(() -> rows(turned).size() == 1);
		assertEquals("Hello Ann", rows(turned).get(0).getRecent_message());
	}

	@Test
	public void J36_newMessageSearchesAndOpensTheConversation() throws Exception {
		MODRegistration ann = register("Ann", "ann@example.com");
		register("Carl", "carl@example.com");
		signIn("Bob", "bob@example.com");
		InboxActivity inbox = launch(InboxActivity.class, null);
		shadowOf(inbox).clickMenuItem(R.id.action_new_message);
		NewMessageActivity search = follow(inbox, NewMessageActivity.class);
		ListView users = (ListView) search.findViewById(R.id.userList);
		TextView box = (TextView) search.findViewById(R.id.searchText);
		// A query matching no one shows the info message; "an" matches one user, and that list
		// hides the message again.
		box.setText("zed");
		waitFor(() -> search.findViewById(R.id.infoMsg).getVisibility() == View.VISIBLE);
		box.setText("an");
		waitFor(() -> users.getCount() == 1);
		assertEquals(View.GONE, search.findViewById(R.id.infoMsg).getVisibility());
		View row = row(users, 0);
		assertEquals("Ann Tester", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// Tapping a result opens the conversation with that user, named under to_customer_id.
		row.performClick();
		MessageListingActivity chat = follow(search, MessageListingActivity.class);
		assertEquals(ann.getCustomer_id(), chat.getIntent().getStringExtra("to_customer_id"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void J37_bellResetsCountAndNotificationsOpenWhatTheyName() throws Exception {
		MODRegistration bob = signIn("Bob", "bob@example.com");
		MODRegistration ann = register("Ann", "ann@example.com");
		// Saved with the viewer's token, so the outfit is the viewer's own.
		OutfitDesign design = new OutfitDesign();
		design.setOutfit_name("Blue day");
		design.setPublish(true);
		String outfit = RSC.saveOutfit(design).getOutfit().getId();
		// Three actions by the other user, a follow, a wow on the outfit and a message, give the
		// badge its 3.
		as(ann, () -> RSC.followUser(ann.getCustomer_id(), bob.getCustomer_id(), "follow"));
		as(ann, () -> RSC.makeWoW(ann.getCustomer_id(), outfit, "wow"));
		as(ann, () -> RSC.sendMessage(ann.getCustomer_id(), bob.getCustomer_id(), "Hi Bob"));
		LauncherActivity launcher = launch(LauncherActivity.class, null);
		waitFor(() -> launcher.findViewById(R.id.tvNotificationText) != null
				&& launcher.findViewById(R.id.tvNotificationText).getVisibility() == View.VISIBLE);
		TextView badge = (TextView) launcher.findViewById(R.id.tvNotificationText);
		assertEquals("3", badge.getText().toString());
		launcher.findViewById(R.id.ibNotification).performClick();
		NotificationListActivity notes = follow(launcher, NotificationListActivity.class);
		// Opening the list clears the badge and the server's unread count.
		waitFor(() -> badge.getVisibility() == View.GONE);
		assertEquals(0, RSC.getProfileDetails(null, bob.getCustomer_id()).getUnread_notifications());
		ListView list = (ListView) notes.findViewById(R.id.notifications);
		waitFor(() -> list.getCount() == 3);

		// the message's notice opens the sender's profile and is marked read
		View row = row(list, 0);
		assertEquals("Ann Tester: Hi Bob", ((TextView) row.findViewById(R.id.message)).getText().toString());
		list.performItemClick(row, 0, 0);
		assertEquals(ann.getCustomer_id(), shadowOf(notes).getNextStartedActivity().getStringExtra("Profile Id"));
		// Marking read is checked on the server's record, where read_status is the string "1".
		waitFor(() -> "1".equals(RSC.fetchNotifications(null, "0", "12").get(0).getRead_status()));
		// the wow's opens the outfit
		list.performItemClick(row(list, 1), 1, 1);
		OutfitDetailsActivity details = follow(notes, OutfitDetailsActivity.class);
		assertEquals(outfit, ((List<MODOutfit>) details.getIntent().getSerializableExtra("updated-outfits")).get(0).getId());
		waitFor(() -> "1".equals(RSC.fetchNotifications(null, "0", "12").get(1).getRead_status()));
		// The third notice, never opened, stays "0".
		assertEquals("0", RSC.fetchNotifications(null, "0", "12").get(2).getRead_status());
	}

	@Test
	public void J39_shareSettingsFromTheProfileMenu() throws Exception {
		signIn("Bob", "bob@example.com");
		LauncherActivity launcher = launch(LauncherActivity.class, null);
		// Waits for the more button and a non-empty badge before tapping.
		waitFor(() -> launcher.findViewById(R.id.ibMore) != null
				&& ((TextView) launcher.findViewById(R.id.tvNotificationText)).getText().length() > 0);
		launcher.findViewById(R.id.ibMore).performClick();
		popup(launcher, "Share Settings");
		ShareSettingsActivity settings = follow(launcher, ShareSettingsActivity.class);
		// no Facebook login cached: connecting asks the SDK to log in
		((CompoundButton) settings.findViewById(R.id.fbSelected)).setChecked(true);
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		assertEquals("com.facebook.LoginActivity", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// a Facebook id kept without its token: the same
		PreferenceCacher.getInstance().setFacebookUserId("1001");
		ShareSettingsActivity noToken = launch(ShareSettingsActivity.class, null);
		((CompoundButton) noToken.findViewById(R.id.fbSelected)).setChecked(true);
		waitFor(() -> shadowOf(noToken).peekNextStartedActivity() != null);
		assertEquals("com.facebook.LoginActivity", shadowOf(noToken).getNextStartedActivity().getComponent().getClassName());

		// with a cached login the switches are kept in preferences
		PreferenceCacher.getInstance().setFacebookUserId("1001");
		PreferenceCacher.getInstance().setAccessToken("fb-token");
		ShareSettingsActivity again = launch(ShareSettingsActivity.class, null);
		((CompoundButton) again.findViewById(R.id.fbSelected)).setChecked(true);
		((CompoundButton) again.findViewById(R.id.fbShare)).setChecked(true);
		assertTrue(PreferenceCacher.getInstance().isFBConnectOn() && PreferenceCacher.getInstance().isFBShareOn());
		// A new activity reads the share switch back from preferences; turning connect off clears
		// both flags.
		ShareSettingsActivity reopened = launch(ShareSettingsActivity.class, null);
		assertTrue(((CompoundButton) reopened.findViewById(R.id.fbShare)).isChecked());
		((CompoundButton) reopened.findViewById(R.id.fbSelected)).setChecked(false);
		assertFalse(PreferenceCacher.getInstance().isFBConnectOn() || PreferenceCacher.getInstance().isFBShareOn());
	}

	// ---- helpers

	private static String message(ListView list, int position) {
		// Scrolls there first so row can find the position among the visible children.
		list.setSelection(position);
		return ((TextView) row(list, position).findViewById(R.id.message)).getText().toString();
	}

	/** Opens the action bar's overflow and taps the popup's item with this label. */
	private static void overflow(Activity activity, String label) {
		shadowOf(activity).clickMenuItem(R.id.action_more);
		popup(activity, label);
	}

	/** Taps the item with this label in the popup menu on top. */
	private static void popup(Activity activity, String label) {
		// Runs pending main-looper work so the popup's window is attached; the last view the
		// window manager holds is taken as the popup.
		shadowOf(Looper.getMainLooper()).idle();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		ListView menu = find(windows.get(windows.size() - 1), ListView.class);
		// populateItems lays out the list so its children exist to match against.
		shadowOf(menu).populateItems();
		for (int i = 0; i < menu.getChildCount(); i++)
			if (label.equals(text(menu.getChildAt(i)))) {
				menu.performItemClick(menu.getChildAt(i), i, i);
				// Idles again so the click's effects run before the caller goes on.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no menu item " + label);
	}

	/**
	 * Depth-first, checking each view before its children; returns the first match or null.
	 */
	private static <V> V find(View v, Class<V> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Runs the steps while the server's action gives no answer, as when the network drops. */
	private static void withoutAnswer(String action, Runnable steps) throws Exception {
		// The server field is private in Backend, so reflection reads it.
		Field f = Backend.class.getDeclaredField("server");
		f.setAccessible(true);
		HttpServer server = (HttpServer) f.get(backend);
		// HttpServer sends a request to the context with the longest matching path prefix, so this
		// one takes the action's requests while it exists, answering 503 with no body.
		server.createContext("/modservice/public/" + action, exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		try {
			steps.run();
		} finally {
			// Removed in finally so a failing step does not leave the action refusing for later
			// steps.
			server.removeContext("/modservice/public/" + action);
		}
	}

	/** Calls the server as another user, with that user's token. */
	private static <T> T as(MODRegistration user, Callable<T> call) throws Exception {
		// The caller's token is saved and restored in finally, even if the call throws.
		String mine = MODUtilsPreferenceCacher.getInstance().getToken();
		MODUtilsPreferenceCacher.getInstance().setToken(user.getMra_token());
		try {
			return call.call();
		} finally {
			MODUtilsPreferenceCacher.getInstance().setToken(mine);
		}
	}

	private static List<MODInbox> rows(InboxActivity inbox) throws Exception {
		// mAdapter is private; its inboxList is returned itself, so each call sees the data the
		// inbox holds at that moment.
		Field f = InboxActivity.class.getDeclaredField("mAdapter");
		f.setAccessible(true);
		return ((InboxAdapter) f.get(inbox)).inboxList;
	}

	private static View row(ListView list, int position) {
		// Maps an adapter position to a child index by subtracting the first visible position; a
		// position outside the visible range gives null.
		shadowOf(list).populateItems();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Releases a pull as SwipeRefreshLayout does past its threshold: refreshing, and its listener told. */
	private static void pull(SwipeRefreshLayout swipe) throws Exception {
		// setRefreshing(true) does not notify the listener, so the listener is read from the
		// private mListener field and called directly.
		swipe.setRefreshing(true);
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
	}

	/** Taps the option with this label in the list dialog on top. */
	private static void choose(String label) {
		// Works on the most recent dialog, whose options sit in R.id.itemList.
		Dialog d = ShadowDialog.getLatestDialog();
		ListView options = (ListView) d.findViewById(R.id.itemList);
		shadowOf(options).populateItems();
		for (int i = 0; i < options.getCount(); i++) {
			View v = options.getChildAt(i);
			if (label.equals(text(v))) {
				options.performItemClick(v, i, i);
				return;
			}
		}
		throw new AssertionError("no option " + label);
	}

	/**
	 * Depth-first; returns the first TextView's text, or null when the view holds none.
	 */
	private static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = text(((ViewGroup) v).getChildAt(i));
				if (t != null)
					return t;
			}
		return null;
	}
}
