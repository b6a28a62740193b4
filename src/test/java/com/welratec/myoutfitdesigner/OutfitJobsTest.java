/*
 * Drives the outfit details screen, its comments and its wow toggle end to end, starting from the
 * launcher's feed with outfits published and commented on through the shared test backend. Each
 * test signs in the designer to publish, then signs in a second user who views the feed. The
 * helpers open the first feed row's details, find a pager page by its outfit, and open the
 * comments dialog and a row's long-press options. Results from finished screens are handed back to
 * their caller with receiveResult, the way the system returns them, so the feed and details show
 * the changed data.
 */
package com.welratec.myoutfitdesigner;

import static com.welratec.myoutfitdesigner.FeedJobsTest.actAs;
import static com.welratec.myoutfitdesigner.FeedJobsTest.feed;
import static com.welratec.myoutfitdesigner.FeedJobsTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.activity.EditCommentActivity;
import com.welratec.myoutfitdesigner.activity.LauncherActivity;
import com.welratec.myoutfitdesigner.activity.OutfitDetailsActivity;
import com.welratec.myoutfitdesigner.activity.PublicProfileActivity;
import com.welratec.myoutfitdesigner.bean.MODCommentList;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.dialog.CommentDialog;
import com.welratec.myoutfitdesigner.dialog.ListOptionsDialog;
import com.welratec.myoutfitdesigner.fragment.OutfitDetailFragment;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OutfitJobsTest extends AppTestCase {

	private static String text(View parent, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The feed row on screen at the given place, once the feed has laid it out. */
	private static View row(LauncherActivity launcher, final int place) {
		// place is zero-based and counts laid-out children, not adapter items: row 0 needs at
		// least one child on screen.
		waitFor(() -> feed(launcher).getChildCount() > place);
		return feed(launcher).getChildAt(place);
	}

	private static OutfitDetailsActivity openDetails(LauncherActivity launcher) {
		// The feed opens details for result; the request code checked here is the one the later
		// receiveResult calls in J9 and J11 depend on.
		row(launcher, 0).findViewById(R.id.image).performClick();
		assertEquals(123, shadowOf(launcher).peekNextStartedActivityForResult().requestCode);
		return follow(launcher, OutfitDetailsActivity.class);
	}

	/** The details page of one outfit, once its details have loaded. */
	private static View page(OutfitDetailsActivity details, String outfitId) {
		// The pager keeps neighbouring pages attached, so the fragments are matched by the outfit
		// id in their "selected-outfit" argument rather than by position.
		for (Fragment f : details.getSupportFragmentManager().getFragments())
			if (f instanceof OutfitDetailFragment
					&& ((MODOutfit) f.getArguments().getSerializable("selected-outfit")).getId().equals(outfitId)) {
				final View page = f.getView();
				// A page counts as loaded once its spinner is gone and the publish date shows, so
				// its texts are filled before the caller reads them.
				waitFor(() -> page.findViewById(R.id.loadingDetails).getVisibility() == View.GONE
						&& page.findViewById(R.id.published_at).getVisibility() == View.VISIBLE);
				return page;
			}
		// Reached when no attached fragment holds that outfit, for example a page too far from the
		// current one.
		throw new AssertionError("no page for " + outfitId);
	}

	private static MODCommentList serverComments(MODOutfit outfit) {
		// getCount is the total on the server, not the page size: J10 expects 13 and then 14 here
		// although the page asked for is "0", "12".
		return RestServiceCalls.getInstance().listComments(outfit.getId(), "0", "12");
	}

	private static CommentDialog openComments(View button) {
		button.performClick();
		final CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
		// Blocks until the dialog's isLoaded flag is set, so its adapter and loadMore button
		// reflect the first page.
		waitFor(() -> dialog.isLoaded);
		return dialog;
	}

	/** Long-presses the dialog's row that shows the comment and returns the options offered. */
	private static ListOptionsDialog longPress(CommentDialog dialog, String comment) {
		// Lets the dialog's list lay out its rows before they are scanned; only rows on screen are
		// searched.
		settle(100);
		for (int i = 0; i < dialog.item_list.getChildCount(); i++)
			if (comment.equals(text(dialog.item_list.getChildAt(i), R.id.comment))) {
				// Only the first row whose comment text matches is pressed; the options dialog it
				// opens becomes the latest dialog.
				dialog.item_list.getChildAt(i).performLongClick();
				return (ListOptionsDialog) ShadowDialog.getLatestDialog();
			}
		throw new AssertionError("no row for " + comment);
	}

	private static List<String> choices(ListOptionsDialog options) {
		ListView list = (ListView) options.findViewById(R.id.itemList);
		List<String> labels = new ArrayList<String>();
		// Views are built from the adapter with no recycled view, so labels can be read before the
		// options list is laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			labels.add(text(list.getAdapter().getView(i, null, list), R.id.text));
		return labels;
	}

	private static void choose(ListOptionsDialog options, String label) {
		ListView list = (ListView) options.findViewById(R.id.itemList);
		// The label must be among the choices; indexOf would give -1 otherwise.
		int position = choices(options).indexOf(label);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void J8_detailsShowTheOutfitSwipeAndOpenTheDesigner() {
		MODRegistration dana = signIn("Dana", "dana@example.com");
		// Published before red, so red is newest and becomes feed row 0, which openDetails taps.
		MODOutfit blue = publish("Blue Night", null, "1004");
		MODOutfit red = publish("Red Day", "summer", "1001", "1002");
		RestServiceCalls.getInstance().postComment(null, red.getId(), "Lovely");
		signIn("Ann", "ann@example.com");
		LauncherActivity launcher = launch(LauncherActivity.class, null);

		OutfitDetailsActivity details = openDetails(launcher);
		View page = page(details, red.getId());
		// The action bar shows the outfit name in upper case, and follows the pager when it
		// swipes.
		assertEquals("RED DAY", details.getSupportActionBar().getTitle().toString());
		assertEquals("Red Day", text(page, R.id.outfit_name));
		assertEquals("Dana Tester", text(page, R.id.name));
		// The price is the total cut to its integer part with a dollar sign: a total of "59.99"
		// shows as "$59".
		assertEquals("$" + (int) Float.parseFloat(red.getTotal_price()), text(page, R.id.price));
		// One impression, from the viewer opening this page.
		assertEquals("1", text(page, R.id.impressions));
		assertEquals(2, ((GridView) page.findViewById(R.id.productsUsed)).getAdapter().getCount());
		// Each tag is a child view with a leading '#'.
		assertEquals("#summer", ((TextView) ((ViewGroup) page.findViewById(R.id.outfit_tags)).getChildAt(0)).getText().toString());
		assertEquals("Lovely", text(page, R.id.comment));
		waitFor(() -> ((ImageView) page.findViewById(R.id.image)).getDrawable() != null);

		((ViewPager) details.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertEquals("BLUE NIGHT", details.getSupportActionBar().getTitle().toString());
		// Tapping the header area of a page opens the designer's public profile, passing the
		// customer id as "Profile Id".
		page(details, blue.getId()).findViewById(R.id.rlOutfitDetails).performClick();
		PublicProfileActivity profile = follow(details, PublicProfileActivity.class);
		assertEquals(dana.getCustomer_id(), profile.getIntent().getStringExtra("Profile Id"));
	}

	@Test
	public void J9_wowAndUnwowChangeTheCountOnScreenAndServer() {
		signIn("Dana", "dana@example.com");
		final MODOutfit red = publish("Red Day", "summer", "1001");
		signIn("Ann", "ann@example.com");
		LauncherActivity launcher = launch(LauncherActivity.class, null);

		OutfitDetailsActivity details = openDetails(launcher);
		CheckBox wow = (CheckBox) details.findViewById(R.id.wow);
		wow.performClick();
		// The checkbox text is the wow count and changes at once, before the server catches up.
		assertEquals("1", wow.getText().toString());
		waitFor(() -> RestServiceCalls.getInstance().getOutfitDetails(red.getId(), null).getWow() == 1);

		// the feed takes the changed list back
		details.finish();
		// Hands the details screen's result back to the feed, which replaces its list with the
		// changed outfits.
		shadowOf(launcher).receiveResult(details.getIntent(), Activity.RESULT_OK, shadowOf(details).getResultIntent());
		settle(200);
		CheckBox rowWow = (CheckBox) row(launcher, 0).findViewById(R.id.wow);
		assertTrue(rowWow.isChecked());
		assertEquals("1", rowWow.getText().toString());
		// Unwowing from the feed row works the same way and reaches the server too.
		rowWow.performClick();
		assertEquals("0", rowWow.getText().toString());
		waitFor(() -> RestServiceCalls.getInstance().getOutfitDetails(red.getId(), null).getWow() == 0);

		// also after the phone turned
		LauncherActivity turned = turn(launcher);
		OutfitDetailsActivity again = openDetails(turned);
		((CheckBox) again.findViewById(R.id.wow)).performClick();
		again.finish();
		shadowOf(turned).receiveResult(again.getIntent(), Activity.RESULT_OK, shadowOf(again).getResultIntent());
		settle(200);
		assertEquals("1", ((CheckBox) row(turned, 0).findViewById(R.id.wow)).getText().toString());
	}

	@Test
	public void J10_commentInlineAndInTheDialogWithLoadMore() {
		signIn("Dana", "dana@example.com");
		MODOutfit red = publish("Red Day", "summer", "1001");
		// Twelve comments from the designer plus the viewer's one gives 13, one more than the
		// dialog's first page.
		for (int i = 1; i <= 12; i++)
			RestServiceCalls.getInstance().postComment(null, red.getId(), "Note " + i);
		signIn("Ann", "ann@example.com");
		LauncherActivity launcher = launch(LauncherActivity.class, null);
		OutfitDetailsActivity details = openDetails(launcher);
		final View page = page(details, red.getId());

		EditText box = (EditText) page.findViewById(R.id.editText1);
		// A comment of only spaces is refused with a toast and is not posted.
		box.setText("   ");
		page.findViewById(R.id.postBtn).performClick();
		assertEquals(details.getString(R.string.please_enter_comment), ShadowToast.getTextOfLatestToast());
		box.setText("Nice look");
		page.findViewById(R.id.postBtn).performClick();
		// The addItem button shows the comment count, and the page shows the newest comment.
		waitFor(() -> "13".equals(text(page, R.id.addItem)));
		assertEquals("Nice look", text(page, R.id.comment));
		assertEquals(13, serverComments(red).getCount());

		final CommentDialog dialog = openComments(page.findViewById(R.id.addItem));
		// The dialog shows twelve of 13 at first, with loadMore offered for the rest.
		assertEquals(12, dialog.mAdapter.getCount());
		assertEquals(View.VISIBLE, dialog.loadMore.getVisibility());
		dialog.loadMore.performClick();
		waitFor(() -> dialog.mAdapter.getCount() == 13);
		// Posting from the dialog is disabled while its input is empty.
		assertFalse(dialog.add_item.isEnabled());
		dialog.new_item.setText("From the dialog");
		dialog.add_item.performClick();
		waitFor(() -> dialog.mAdapter.getCount() == 14);
		dialog.dismiss();
		settle(100);
		// After the dialog closes, the page shows the new count and the dialog's comment as
		// newest.
		assertEquals("14", text(page, R.id.addItem));
		assertEquals("From the dialog", text(page, R.id.comment));
		assertEquals(14, serverComments(red).getCount());
	}

	@Test
	public void J11_editDeleteAndReportACommentByLongPress() {
		MODRegistration dana = signIn("Dana", "dana@example.com");
		MODOutfit red = publish("Red Day", "summer", "1001");
		signIn("Bob", "bob@example.com");
		RestServiceCalls.getInstance().postComment(null, red.getId(), "Bob says hi");
		signIn("Ann", "ann@example.com");
		RestServiceCalls.getInstance().postComment(null, red.getId(), "Ann was here");
		LauncherActivity launcher = launch(LauncherActivity.class, null);
		CommentDialog dialog = openComments(row(launcher, 0).findViewById(R.id.comments));

		// The viewer's own comment offers Edit and Delete.
		ListOptionsDialog options = longPress(dialog, "Ann was here");
		assertEquals(Arrays.asList("Edit", "Delete", "Cancel"), choices(options));
		choose(options, "Edit");
		// Peeked before follow so the same intent can be passed to receiveResult with the edit
		// screen's result.
		Intent editing = shadowOf(launcher).peekNextStartedActivityForResult().intent;
		assertEquals(100, shadowOf(launcher).peekNextStartedActivityForResult().requestCode);
		EditCommentActivity edit = follow(launcher, EditCommentActivity.class);
		((EditText) edit.findViewById(R.id.text)).setText("Ann was here twice");
		shadowOf(edit).clickMenuItem(R.id.action_done);
		// Done closes the edit screen; the edit reaches the server only after the caller receives
		// the result.
		assertTrue(edit.isFinishing());
		shadowOf(launcher).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		waitFor(() -> launcher.getString(R.string.edit_success).equals(ShadowToast.getTextOfLatestToast()));
		// The viewer's comment was posted last, so it comes first in the server's list.
		assertEquals("Ann was here twice", serverComments(red).getComments()[0].getComment());
		// also from the details page, after the phone turned
		OutfitDetailsActivity details = turn(openDetails(launcher));
		CommentDialog onPage = openComments(page(details, red.getId()).findViewById(R.id.addItem));
		choose(longPress(onPage, "Ann was here twice"), "Edit");
		editing = shadowOf(details).peekNextStartedActivityForResult().intent;
		edit = follow(details, EditCommentActivity.class);
		((EditText) edit.findViewById(R.id.text)).setText("Ann was here thrice");
		shadowOf(edit).clickMenuItem(R.id.action_done);
		shadowOf(details).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		waitFor(() -> "Ann was here thrice".equals(serverComments(red).getComments()[0].getComment()));
		onPage.dismiss();

		// Another user's comment on someone else's outfit offers only Report Abuse.
		options = longPress(dialog, "Bob says hi");
		assertEquals(Arrays.asList("Report Abuse", "Cancel"), choices(options));
		choose(options, "Report Abuse");
		waitFor(() -> launcher.getString(R.string.issue_reported).equals(ShadowToast.getTextOfLatestToast()));

		// The launcher's dialog still shows the first edit; deleting asks for confirmation in an
		// alert before it reaches the server.
		choose(longPress(dialog, "Ann was here twice"), "Delete");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> launcher.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, dialog.mAdapter.getCount());
		assertEquals(1, serverComments(red).getCount());
		dialog.dismiss();

		// the outfit's owner may delete or report another's comment
		actAs(dana);
		dialog = openComments(row(launcher, 0).findViewById(R.id.comments));
		assertEquals(Arrays.asList("Delete", "Report Abuse", "Cancel"), choices(longPress(dialog, "Bob says hi")));
	}
}
