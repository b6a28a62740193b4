package com.welratec.myoutfitdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.ArcMenu;
import com.welratec.myoutfitdesigner.activity.DesignerActivity;
import com.welratec.myoutfitdesigner.activity.DesignerShare;
import com.welratec.myoutfitdesigner.activity.DraftsListActivity;
import com.welratec.myoutfitdesigner.activity.LauncherActivity;
import com.welratec.myoutfitdesigner.activity.OutfitDetailsActivity;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.bean.MODProfile;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.bean.OutfitDesign;
import com.welratec.myoutfitdesigner.bean.OutfitDraft;
import com.welratec.myoutfitdesigner.bean.ProductDesign;
import com.welratec.myoutfitdesigner.dialog.WardrobeDialog;
import com.welratec.myoutfitdesigner.view.DesignerImageView;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Runs designer jobs through the real screens: building an outfit on the canvas and saving it as a
 * draft, reopening a draft the server already holds, and publishing a draft with a name, tags and
 * a wardrobe. Each test goes from tapping views to checking what the server then returns through
 * RestServiceCalls. The private helpers simulate the phone's input. pick waits for a grid to fill
 * and taps a cell, menu and popup find the list in the newest popup window, and drag and pinch
 * send raw MotionEvents to a placed product view.
 */
public class DesignerJobsTest extends AppTestCase {

	@Test
	public void J21_designAnOutfit() {
		signIn("Ann", "ann@example.com");
		DesignerActivity designer = openDesigner();

		// nothing to publish yet
		designer.findViewById(R.id.publishButton).performClick();
		// With an empty canvas, publish starts no activity.
		assertNull(shadowOf(designer).getNextStartedActivity());

		// a category's product, then (back to the tabs) a trending one
		designer.findViewById(R.id.addItemButton).performClick();
		// Choosing a category fills the products grid, and choosing a product from it places that
		// product on the canvas.
		pick(designer, R.id.categories, 0);
		pick(designer, R.id.products, 0);
		designer.findViewById(R.id.addItemButton).performClick();
		designer.findViewById(R.id.back).performClick();
		// Back returns from the category to the tabs, and the trending tab then shows its own
		// products grid.
		designer.findViewById(R.id.trendingTab).performClick();
		pick(designer, R.id.products, 1);
		FrameLayout canvas = (FrameLayout) designer.findViewById(R.id.canvas);
		// One canvas child for each product picked, in the order picked.
		assertEquals(2, canvas.getChildCount());
		// Picking a product hides the discover panel again.
		assertEquals(View.GONE, designer.findViewById(R.id.discoverPanel).getVisibility());

		DesignerImageView second = (DesignerImageView) canvas.getChildAt(1);
		// Touches are sent only after the product reports itself loaded.
		waitFor(() -> ((MODProduct) second.getTag()).isLoaded());
		// The drag goes from (10,10) to (60,90), which moves the view 50 right and 80 down. The
		// save below then stores left 50 and top 80.
		drag(second, 10, 10, 60, 90);
		assertEquals(50f, second.getTranslationX(), 0.01);
		// two fingers spreading from 40 to 80 apart double its size
		pinch(second, 40, 80);
		// The gap between the fingers doubles from 40 to 80, so the scale becomes 80 / 40 = 2.
		assertEquals(2f, second.getScaleY(), 0.01);

		menu(designer, R.id.designer_save_draft);
		waitFor(() -> "Draft saved".equals(ShadowToast.getTextOfLatestToast()));
		OutfitDraft[] drafts = RestServiceCalls.getInstance().getDrafts();
		assertEquals(1, drafts.length);
		// Index 1 is the second product placed, and its z of 1 matches its child index on the
		// canvas.
		MODProduct placed = drafts[0].getOutfit_data()[1];
		assertEquals(((MODProduct) second.getTag()).getPid(), placed.getPid());
		assertEquals(50f, placed.getLeft(), 0.01);
		assertEquals(80f, placed.getTop(), 0.01);
		assertEquals(1, placed.getZ());
	}

