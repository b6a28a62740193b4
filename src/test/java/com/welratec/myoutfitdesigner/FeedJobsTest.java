/*
 * Drives the launcher's outfit feed in a Robolectric-hosted app. Helpers publish outfits through
 * the app's own REST client as whichever user is cached, swap the cached login between stored
 * users, find the feed fragment and its list, read row names through the adapter and fake a
 * pull-to-refresh by touch events. The feed test publishes one tagged outfit and twelve plain ones
 * as one user, then as another checks the empty message, paging by twelve, refresh, and the
 * trending and following choices. After each choice it asserts that exactly one feed fragment
 * exists. The second test opens the arc menu's three destinations in turn.
 */
package com.welratec.myoutfitdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telralor.ArcMenu;
import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.myoutfitdesigner.activity.DesignerActivity;
import com.welratec.myoutfitdesigner.activity.InboxActivity;
import com.welratec.myoutfitdesigner.activity.LauncherActivity;
import com.welratec.myoutfitdesigner.activity.ShopActivity;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.bean.OutfitDesign;
import com.welratec.myoutfitdesigner.bean.ProductDesign;
import com.welratec.myoutfitdesigner.fragment.ListingFragment;
import com.welratec.myoutfitdesigner.fragment.OutfitListingFragment;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FeedJobsTest extends AppTestCase {

	/** Publishes an outfit as the signed-in user through the app's own save call. */
	static MODOutfit publish(String name, String tag, String... productIds) {
		// Product details are fetched one at a time in the order given, so the design's objects
		// keep the order of productIds.
		ProductDesign[] objects = new ProductDesign[productIds.length];
		for (int i = 0; i < productIds.length; i++)
			objects[i] = RestServiceCalls.getInstance().getProductDetails(productIds[i]);
		OutfitDesign design = new OutfitDesign();
		// The owner is whoever is cached as the current customer, so call actAs first to publish
		// as a chosen user.
		design.setUser_id(PreferenceCacher.getInstance().getCustomerId());
		design.setOutfit_name(name);
		design.setObjects(objects);
		// A null tag gives an empty tag array; in the test below only the first outfit gets a tag,
		// which is what the trending check relies on.
		design.setTags(tag == null ? new String[0] : new String[] { tag });
		design.setPublish(true);
		return RestServiceCalls.getInstance().saveOutfit(design).getOutfit();
	}

	/** Takes up a stored login again, as signIn keeps it. */
	static void actAs(MODRegistration user) {
		// All four cached login values are overwritten, so every later RestServiceCalls request
		// carries this user's id and token until the next actAs.
		PreferenceCacher.getInstance().setCustomerId(user.getCustomer_id());
		PreferenceCacher.getInstance().setCustomerName(user.getFirst_name() + " " + user.getLast_name());
		PreferenceCacher.getInstance().setCustomerProfileSmallImage(user.getProfile_small_image());
		MODUtilsPreferenceCacher.getInstance().setToken(user.getMra_token());
	}

	/**
	 * Takes the first ListingFragment among the activity's top-level fragments and fails the test
	 * with an AssertionError, rather than returning null, when none is attached.
	 */
	static ListingFragment listing(LauncherActivity launcher) {
		for (Fragment f : launcher.getSupportFragmentManager().getFragments())
			if (f instanceof ListingFragment)
				return (ListingFragment) f;
		throw new AssertionError("no feed page");
	}

	/** The feed list on screen: the one of the feed chosen last. */
	static ListView feed(LauncherActivity launcher) {
		// The listing fragment's current outfitListingFragment is read on every call, so after a
		// feed choice this returns the newly shown list; that is why the waitFor lambdas call feed
		// again instead of keeping a ListView.
		OutfitListingFragment shown = listing(launcher).outfitListingFragment;
		return (ListView) shown.getView().findViewById(R.id.lvOutfits);
	}

	private static String names(ListView list) {
		StringBuilder s = new StringBuilder();
		// Rows are built through the adapter with no recycled view rather than read from on-screen
		// children, so rows out of sight are included too; three rows give e.g. "Look 12,Look
		// 11,Look 10".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s.append(s.length() > 0 ? "," : "").append(((TextView) row.findViewById(R.id.outfit_name)).getText());
		}
		return s.toString();
	}

	private static void choose(LauncherActivity launcher, int optionId) {
		// Opens the options view, lets it settle, then clicks the option; each 300 ms settle gives
		// a click time to take effect before the next step.
		launcher.findViewById(R.id.listingOptions).performClick();
		settle(300);
		launcher.findViewById(optionId).performClick();
		settle(300);
	}

	/**
	 * A finger drawn down from the top of the feed. The host draws no frames, so the spinner's
	 * animation is ended by hand; its end starts the refresh, as on a phone.
	 */
	private static void pull(ViewGroup view) throws Exception {
		// All events share the down time t; the 30 moves run y from 30 to 610 in steps of 20, with
		// event times t+30 to t+610, then release at t+700, 600 pixels below the start.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 610; y += 20)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
		// onAnimationEnd is not public on View, so reflection opens it; it is called on every
		// direct child that has an animation set, which is how the spinner's end is reached.
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		for (int i = 0; i < view.getChildCount(); i++)
			if (view.getChildAt(i).getAnimation() != null)
				end.invoke(view.getChildAt(i));
	}

	/** Exactly one feed is live, in the feed page's container or anywhere else. */
	private static void assertOneFeed(LauncherActivity launcher) {
		// Copies the manager's list so adding the listing fragment's child fragments leaves the
		// manager's own list untouched.
		List<Fragment> all = new ArrayList<Fragment>(launcher.getSupportFragmentManager().getFragments());
		all.addAll(listing(launcher).getChildFragmentManager().getFragments());
		int feeds = 0;
		// Two would mean an old feed survived a switch; zero that none was attached.
		for (Fragment f : all)
			feeds += f instanceof OutfitListingFragment ? 1 : 0;
		assertEquals(1, feeds);
	}

	@Test
	public void J6_feedChoicesLoadPageAndRefresh() throws Exception {
		// The outfits are published as dana and viewed as ann; actAs switches between these two
		// stored logins.
		MODRegistration dana = signIn("Dana", "dana@example.com");
		MODRegistration ann = signIn("Ann", "ann@example.com");

		// an empty feed says so; a pull after outfits are published lists them and drops the message
		final LauncherActivity launcher = launch(LauncherActivity.class, null);
		// Kept from the first feed shown; the assertions after the first pull reuse this same
		// view.
		final TextView empty = (TextView) listing(launcher).outfitListingFragment.getView().findViewById(R.id.infoTxt);
		// the profile tab, not chosen, shows its icon in the unselected tint
		ImageView profileTab = (ImageView) shadowOf(shadowOf((TabHost) launcher.findViewById(R.id.TabHost01)).getSpecByTag("Tab3")).getIndicatorAsView();
		assertEquals(new PorterDuffColorFilter(launcher.getResources().getColor(R.color.tertiary), PorterDuff.Mode.SRC_IN),
				profileTab.getDrawable().getCurrent().getColorFilter());
		// Before anything is published, the first feed shows its info text with the
		// something_went_wrong string.
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(launcher.getString(R.string.something_went_wrong), empty.getText().toString());
		actAs(dana);
		publish("Red Day", "summer", "1001", "1002");
		// Twelve plain outfits after the tagged one make thirteen, one more than a page, so the
		// first page holds Look 12 down to Look 1 and Red Day falls on the second.
		for (int i = 1; i <= 12; i++)
			publish("Look " + i, null, "1003");
		actAs(ann);
		pull((ViewGroup) listing(launcher).outfitListingFragment.getView().findViewById(R.id.swipe_container));
		waitFor(() -> feed(launcher).getAdapter().getCount() == 12);
		assertEquals(View.GONE, empty.getVisibility());

		choose(launcher, R.id.optionEverything);
		assertOneFeed(launcher);
		waitFor(() -> feed(launcher).getAdapter().getCount() == 12);
		// Newest first: the last one published heads the list.
		assertTrue(names(feed(launcher)).startsWith("Look 12,Look 11"));
		// the last row in sight asks for the next page of 12
		feed(launcher).setSelection(11);
		waitFor(() -> feed(launcher).getAdapter().getCount() == 13);
		assertTrue(names(feed(launcher)).endsWith("Red Day"));

		// a pull from the top reloads the first page in place of the list
		actAs(dana);
		// A fourteenth outfit: after the refresh the page is Fresh then Look 12 to Look 2, still
		// 12 rows, replacing the 13 shown rather than adding to them.
		publish("Fresh", null, "1004");
		actAs(ann);
		// Scrolling back to the top and settling first lets the pull start from the list's top.
		feed(launcher).setSelection(0);
		settle(200);
		pull((ViewGroup) listing(launcher).outfitListingFragment.getView().findViewById(R.id.swipe_container));
		waitFor(() -> names(feed(launcher)).startsWith("Fresh,Look 12"));
		assertEquals(12, feed(launcher).getAdapter().getCount());

		choose(launcher, R.id.optionTrending);
		assertOneFeed(launcher);
		waitFor(() -> feed(launcher).getAdapter().getCount() == 1);
		assertEquals("Red Day", names(feed(launcher)));

		choose(launcher, R.id.optionFollowing);
		assertOneFeed(launcher);
		// Looked up again because this choice shows a new feed with its own info view.
		final TextView info = (TextView) listing(launcher).outfitListingFragment.getView().findViewById(R.id.infoTxt);
		waitFor(() -> info.getVisibility() == View.VISIBLE);
		// The viewer follows no one here, so the following feed shows the no_followers text.
		assertEquals(launcher.getString(R.string.no_followers), info.getText().toString());
	}

	@Test
	public void J7_arcMenuOpensMessagesDesignAndShop() {
		signIn("Ann", "ann@example.com");
		LauncherActivity launcher = launch(LauncherActivity.class, null);
		ArcMenu arc = (ArcMenu) listing(launcher).outfitListingFragment.getView().findViewById(R.id.arc_menu);
		// Order matches the arc layout's children: index 0 opens the inbox, 1 the designer, 2 the
		// shop.
		Class<?>[] screens = { InboxActivity.class, DesignerActivity.class, ShopActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Each round reopens the menu through its hint view, since a child click collapses it,
			// as the two assertions check.
			arc.mHintView.performClick();
			assertTrue(arc.mArcLayout.isExpanded());
			arc.mArcLayout.getChildAt(i).performClick();
			assertFalse(arc.mArcLayout.isExpanded());
			follow(launcher, screens[i].asSubclass(Activity.class));
		}
	}
}
