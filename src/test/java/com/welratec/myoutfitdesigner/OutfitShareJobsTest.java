/*
 * Drives sharing, rating, buying, product details and tag listings from the outfit details screen.
 * Outfits are published through the app's own save call as a chosen designer, then opened straight
 * from an intent shaped like the one a feed sends. Share targets are registered in the shadow
 * package manager, with a content provider that answers the Facebook SDK's protocol version query,
 * so the share paths can resolve them. Started intents are read from the activity's shadow, and
 * screens that must open are followed; their extras, such as shop links and product lists, are
 * then checked against the published data.
 */
package com.welratec.myoutfitdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.internal.NativeProtocol;
import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.myoutfitdesigner.activity.OutfitDetailsActivity;
import com.welratec.myoutfitdesigner.activity.ProductDetailsActivity;
import com.welratec.myoutfitdesigner.activity.TagOutfitListingActivity;
import com.welratec.myoutfitdesigner.activity.WebViewActivity;
import com.welratec.myoutfitdesigner.bean.DiscoverSearchParams;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.bean.OutfitDesign;
import com.welratec.myoutfitdesigner.bean.ProductDesign;
import com.welratec.myoutfitdesigner.dialog.BuyOutfitDialog;
import com.welratec.myoutfitdesigner.dialog.PinItDialog;
import com.welratec.myoutfitdesigner.dialog.ShareOptionsDialog;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.view.TextViewOutfitTag;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class OutfitShareJobsTest extends AppTestCase {

	/** Publishes an outfit through the app's own save call as the designer, with catalogue products found by name. */
	private static MODOutfit publish(MODRegistration designer, String name, String[] tags, String... productNames) {
		// The caller's token is kept and restored at the end, so the save runs as the designer
		// while the phone stays signed in as its own user.
		String phoneToken = MODUtilsPreferenceCacher.getInstance().getToken();
		MODUtilsPreferenceCacher.getInstance().setToken(designer.getMra_token());
		List<ProductDesign> objects = new ArrayList<ProductDesign>();
		for (String productName : productNames) {
			DiscoverSearchParams search = new DiscoverSearchParams();
			search.setKeyword(productName);
			// Takes the first product the keyword search returns; a name with no match would fail
			// here.
			objects.add(RestServiceCalls.getInstance().getProducts(search).getProducts()[0]);
		}
		OutfitDesign design = new OutfitDesign();
		design.setUser_id(designer.getCustomer_id());
		design.setOutfit_name(name);
		design.setObjects(objects.toArray(new ProductDesign[0]));
		design.setTags(tags);
		// Saved as published, so the outfit shows up in tag listings and for other users.
		design.setPublish(true);
		MODOutfit outfit = RestServiceCalls.getInstance().saveOutfit(design).getOutfit();
		MODUtilsPreferenceCacher.getInstance().setToken(phoneToken);
		return outfit;
	}

	/** The details screen as a feed opens it: the list as the phone's user sees it, at one position. */
	private static OutfitDetailsActivity details(MODOutfit outfit, boolean fromSave) {
		// A single-outfit list at position 0 mirrors what a feed passes in "updated-outfits" and
		// "position".
		ArrayList<MODOutfit> list = new ArrayList<MODOutfit>();
		list.add(outfit);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutfitDetailsActivity.class);
		intent.putExtra("updated-outfits", list);
		intent.putExtra("position", 0);
		if (fromSave)
			intent.putExtra("from_outfit_save", true);
		OutfitDetailsActivity activity = launch(OutfitDetailsActivity.class, intent);
		// Waits for the loading spinner to go before the caller reads or taps the screen.
		waitFor(() -> activity.findViewById(R.id.loadingDetails).getVisibility() != View.VISIBLE);
		return activity;
	}

	private static void choose(Dialog options, int position) {
		ListView list = (ListView) options.findViewById(R.id.itemList);
		// Creates the list's child views so getChildAt can find the row at that position.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Registers an installed app's activity for an action (ACTION_SEND ones take images), as on the phone. */
	private static void install(String pkg, String activity, String action) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName component = new ComponentName(pkg, activity);
		pm.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(action);
		// The default category is required for an implicit intent to resolve to the activity.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (Intent.ACTION_SEND.equals(action))
			filter.addDataType("image/*");
		if (Intent.ACTION_VIEW.equals(action))
			filter.addDataScheme("market");
		pm.addIntentFilterForActivity(component, filter);
	}

	/** The Facebook app's list of the share protocol versions it speaks (the SDK asks it before a share). */
	public static class PlatformProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor versions = new MatrixCursor(new String[] { "version" });
			for (int version : new int[] { 20121101, 20130502, 20130618, 20131107, 20140204, 20140324, 20140701, 20141001, 20141028, 20141107, 20141218 })
				versions.addRow(new Object[] { version });
			return versions;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Pops the intent once one is there, so the next call sees the following start and not this
	 * one.
	 */
	private static Intent started(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void J12_shareAnOutfit() throws Exception {
		install("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler", Intent.ACTION_SEND);
		install("com.facebook.katana", "com.facebook.katana.ProxyAuth", "com.facebook.platform.PLATFORM_ACTIVITY");
		// Registered under the authority the SDK queries for the installed app's versions.
		Robolectric.setupContentProvider(PlatformProvider.class, "com.facebook.katana.provider.PlatformProvider");
		install("com.twitter.android", "com.twitter.android.composer.ComposerActivity", Intent.ACTION_SEND);
		install("com.pinterest", "com.pinterest.activity.create.PinItActivity", Intent.ACTION_SEND);
		// a debug build on an emulator, where the SDK takes any Facebook app
		ShadowBuild.setBrand("generic");
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;

		// The designer's full name becomes part of the shared title.
		MODRegistration dee = register("Dee", "dee@example.com");
		signIn("Ann", "ann@example.com");
		MODOutfit picnic = publish(dee, "Summer Picnic", new String[] { "summer" }, "Wrap Dress", "Striped Tee");
		OutfitDetailsActivity activity = details(picnic, false);

		activity.findViewById(R.id.share).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		assertTrue(options instanceof ShareOptionsDialog);
		// Position 0 of the share options goes to Facebook through the SDK's native protocol, with
		// the outfit's web link and a title of name "by" designer.
		choose(options, 0);
		Intent facebook = started(activity);
		assertEquals("com.facebook.katana", facebook.getPackage());
		Bundle args = facebook.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS);
		assertEquals(picnic.getOutfit_web_url(), args.getString(NativeProtocol.METHOD_ARGS_LINK));
		assertEquals("Summer Picnic by Dee Tester", args.getString(NativeProtocol.METHOD_ARGS_TITLE));

		activity.findViewById(R.id.share).performClick();
		// Position 2 first opens the pin dialog; its pin button starts a view whose link carries
		// the outfit image, URL-encoded, as media.
		choose(ShadowDialog.getLatestDialog(), 2);
		Dialog pin = ShadowDialog.getLatestDialog();
		assertTrue(pin instanceof PinItDialog);
		pin.findViewById(R.id.pin_it).performClick();
		Intent pinterest = started(activity);
		assertTrue(pinterest.getDataString().contains("media=" + Uri.encode(picnic.getImage())));

		activity.findViewById(R.id.share).performClick();
		// Position 1 starts a chooser whose inner intent targets the Twitter app, with title,
		// newline and web link as text and the image attached.
		choose(ShadowDialog.getLatestDialog(), 1);
		Intent twitter = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.twitter.android", twitter.getPackage());
		assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).startsWith("Summer Picnic by Dee Tester\n" + picnic.getOutfit_web_url()));
		assertNotNull(twitter.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.findViewById(R.id.share).performClick();
		// Position 3 sends mail with SENDTO; the text holds the web link and the image is
		// attached.
		choose(ShadowDialog.getLatestDialog(), 3);
		Intent mail = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(picnic.getOutfit_web_url()));
		assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

		// a web address with an escaped character goes into the mail as it is
		picnic.setOutfit_web_url(picnic.getOutfit_web_url() + "?by=Dee%20Tester");
		// A new details screen is needed because the outfit travels in the intent, not from the
		// server.
		OutfitDetailsActivity escaped = details(picnic, false);
		escaped.findViewById(R.id.share).performClick();
		choose(ShadowDialog.getLatestDialog(), 3);
		mail = started(escaped).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(picnic.getOutfit_web_url()));
	}

	@Test
	public void J13_rateTheAppAfterTheSecondPublish() throws Exception {
		// Lets the market link the rating prompt opens resolve to an installed store.
		install("com.android.vending", "com.android.vending.AssetBrowserActivity", Intent.ACTION_VIEW);
		MODRegistration ann = signIn("Ann", "ann@example.com");
		details(publish(ann, "First Look", new String[] { "work" }, "Silk Blouse"), true);
		// After the first publish the share dialog is cancelled and no alert follows, so no rating
		// prompt yet.
		ShadowDialog.getLatestDialog().cancel();
		settle(100);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The second visit from a save shows the share dialog again; cancelling it now brings up
		// the rating prompt.
		OutfitDetailsActivity second = details(publish(ann, "Second Look", new String[] { "work" }, "Wrap Dress"), true);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof ShareOptionsDialog);
		share.cancel();
		settle(100);
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(second.getString(R.string.rate_message), shadowOf(rating).getMessage().toString());
		rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(100);
		// Accepting opens the store's details page for this package and records that the app was
		// rated.
		assertEquals("market://details?id=" + second.getPackageName(), shadowOf(second).getNextStartedActivity().getDataString());
		assertTrue(PreferenceCacher.getInstance().isRatedInPlayStore());
	}

	@Test
	public void J14_buyAnOutfitsProducts() {
		MODRegistration dee = register("Dee", "dee@example.com");
		signIn("Ann", "ann@example.com");
		MODOutfit office = publish(dee, "Office Look", new String[] { "work" }, "Silk Blouse", "Wrap Dress", "Striped Tee");
		MODOutfit dress = publish(dee, "Red Dress", new String[] { "party" }, "Wrap Dress");

		OutfitDetailsActivity several = details(office, false);
		// With several products, Buy opens a dialog listing each product with its own buy button.
		several.findViewById(R.id.buy).performClick();
		Dialog buy = ShadowDialog.getLatestDialog();
		assertTrue(buy instanceof BuyOutfitDialog);
		GridView products = (GridView) buy.findViewById(R.id.productsInOutfit);
		waitFor(() -> products.getChildCount() == 3);
		// The second cell's button opens the shop page for the outfit's second product.
		products.getChildAt(1).findViewById(R.id.buy).performClick();
		WebViewActivity shop = follow(several, WebViewActivity.class);
		assertEquals(backend.url() + "/buy/" + office.getOutfit_products().get(1).getId(),
				shop.getIntent().getStringExtra(shop.getString(R.string.url)));

		OutfitDetailsActivity one = details(dress, false);
		// With one product, Buy skips the dialog and opens that product's details, passing it in a
		// one-item "products" list.
		one.findViewById(R.id.buy).performClick();
		Intent product = shadowOf(one).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("Wrap Dress", ((List<MODProduct>) product.getSerializableExtra("products")).get(0).getName());
	}

	@Test
	public void J15_productDetailsAndSimilarProducts() {
		MODRegistration dee = register("Dee", "dee@example.com");
		signIn("Ann", "ann@example.com");
		OutfitDetailsActivity outfit = details(publish(dee, "Office Look", new String[] { "work" }, "Silk Blouse", "Wrap Dress"), false);
		GridView used = (GridView) outfit.findViewById(R.id.productsUsed);
		shadowOf(used).populateItems();
		// Cell 1 is the second product used, whose shop page is /buy/1001.
		used.performItemClick(used.getChildAt(1), 1, 1);
		ProductDetailsActivity dress = follow(outfit, ProductDetailsActivity.class);
		// Waits for similar products to load, so the grid can be used below.
		waitFor(() -> similar(dress).getCount() > 0);
		assertEquals("Wrap Dress", ((TextView) dress.findViewById(R.id.productName)).getText().toString());
		buy(dress).performClick();
		assertEquals(backend.url() + "/buy/1001", follow(dress, WebViewActivity.class).getIntent().getStringExtra(dress.getString(R.string.url)));

		// a similar product (a dress too) opens its own screen, whose Buy goes to its own shop page
		GridView similar = similar(dress);
		shadowOf(similar).populateItems();
		// The similar list must show another product from the same category, not the one on
		// screen.
		similar.performItemClick(similar.getChildAt(1), 1, 1);
		ProductDetailsActivity next = follow(dress, ProductDetailsActivity.class);
		MODProduct shown = ((List<MODProduct>) next.getIntent().getSerializableExtra("products")).get(0);
		assertEquals("11", shown.getCategory_id()[0]);
		assertFalse("1001".equals(shown.getId()));
		buy(next).performClick();
		assertEquals(backend.url() + "/buy/" + shown.getId(), follow(next, WebViewActivity.class).getIntent().getStringExtra(next.getString(R.string.url)));
	}

	@Test
	public void J15_buyGoesToTheProductSwipedTo() {
		// the screen pages through the list it is given (its callers give one product each today)
		signIn("Ann", "ann@example.com");
		DiscoverSearchParams dresses = new DiscoverSearchParams();
		// Needs at least two products in this category, as the pager swipes to the second.
		dresses.setCategory_id("11");
		ArrayList<MODProduct> products = new ArrayList<MODProduct>();
		for (MODProduct p : RestServiceCalls.getInstance().getProducts(dresses).getProducts())
			products.add(p);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
		intent.putExtra("products", products);
		intent.putExtra("position", 0);
		ProductDetailsActivity activity = launch(ProductDetailsActivity.class, intent);
		((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
		buy(activity).performClick();
		// Buy follows the product now in view, not the one at the starting position.
		assertEquals(products.get(1).getBuyUrl(), follow(activity, WebViewActivity.class).getIntent().getStringExtra(activity.getString(R.string.url)));
	}

	private static GridView similar(ProductDetailsActivity activity) {
		// Similar products are shown in a grid that reuses the productsUsed id.
		return (GridView) activity.findViewById(R.id.productsUsed);
	}

	/** The screen's own Buy under the pager (the product cells hold hidden buttons with its id). */
	private static View buy(ProductDetailsActivity activity) {
		ViewGroup screen = (ViewGroup) activity.findViewById(R.id.viewPager).getParent();
		// Taken as the last child of the pager's parent, since a lookup by id could return a
		// hidden button in a product cell.
		return screen.getChildAt(screen.getChildCount() - 1);
	}

	@Test
	public void J16_outfitsWithATag() {
		MODRegistration dee = register("Dee", "dee@example.com");
		MODRegistration cy = register("Cy", "cy@example.com");
		signIn("Ann", "ann@example.com");
		MODOutfit beach = publish(dee, "Beach Day", new String[] { "summer", "beach" }, "Striped Tee");
		publish(cy, "Sun Hat Stroll", new String[] { "summer" }, "Wrap Dress");
		publish(dee, "Winter Walk", new String[] { "winter" }, "Silk Blouse");

		OutfitDetailsActivity details = details(beach, false);
		ViewGroup tags = (ViewGroup) details.findViewById(R.id.outfit_tags);
		// The first tag of the outfit shows first, with a leading '#'.
		assertEquals("#summer", ((TextViewOutfitTag) tags.getChildAt(0)).getText().toString());
		tags.getChildAt(0).performClick();
		TagOutfitListingActivity listing = follow(details, TagOutfitListingActivity.class);
		waitFor(() -> listing.mAdapter.outfits.size() > 0);
		assertEquals("#summer", listing.getSupportActionBar().getTitle());
		// Only the two outfits tagged summer are listed, newest first; the winter outfit is left
		// out.
		assertEquals(2, listing.mAdapter.outfits.size());
		assertEquals("Sun Hat Stroll", listing.mAdapter.outfits.get(0).getOutfit_name());
		assertEquals("Beach Day", listing.mAdapter.outfits.get(1).getOutfit_name());

		// a tag tapped on the tag screen reloads it in place
		shadowOf(listing.results).populateItems();
		((ViewGroup) listing.results.getChildAt(1).findViewById(R.id.outfit_tags)).getChildAt(1).performClick();
		// Tapping a tag on the tag screen starts no new activity.
		assertNull(shadowOf(listing).getNextStartedActivity());
		waitFor(() -> listing.mAdapter.outfits.size() == 1);
		assertEquals("#beach", listing.getSupportActionBar().getTitle());
		assertEquals("Beach Day", listing.mAdapter.outfits.get(0).getOutfit_name());
	}
}