	@Test
	public void J22_openADraft() {
		MODRegistration me = signIn("Ann", "ann@example.com");
		OutfitDesign saved = new OutfitDesign();
		saved.setUser_id(me.getCustomer_id());
		MODProduct product = new MODProduct();
		// The draft holds one real trending product at 30,40. It is saved through the server
		// before the designer opens.
		product.setPid(RestServiceCalls.getInstance().getTrendingProducts("Women").get(0).getId());
		product.setLeft(30);
		product.setTop(40);
		saved.setObjects(new ProductDesign[] { product });
		String id = RestServiceCalls.getInstance().saveOutfit(saved).getOutfit().getId();

		DesignerActivity designer = launch(DesignerActivity.class, null);
		menu(designer, R.id.designer_open);
		// The request intent is peeked first, because follow takes the started activity off the
		// queue and the intent is still needed for receiveResult.
		Intent request = shadowOf(designer).peekNextStartedActivityForResult().intent;
		DraftsListActivity list = follow(designer, DraftsListActivity.class);
		pick(list, R.id.draftList, 0);
		// Robolectric does not pass the list's result back by itself, so its result code and
		// intent are handed to the designer here.
		shadowOf(designer).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		FrameLayout canvas = (FrameLayout) designer.findViewById(R.id.canvas);
		assertEquals(1, canvas.getChildCount());
		// The stored left and top of 30 and 40 come back as the view's translation.
		assertEquals(30f, canvas.getChildAt(0).getTranslationX(), 0.01);
		assertEquals(40f, canvas.getChildAt(0).getTranslationY(), 0.01);

		// saving again updates the draft it came from
		menu(designer, R.id.designer_save_draft);
		waitFor(() -> "Draft saved".equals(ShadowToast.getTextOfLatestToast()));
		OutfitDraft[] drafts = RestServiceCalls.getInstance().getDrafts();
		assertEquals(1, drafts.length);
		// Saving an opened draft keeps a single draft with its original id and does not add a new
		// one.
		assertEquals(id, drafts[0].getId());
	}

