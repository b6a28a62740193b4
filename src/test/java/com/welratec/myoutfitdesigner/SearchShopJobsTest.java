/*
 * Robolectric tests that drive the search, shop and web-page screens through their views and check
 * what they show against the data the test backend holds. Each test signs users in, launches an
 * activity and acts on its views with clicks, editor actions and key events. Because answers
 * arrive asynchronously, the tests then wait on adapter counts or view states. The private helpers
 * at the end wrap the recurring gestures: typing a search, switching tabs, picking a sort, ticking
 * a facet row, reading the product handed to the details screen and finding views by class in a
 * window's tree. loaded plays a page's load callbacks by hand, since Robolectric's WebView loads
 * nothing itself.
 */
package com.welratec.myoutfitdesigner;

import static com.welratec.myoutfitdesigner.FeedJobsTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.telralor.ArcMenu;
import com.welratec.myoutfitdesigner.activity.LauncherActivity;
import com.welratec.myoutfitdesigner.activity.OutfitDetailsActivity;
import com.welratec.myoutfitdesigner.activity.ProductDetailsActivity;
import com.welratec.myoutfitdesigner.activity.SearchListingActivity;
import com.welratec.myoutfitdesigner.activity.ShopActivity;
import com.welratec.myoutfitdesigner.activity.ShopListingActivity;
import com.welratec.myoutfitdesigner.activity.WebViewActivity;
import com.welratec.myoutfitdesigner.adapter.ProductsListAdapter;
import com.welratec.myoutfitdesigner.adapter.SearchResultAdapter;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.view.WebView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class SearchShopJobsTest extends AppTestCase {

	@Test
	public void J17_searchShowsMatchingOutfitsAndProducts() {
		// Cara publishes two outfits so that "blue" matches just one of them, and Bea searches, so
		// the wow given later comes from a user other than the designer.
		signIn("Cara", "cara@example.com");
		publish("Blue weekend", null, "1002");
		publish("Red evening", null, "1001");
		signIn("Bea", "bea@example.com");
		LauncherActivity launcher = launch(LauncherActivity.class, null);

		SearchListingActivity results = search(launcher, "blue");
		GridView outfits = (GridView) results.findViewById(R.id.searchResult);
		waitFor(() -> outfits.getAdapter().getCount() > 0);
		// The wait above ends at the first answer, so this exact count checks that "Red evening"
		// was not matched as well.
		assertEquals(1, outfits.getAdapter().getCount());
		assertEquals("Blue weekend", ((SearchResultAdapter) outfits.getAdapter()).outfits.get(0).getOutfit_name());
		tab(results, 1);
		GridView products = (GridView) results.findViewById(R.id.products);
		// the women's products that are blue: a shirt dress, a tee and a denim skirt
		waitFor(() -> products.getAdapter().getCount() == 3);
		// after the phone turned, a wow given in the outfit's details comes back to the results
		SearchListingActivity turned = turn(results);
		GridView shown = (GridView) turned.findViewById(R.id.searchResult);
		waitFor(() -> shown.getAdapter().getCount() == 1);
		// Robolectric does not lay out an AdapterView's children, so getChildAt gives nothing
		// until populateItems builds them from the adapter.
		shadowOf(shown).populateItems();
		shown.getChildAt(0).findViewById(R.id.image).performClick();
		OutfitDetailsActivity details = follow(turned, OutfitDetailsActivity.class);
		details.findViewById(R.id.wow).performClick();
		details.finish();
		// Hands the details screen's result intent back to the turned activity as its activity
		// result. Idling the looper then runs the resulting UI work, so the wow count reads 1.
		shadowOf(turned).receiveResult(details.getIntent(), Activity.RESULT_OK, shadowOf(details).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", ((TextView) shown.getChildAt(0).findViewById(R.id.wow)).getText().toString());

		// products come 15 at a time: the rest of the 16 women's ones on scrolling to the end
		SearchListingActivity women = search(launcher, "women");
		tab(women, 1);
		GridView page = (GridView) women.findViewById(R.id.products);
		waitFor(() -> page.getAdapter().getCount() == 15);
		// Waiting a little longer and asserting 15 again checks that no second page was fetched
		// before any scrolling.
		settle(300);
		assertEquals(15, page.getAdapter().getCount());
		// Selecting position 14, the last of 15 items, counts as reaching the end, and the next
		// page brings the one remaining product: 15 + 1 = 16.
		page.setSelection(14);
		waitFor(() -> page.getAdapter().getCount() == 16);

		SearchListingActivity none = search(launcher, "velvet");
		waitFor(() -> none.findViewById(R.id.infoTxt).getVisibility() == View.VISIBLE
				&& none.findViewById(R.id.infoMsg).getVisibility() == View.VISIBLE);
		// A keyword with no matches shows both info views and leaves the product grid empty.
		assertEquals(0, ((GridView) none.findViewById(R.id.products)).getAdapter().getCount());
	}

	@Test
	public void J18_sortAndFilterRefetchProducts() {
		signIn("Bea", "bea@example.com");
		SearchListingActivity results = search(launch(LauncherActivity.class, null), "casual");
		tab(results, 1);
		GridView grid = (GridView) results.findViewById(R.id.products);
		ProductsListAdapter products = (ProductsListAdapter) grid.getAdapter();
		// The "casual" search yields 6 products on the products tab; the same adapter instance is
		// read throughout the test.
		waitFor(() -> products.getCount() == 6);

		// Sort option 1 puts the dearest product first (129.00) and option 0 the cheapest (19.50),
		// as the two waits show.
		sort(results, 1);
		waitFor(() -> products.getCount() == 6 && "129.00".equals(products.products.get(0).getPrice()));
		sort(results, 0);
		waitFor(() -> products.getCount() == 6 && "19.50".equals(products.products.get(0).getPrice()));
		// a sort chosen while the one before still loads: only its own page is shown
		sort(results, 1);
		sort(results, 0);
		waitFor(() -> products.getCount() >= 6);
		// If the page of the first, superseded sort were also appended, the count would reach 12
		// rather than stay at 6.
		settle(500);
		assertEquals(6, products.getCount());

		results.findViewById(R.id.filter).performClick();
		// Runs the pending fragment transaction so the filter panel's views exist before they are
		// looked up.
		results.getSupportFragmentManager().executePendingTransactions();
		RadioGroup facets = (RadioGroup) results.findViewById(R.id.filterGroup);
		// the brand tab, opened before the facets arrive, lists them once they do
		facets.check(R.id.brandFilter);
		ListView list = (ListView) results.findViewById(R.id.brandList);
		waitFor(() -> list.getAdapter().getCount() == 5);
		facets.check(R.id.colorFilter);
		// The color facet reuses the same list view as the brand facet, now with 10 rows instead
		// of 5.
		assertEquals(10, list.getAdapter().getCount());
		// Ticks the fifth color row.
		tick(list, 4);
		facets.check(R.id.storeFilter);
		assertEquals(3, list.getAdapter().getCount());
		facets.check(R.id.genderFilter);
		((RadioGroup) results.findViewById(R.id.rgGenderRange)).check(R.id.rbMen);
		facets.check(R.id.offerFilter);
		((RadioGroup) results.findViewById(R.id.rgOfferRange)).check(R.id.rbNewArrival);
		results.findViewById(R.id.apply).performClick();
		// the men's casual green new arrivals: the field jacket alone, fetched once from the start
		waitFor(() -> products.getCount() > 0);
		settle(500);
		// After settling, a single result shows that applying the filters replaced the list rather
		// than appending to it.
		assertEquals(1, products.getCount());
		assertEquals("Field Jacket", products.products.get(0).getName());
	}

	@Test
	public void J19_shopShowsBothGendersAndOpensListingsAndDetails() {
		signIn("Bea", "bea@example.com");
		LauncherActivity launcher = launch(LauncherActivity.class, null);
		ArcMenu arc = (ArcMenu) launcher.findViewById(R.id.arc_menu);
		// The arc menu child at index 2 opens the shop, as follow then checks.
		arc.mArcLayout.getChildAt(2).performClick();
		ShopActivity shop = follow(launcher, ShopActivity.class);
		FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) shop
				.findViewById(R.id.searchResultPager)).getAdapter();
		View women = pages.getItem(0).getView(), men = pages.getItem(1).getView();
		// The women's page is ready once 5 categories, 4 new arrivals and a clickable offer banner
		// have all arrived.
		waitFor(() -> ((LinearLayout) women.findViewById(R.id.shopNow)).getChildCount() == 5
				&& ((GridView) women.findViewById(R.id.newArrivals)).getAdapter().getCount() == 4
				&& women.findViewById(R.id.offerBanner).hasOnClickListeners());
		tab(shop, 1);
		// The men's page fills only after its tab is shown, with 4 categories and 3 new arrivals.
		waitFor(() -> ((LinearLayout) men.findViewById(R.id.shopNow)).getChildCount() == 4
				&& ((GridView) men.findViewById(R.id.newArrivals)).getAdapter().getCount() == 3);

		women.findViewById(R.id.offerBanner).performClick();
		Intent banner = shadowOf(shop).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), banner.getComponent().getClassName());
		// The banner opens WebViewActivity on the backend's women's shop page, passed in the extra
		// keyed by the url string resource.
		assertEquals(backend.url() + "/shop/Women", banner.getStringExtra(shop.getString(R.string.url)));

		GridView arrivals = (GridView) men.findViewById(R.id.newArrivals);
		shadowOf(arrivals).populateItems();
		// Clicking the first men's arrival starts ProductDetailsActivity; openedProduct checks
		// that and reads the product passed along.
		arrivals.performItemClick(arrivals.getChildAt(0), 0, 0);
		assertEquals("Flannel Shirt", openedProduct(shop).getName());

		((ViewGroup) women.findViewById(R.id.shopNow)).getChildAt(0).findViewById(R.id.llCategoryItem).performClick();
		ShopListingActivity dresses = follow(shop, ShopListingActivity.class);
		GridView grid = (GridView) dresses.findViewById(R.id.products);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		shadowOf(grid).populateItems();
		// Position 1 is the second product of the first category's listing.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("Shirt Dress", openedProduct(dresses).getName());
		// after the phone turned the listing is there once
		ShopListingActivity turned = turn(dresses);
		// After recreation the ll container holds a single child, so the listing is not added a
		// second time.
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.ll)).getChildCount());

		menuItem(shop, R.id.action_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The action view is found by class in the window's tree, because it is not reached
		// through the activity's own layout.
		SearchView box = find(shop.getWindow().getDecorView(), SearchView.class);
		// Submitting the query opens a ShopListingActivity for the keyword, which lists 2 skirts.
		box.setQuery("skirt", true);
		ShopListingActivity skirts = follow(shop, ShopListingActivity.class);
		GridView found = (GridView) skirts.findViewById(R.id.products);
		waitFor(() -> found.getAdapter().getCount() == 2);
	}

	@Test
	public void J19_shopLeftBeforeItsCategoriesCome() {
		signIn("Bea", "bea@example.com");
		// Backend.serve answers posted actions inside a block synchronized on the backend, so
		// holding its lock here holds every answer back until the activity is destroyed.
		synchronized (backend) { // the server answers only once the user has left
			Robolectric.buildActivity(ShopActivity.class).setup().pause().stop().destroy();
		}
		// both pages' answers come and are kept for the next visit
		waitFor(() -> PreferenceCacher.getInstance().getAllCategories() != null
				&& PreferenceCacher.getInstance().getNewArrivals("Men") != null
				&& PreferenceCacher.getInstance().getNewArrivals("Women") != null);
		settle(300);
		// After a further wait, the cached categories still hold 2 entries.
		assertEquals(2, PreferenceCacher.getInstance().getAllCategories().length);
	}

	@Test
	public void J20_webPageNavigatesAndOpensInBrowser() {
		// The activity takes its title and start URL from extras whose keys are the name and url
		// string resources.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		String home = backend.url() + "/shop/Women", buy = backend.url() + "/buy/1001";
		start.putExtra(RuntimeEnvironment.getApplication().getString(R.string.name), "Shop");
		start.putExtra(RuntimeEnvironment.getApplication().getString(R.string.url), home);
		WebViewActivity web = launch(WebViewActivity.class, start);
		WebView page = (WebView) web.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf((android.webkit.WebView) page);
		// Robolectric's shadow only records loadUrl calls, so the first load is checked through
		// getLastLoadedUrl.
		assertEquals(home, shadow.getLastLoadedUrl());
		assertEquals("Shop", web.getSupportActionBar().getTitle());
		View back = web.findViewById(R.id.reverseArrow), forward = web.findViewById(R.id.forwardArrow),
				refresh = web.findViewById(R.id.refreshButton);
		ActionMenuItemView browser = menuItem(web, R.id.action_browser);

		// Pushing entries into the shadow's history is what lets canGoBack, goBack and goForward
		// report and move between pages.
		shadow.pushEntryToHistory(home);
		loaded(page, home);
		assertEquals(home, web.getSupportActionBar().getTitle());
		assertTrue(refresh.isEnabled());
		assertFalse(back.isEnabled());
		// On the start page going back and opening in a browser are off; the browser item turns on
		// once another URL is loaded.
		assertFalse(browser.getItemData().isEnabled());
		// a link the user taps: the app loads it itself
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, buy));
		assertEquals(buy, shadow.getLastLoadedUrl());
		assertTrue(browser.getItemData().isEnabled());
		shadow.pushEntryToHistory(buy);
		loaded(page, buy);
		assertEquals(buy, web.getSupportActionBar().getTitle());
		assertTrue(back.isEnabled());

		back.performClick();
		loaded(page, home);
		assertEquals(home, web.getSupportActionBar().getTitle());
		assertTrue(forward.isEnabled());
		forward.performClick();
		loaded(page, buy);
		assertEquals(buy, web.getSupportActionBar().getTitle());
		refresh.performClick();
		// The refresh button reloads the current page exactly once.
		assertEquals(1, shadow.getReloadInvocations());
		loaded(page, buy);
		// the back key also steps back, instead of closing
		int backs = shadow.getGoBackInvocations();
		// Both halves of a key press are sent, so a handler on either the down or the up event
		// sees the back key.
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(backs + 1, shadow.getGoBackInvocations());
		// The back key stepped back in the history instead of closing the activity.
		assertFalse(web.isFinishing());

		browser.performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the dialog starts a view intent for the current page and then finishes the
		// activity.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(buy, view.getDataString());
		assertTrue(web.isFinishing());
	}

	/** What a page does while it loads: progress to the end, then finished. */
	private static void loaded(WebView page, String url) {
		// Progress is reported at 40 and then 100, so the handler sees a partial value before
		// completion. onPageFinished then updates the title and the navigation buttons, and idling
		// the looper runs any UI work they post.
		ShadowWebView shadow = shadowOf((android.webkit.WebView) page);
		WebChromeClient chrome = shadow.getWebChromeClient();
		chrome.onProgressChanged(page, 40);
		chrome.onProgressChanged(page, 100);
		shadow.getWebViewClient().onPageFinished(page, url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types a keyword into the launcher's search page and sends it with the keyboard's search key. */
	private static SearchListingActivity search(LauncherActivity launcher, String keyword) {
		// onEditorAction with IME_ACTION_SEARCH calls the field's editor listener just as the
		// keyboard's search key would, and follow returns the results activity that was started.
		EditText box = (EditText) launcher.findViewById(R.id.searchText);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return follow(launcher, SearchListingActivity.class);
	}

	/** Picks a tab (Robolectric's TabHost keeps no clickable indicators); the pager follows. */
	private static void tab(Activity activity, int index) {
		((TabHost) activity.findViewById(R.id.TabHostSearch)).setCurrentTab(index);
		// Idling lets the tab change reach the pager before the assertion checks that it moved to
		// the same index.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(index, ((ViewPager) activity.findViewById(R.id.searchResultPager)).getCurrentItem());
	}

	private static void sort(Activity activity, int option) {
		// The sort button opens a dialog; its option list is read from the latest dialog shown.
		// The option index is passed as both position and id.
		activity.findViewById(R.id.sort).performClick();
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.itemList);
		shadowOf(options).populateItems();
		options.performItemClick(options.getChildAt(option), option, option);
	}

	private static void tick(ListView list, int row) {
		// The click goes to the row's colorName view, which handles the tick, rather than to the
		// row itself.
		shadowOf(list).populateItems();
		list.getChildAt(row).findViewById(R.id.colorName).performClick();
	}

	private static MODProduct openedProduct(Activity from) {
		// Consumes the next started intent, so each call checks one more activity start. The
		// unchecked cast relies on the "products" extra being a serialized ArrayList whose first
		// entry is the opened product.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
		return ((ArrayList<MODProduct>) next.getSerializableExtra("products")).get(0);
	}

	private static ActionMenuItemView menuItem(Activity activity, int id) {
		// Idling first lets the action bar inflate its menu items; throws an AssertionError if no
		// shown item has the id.
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> found = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), ActionMenuItemView.class, found);
		for (View v : found)
			if (((ActionMenuItemView) v).getItemData().getItemId() == id)
				return (ActionMenuItemView) v;
		throw new AssertionError("no menu item shown");
	}

	private static <T extends View> T find(View root, Class<T> type) {
		ArrayList<View> found = new ArrayList<View>();
		collect(root, type, found);
		// Takes the first match in depth-first order, node before children; with no match, get(0)
		// throws IndexOutOfBoundsException.
		return type.cast(found.get(0));
	}

	private static void collect(View v, Class<?> type, ArrayList<View> found) {
		// Adds a matching view before walking its children, which gives find its pre-order result.
		if (type.isInstance(v))
			found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), type, found);
	}
}