	@Test
	public void J23_publishAnOutfit() {
		MODRegistration me = signIn("Ann", "ann@example.com");

		DesignerActivity designer = openDesigner();
		designer.findViewById(R.id.addItemButton).performClick();
		((EditText) designer.findViewById(R.id.searchText)).setText("dress");
		designer.findViewById(R.id.searchButton).performClick();
		// The product picked here is the first result of a search for "dress".
		pick(designer, R.id.products, 0);
		menu(designer, R.id.designer_save_draft);
		waitFor(() -> "Draft saved".equals(ShadowToast.getTextOfLatestToast()));
		// With a product on the canvas, publish now starts the share screen for a result.
		designer.findViewById(R.id.publishButton).performClick();
		Intent request = shadowOf(designer).peekNextStartedActivityForResult().intent;
		// a tag typed and ended with a space before the server's tags have come
		synchronized (backend) {
			DesignerShare early = Robolectric.buildActivity(DesignerShare.class, request).setup().get();
			LinearLayout typedTags = (LinearLayout) early.findViewById(R.id.tag_list);
			EditText typed = (EditText) typedTags.getChildAt(0);
			typed.setText("beach");
			// A space ends the typed tag, which adds a fresh tag field after it, so one child
			// becomes two.
			typed.onKeyUp(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
			assertEquals(2, typedTags.getChildCount());
		}
		// A separate DesignerShare is built from the same request. The early screen above is left
		// behind.
		DesignerShare share = follow(designer, DesignerShare.class);

		((EditText) share.findViewById(R.id.enterOutfitName)).setText("Beach day");
		waitFor(() -> !share.findViewById(R.id.loadingTags).isShown());
		// one tag picked from the server's suggestions, one new tag typed in
		LinearLayout tags = (LinearLayout) share.findViewById(R.id.tag_list);
		// The last child of tag_list is the empty field for the next tag.
		AutoCompleteTextView tag = (AutoCompleteTextView) tags.getChildAt(tags.getChildCount() - 1);
		tag.setText("sum");
		// "sum" must narrow the suggestions to exactly one before the dropdown is opened.
		waitFor(() -> tag.getAdapter().getCount() == 1);
		tag.showDropDown();
		// The first row of the newest popup's list is the single suggestion, "summer" as the
		// checks below show.
		popup(share).performItemClick(null, 0, 0);
		tag.setText("beach");
		tag.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Two finished tags plus the empty field make three children.
		assertEquals(3, tags.getChildCount());
		// no wardrobe yet: refused
		shadowOf(share).clickMenuItem(R.id.action_done);
		assertEquals(share.getString(R.string.select_wardrobe), ShadowToast.getTextOfLatestToast());

		share.findViewById(R.id.selectWardrobe).performClick();
		// The newest dialog is the wardrobe picker opened by the button.
		WardrobeDialog dialog = (WardrobeDialog) ShadowDialog.getLatestDialog();
		dialog.new_item.setText("Holidays");
		dialog.add_item.performClick();
		waitFor(() -> dialog.item_list.getCount() == 1);
		// populateItems lays out the list's rows, so getChildAt(0) returns a view to click.
		shadowOf(dialog.item_list).populateItems();
		dialog.item_list.performItemClick(dialog.item_list.getChildAt(0), 0, 0);
		// Choosing a wardrobe puts its name on the select button.
		assertEquals("Holidays", ((Button) share.findViewById(R.id.selectWardrobe)).getText().toString());

		shadowOf(share).clickMenuItem(R.id.action_done);
		waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
		OutfitDetailsActivity details = follow(share, OutfitDetailsActivity.class);
		// The share screen's result is handed back to the designer, which then finishes.
		shadowOf(designer).receiveResult(request, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
		assertTrue(designer.isFinishing());
		waitFor(() -> details.findViewById(R.id.outfit_name) != null);
		assertEquals("Beach day", ((TextView) details.findViewById(R.id.outfit_name)).getText().toString());
		ViewGroup shown = (ViewGroup) details.findViewById(R.id.outfit_tags);
		// Tags are shown with a leading # in the order they were added: the suggestion first, then
		// the typed one.
		assertEquals("#summer", ((TextView) shown.getChildAt(0)).getText().toString());
		assertEquals("#beach", ((TextView) shown.getChildAt(1)).getText().toString());
		assertEquals(6, RestServiceCalls.getInstance().getTags().length);

		// the draft is now the published outfit, in the designer's profile and wardrobe
		assertEquals(0, RestServiceCalls.getInstance().getDrafts().length);
		MODProfile profile = RestServiceCalls.getInstance().getProfileDetails(me.getCustomer_id(), me.getCustomer_id());
		assertEquals(1, profile.getOutfits());
		assertEquals("Holidays", profile.getWardrobes()[0].getWardrobe());
		List<MODOutfit> inWardrobe = RestServiceCalls.getInstance().fetchWardrobeOutfits(me.getCustomer_id(),
				profile.getWardrobes()[0].getId());
		assertEquals("Beach day", inWardrobe.get(0).getOutfit_name());
	}

	/** The feed page's arc menu, then Design. */
	private static DesignerActivity openDesigner() {
		LauncherActivity launcher = launch(LauncherActivity.class, null);
		// The arc menu may not exist right after launch, so the test waits until it is found.
		waitFor(() -> launcher.findViewById(R.id.arc_menu) != null);
		ArcMenu arc = (ArcMenu) launcher.findViewById(R.id.arc_menu);
		// Tapping the hint view opens the arc, and child 1 of the arc is the Design item.
		arc.mHintView.performClick();
		arc.mArcLayout.getChildAt(1).performClick();
		return follow(launcher, DesignerActivity.class);
	}

	/** Waits for a grid of the screen to fill, then taps one of its cells. */
	private static void pick(android.app.Activity a, int id, int position) {
		// The grid must exist, be shown, and hold more items than position. Otherwise the tap
		// below would have no cell.
		waitFor(() -> a.findViewById(id) != null && a.findViewById(id).isShown()
				&& ((GridView) a.findViewById(id)).getCount() > position);
		GridView grid = (GridView) a.findViewById(id);
		// The cells must be laid out before getChildAt can return them.
		shadowOf(grid).populateItems();
		// The position also serves as the row id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** The list in the popup window shown last. */
	private static ListView popup(android.app.Activity a) {
		// The looper is idled so that a popup just requested is attached before the windows are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The last view the window manager holds is the popup shown most recently.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		return listIn(windows.get(windows.size() - 1));
	}

	/** Taps Menu, then the item in the popup list it shows. */
	private static void menu(DesignerActivity designer, int item) {
		designer.findViewById(R.id.menuButton).performClick();
		ListView list = popup(designer);
		// Only the row whose MenuItem id matches is clicked. An id not in the list clicks nothing.
		for (int i = 0; i < list.getCount(); i++)
			if (((MenuItem) list.getItemAtPosition(i)).getItemId() == item)
				list.performItemClick(null, i, item);
	}

	/**
	 * Searches depth first and returns the first ListView in v or its children. It returns null
	 * when there is none.
	 */
	private static ListView listIn(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (listIn(((ViewGroup) v).getChildAt(i)) != null)
				return listIn(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/**
	 * One finger goes down at (10,10), two fingers move at gap0 and then at gap1, and the finger
	 * lifts 30 ms after the down. Only the change in gap decides the scale.
	 */
	private static void pinch(View v, float gap0, float gap1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(fingers(t, gap0));
		v.dispatchTouchEvent(fingers(t, gap1));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** A move of two fingers, gap apart on a line. */
	private static MotionEvent fingers(long t, float gap) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// The second pointer needs its own id, 1. The first keeps the default id of 0.
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = at[0].y = at[1].y = 10;
		// Both fingers sit at y 10, so the gap is along x only. With a gap of 40, they stand at x
		// 10 and 50.
		at[1].x = 10 + gap;
		// The event has 2 pointers, meta and button state 0, x and y precision 1, and device, edge
		// flags, source and flags all 0.
		return MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Sends a down, one move and an up, 10 ms apart. The view moves by (x1 - x0, y1 - y0).
	 */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}
}
