/*
 * Drives the profile screens end to end under Robolectric against the test backend. The screens
 * covered are the launcher's profile tab, changing and deleting the profile and cover pictures,
 * wardrobes, the archive, profile editing, following, the followers lists and the Facebook friends
 * list. Each test signs a user in and seeds data through RestServiceCalls, using as() to run calls
 * with another user's token. It then taps views and checks both what the screen shows and what the
 * server returns from getProfileDetails. The helpers play the outside apps: they write real JPEGs
 * for the camera or gallery and answer the crop request with a bitmap. They also pick entries in
 * dialogs and popup menus by their label text rather than by position.
 */
package com.welratec.myoutfitdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.myoutfitdesigner.activity.ArchiveOutfitListingActivity;
import com.welratec.myoutfitdesigner.activity.EditProfileActivity;
import com.welratec.myoutfitdesigner.activity.FacebookFriendsInviteActivity;
import com.welratec.myoutfitdesigner.activity.FollowersListActivity;
import com.welratec.myoutfitdesigner.activity.LauncherActivity;
import com.welratec.myoutfitdesigner.activity.MessageListingActivity;
import com.welratec.myoutfitdesigner.activity.PublicProfileActivity;
import com.welratec.myoutfitdesigner.activity.WardrobeOutfitListingActivity;
import com.welratec.myoutfitdesigner.adapter.WardrobeListAdapter;
import com.welratec.myoutfitdesigner.bean.MODProfile;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.bean.MODSignIn;
import com.welratec.myoutfitdesigner.bean.OutfitDesign;
import com.welratec.myoutfitdesigner.bean.ProductDesign;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

// real image files and bitmaps for the photo job
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends AppTestCase {

	@Test
	public void J24_myProfileShowsNameCountsWardrobesAndBadge() {
		MODRegistration ann = signIn("Ann", "ann@example.com");
		MODRegistration bob = register("Bob", "bob@example.com");
		// Bob's own token must be in place for the follow, so as() swaps it in and puts the
		// signed-in user's token back afterwards.
		as(bob, () -> rest().followUser(bob.getCustomer_id(), ann.getCustomer_id(), "follow"));
		rest().createWardrobe(ann.getCustomer_id(), "Summer");
		LauncherActivity launcher = myProfile();
		// The followers count only turns to "1" once the profile details have arrived, so the
		// assertions below run against loaded data.
		waitFor(() -> "1".equals(text(launcher, R.id.followersCount)));
		assertEquals("Ann Tester", text(launcher, R.id.tvUsername));
		assertEquals("0", text(launcher, R.id.followingCount));
		GridView wardrobes = (GridView) launcher.findViewById(R.id.wardrobeList);
		// Position 0 of the grid is the cell for adding a wardrobe, so one wardrobe gives a count
		// of 2 and its name sits in child 1.
		assertEquals(2, wardrobes.getCount());
		// Robolectric does not lay out the grid's children on its own; without this getChildAt(1)
		// would find nothing.
		shadowOf(wardrobes).populateItems();
		assertEquals("Summer", ((TextView) wardrobes.getChildAt(1).findViewById(R.id.wardrobeName)).getText().toString());
		// bitmapOf stays null while a view still shows its loading drawable, so this waits until
		// both pictures have actually loaded.
		waitFor(() -> bitmapOf((ImageView) launcher.findViewById(R.id.rivProfile)) != null
				&& bitmapOf((ImageView) launcher.findViewById(R.id.coverPic)) != null);
		// Bob's follow is one unread notice; a push while the profile is on screen adds one
		TextView badge = (TextView) launcher.findViewById(R.id.tvNotificationText);
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// A broadcast with the "NOTIFICATION" action stands for a push arriving while this screen
		// is open, and it takes the badge from 1 to 2.
		launcher.sendBroadcast(new Intent("NOTIFICATION"));
		settle(100);
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void J25_changeAndDeleteProfileAndCoverPicture() throws Exception {
		// External storage is reported as mounted for the picture flow that follows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ResolveInfo cropApp = new ResolveInfo();
		cropApp.activityInfo = new ActivityInfo();
		cropApp.activityInfo.packageName = "com.android.camera";
		cropApp.activityInfo.name = "com.android.camera.CropImage";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), cropApp);
		signIn("Ann", "ann@example.com");
		LauncherActivity launcher = myProfile();
		View addCover = launcher.findViewById(R.id.addCoverPicBtn);
		waitFor(() -> addCover.getVisibility() == View.VISIBLE);
		ImageView profilePic = (ImageView) launcher.findViewById(R.id.rivProfile);
		ImageView coverPic = (ImageView) launcher.findViewById(R.id.coverPic);

		// profile picture from the camera: the camera writes its photo where the intent asks
		profilePic.performClick();
		// The options dialog for the profile picture has three entries at this point.
		assertEquals(3, options().getCount());
		choose(R.string.take_picture);
		ShadowActivity.IntentForResult camera = shadowOf(launcher).getNextStartedActivityForResult();
		// The request codes seen in this test are 1 for the camera, 0 for the gallery and 2 for
		// the crop (checked in crop()).
		assertEquals(1, camera.requestCode);
		// A red JPEG is written to the path named in the intent's EXTRA_OUTPUT Uri, because that
		// is where a camera app leaves its photo.
		photo(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
		shadowOf(launcher).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(launcher);
		// The photo handed to the crop is 64 pixels wide, so waiting for a width of 300 only
		// passes once the processed picture is shown, not the raw crop.
		waitFor(() -> bitmapOf(profilePic) != null && bitmapOf(profilePic).getBitmap().getWidth() == 300);
		// JPEG compression shifts the colour slightly, so the red channel of the centre pixel is
		// compared against 200 rather than matched exactly.
		assertTrue(Color.red(bitmapOf(profilePic).getBitmap().getPixel(150, 150)) > 200);
		// The cached image URL has to point into the server's uploads, which shows the picture was
		// uploaded and not only displayed.
		assertTrue(PreferenceCacher.getInstance().getCustomerProfileImage().startsWith(backend.url() + "/images/uploads/"));
		assertEquals(View.GONE, launcher.findViewById(R.id.addPicBtn).getVisibility());

		// now that there is one, it can be deleted; the default picture comes back
		profilePic.performClick();
		choose(R.string.delete);
		// Deleting the picture resets the cached profile image to the default picture path, and
		// the add button comes back.
		waitFor(() -> PreferenceCacher.getInstance().getCustomerProfileImage().endsWith("profile/female_mod_image.png"));
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.addPicBtn).getVisibility());

		// cover picture from the gallery
		addCover.performClick();
		choose(R.string.choose_photo);
		ShadowActivity.IntentForResult gallery = shadowOf(launcher).getNextStartedActivityForResult();
		// The gallery's result carries the picked file as its data Uri, which crop() then reads
		// back.
		assertEquals(0, gallery.requestCode);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		photo(picked, Color.BLUE);
		shadowOf(launcher).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(launcher);
		// The cover comes back 1040 pixels wide, and pixel (500, 170) lies inside it and must be
		// blue.
		waitFor(() -> bitmapOf(coverPic) != null && bitmapOf(coverPic).getBitmap().getWidth() == 1040);
		assertTrue(Color.blue(bitmapOf(coverPic).getBitmap().getPixel(500, 170)) > 200);
		coverPic.performClick();
		choose(R.string.delete);
		// After the delete, a picture 160 pixels wide replaces the 1040-wide cover.
		waitFor(() -> bitmapOf(coverPic) != null && bitmapOf(coverPic).getBitmap().getWidth() == 160);
	}

	@Test
	public void J26_createWardrobe() {
		MODRegistration ann = signIn("Ann", "ann@example.com");
		LauncherActivity launcher = myProfile();
		GridView grid = (GridView) launcher.findViewById(R.id.wardrobeList);
		// A count of 1 means only the add cell is there, since no wardrobe exists yet.
		waitFor(() -> grid.getCount() == 1);
		// Clicking position 0, the add cell, opens the name dialog that nameDialog fills in.
		grid.performItemClick(null, 0, 0);
		nameDialog("Summer");
		WardrobeListAdapter adapter = (WardrobeListAdapter) grid.getAdapter();
		// The new cell shows as adding until the server answers, so the test waits for isAdding()
		// to turn false and not only for the count.
		waitFor(() -> grid.getCount() == 2 && !adapter.wardrobes.get(1).isAdding());
		// The first wardrobe in the server's list is the one just created.
		assertEquals("Summer", rest().getProfileDetails(null, ann.getCustomer_id()).getWardrobes()[0].getWardrobe());
		// a name already used is refused and its pending cell goes again
		grid.performItemClick(null, 0, 0);
		nameDialog("Summer");
		// A duplicate name is rejected with the name_exists toast.
		waitFor(() -> launcher.getString(R.string.name_exists).equals(ShadowToast.getTextOfLatestToast()));
		// The grid falls back to 2 cells and the server still holds just one wardrobe, so the
		// duplicate left no trace.
		assertEquals(2, grid.getCount());
		assertEquals(1, rest().getProfileDetails(null, ann.getCustomer_id()).getWardrobes().length);
	}

	@Test
	public void J27_openRenameAndDeleteWardrobe() {
		MODRegistration ann = signIn("Ann", "ann@example.com");
		String summer = rest().createWardrobe(ann.getCustomer_id(), "Summer").getWardrobeId();
		saveOutfit("Beach", summer);
		LauncherActivity launcher = myProfile();
		GridView grid = (GridView) launcher.findViewById(R.id.wardrobeList);
		waitFor(() -> grid.getCount() == 2);
		// Position 1 is the Summer wardrobe, since position 0 is the add cell.
		grid.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult opened = shadowOf(launcher).peekNextStartedActivityForResult();
		// The launcher opens a wardrobe with request code 456; the Intent is kept so the result
		// can be handed back to the launcher later.
		assertEquals(456, opened.requestCode);
		WardrobeOutfitListingActivity wardrobe = follow(launcher, WardrobeOutfitListingActivity.class);
		waitFor(() -> wardrobe.mAdapter.getCount() == 1);
		assertEquals("Beach", wardrobe.mAdapter.outfits.get(0).getOutfit_name());
		// The action bar shows the wardrobe's name in upper case, while the server keeps it as
		// typed.
		assertEquals("SUMMER", wardrobe.getSupportActionBar().getTitle().toString());

		wardrobe.findViewById(R.id.action_more).performClick();
		choosePopup(R.string.rename_wardrobe);
		nameDialog("Holiday");
		waitFor(() -> "HOLIDAY".equals(wardrobe.getSupportActionBar().getTitle().toString()));
		assertEquals("Holiday", rest().getProfileDetails(null, ann.getCustomer_id()).getWardrobes()[0].getWardrobe());

		wardrobe.findViewById(R.id.action_more).performClick();
		choosePopup(R.string.delete_wardrobe);
		// Deleting asks for confirmation first, and the positive button goes ahead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(wardrobe::isFinishing);
		assertEquals(0, rest().getProfileDetails(null, ann.getCustomer_id()).getWardrobes().length);
		// the launcher gets the list back without the wardrobe
		shadowOf(launcher).receiveResult(opened.intent, shadowOf(wardrobe).getResultCode(), shadowOf(wardrobe).getResultIntent());
		assertEquals(1, grid.getCount());

		// someone else's wardrobe opens without the rename/delete menu
		MODRegistration bob = register("Bob", "bob@example.com");
		as(bob, () -> rest().createWardrobe(bob.getCustomer_id(), "Coats"));
		PublicProfileActivity profile = launch(PublicProfileActivity.class, profileIntent(bob));
		GridView bobs = (GridView) profile.findViewById(R.id.wardrobeList);
		waitFor(() -> bobs.getCount() == 1);
		// Another user's profile has no add cell, so Bob's first wardrobe is at position 0.
		bobs.performItemClick(null, 0, 0);
		WardrobeOutfitListingActivity coats = follow(profile, WardrobeOutfitListingActivity.class);
		assertEquals("COATS", coats.getSupportActionBar().getTitle().toString());
		// A null action_more shows that the rename/delete menu is missing for a wardrobe the user
		// does not own.
		assertNull(coats.findViewById(R.id.action_more));
	}

	@Test
	public void J28_archivedOutfitsOnlyWhenThereAreSome() {
		MODRegistration ann = signIn("Ann", "ann@example.com");
		LauncherActivity launcher = myProfile();
		View more = launcher.findViewById(R.id.ibMore);
		waitFor(() -> ((GridView) launcher.findViewById(R.id.wardrobeList)).getCount() == 1);
		more.performClick();
		// popupItem returns -1 when the menu has no such title, so with nothing archived the
		// archive entry is absent.
		assertEquals(-1, popupItem(R.string.old_collection));

		// a deleted wardrobe's outfits go to the archive
		String summer = rest().createWardrobe(ann.getCustomer_id(), "Summer").getWardrobeId();
		saveOutfit("Beach", summer);
		// Removing a wardrobe that holds an outfit gives the archive content. A new launcher is
		// then opened so the menu reflects it.
		rest().removeWardrobe(ann.getCustomer_id(), summer);
		LauncherActivity again = myProfile();
		waitFor(() -> ((GridView) again.findViewById(R.id.wardrobeList)).getCount() == 1);
		again.findViewById(R.id.ibMore).performClick();
		choosePopup(R.string.old_collection);
		ArchiveOutfitListingActivity archive = follow(again, ArchiveOutfitListingActivity.class);
		ListView list = (ListView) archive.findViewById(R.id.lvOutfits);
		waitFor(() -> list.getCount() == 1);
		// The row is built straight from the adapter, so the check does not depend on the list
		// having been laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Beach", ((TextView) row.findViewById(R.id.outfit_name)).getText().toString());
	}

	@Test
	public void J29_editProfileNamesAndNotifications() {
		MODRegistration ann = signIn("Ann", "ann@example.com");
		LauncherActivity launcher = myProfile();
		waitFor(() -> launcher.findViewById(R.id.addCoverPicBtn).getVisibility() == View.VISIBLE);
		launcher.findViewById(R.id.ibMore).performClick();
		choosePopup(R.string.edit_profile);
		EditProfileActivity edit = follow(launcher, EditProfileActivity.class);
		assertEquals("Ann", text(edit, R.id.firstName));
		// Push notifications start out switched on.
		assertTrue(((CompoundButton) edit.findViewById(R.id.pushSelected)).isChecked());
		// The save action only shows on the bar once something has changed.
		assertFalse(shownOnBar(edit, R.id.action_save));
		((EditText) edit.findViewById(R.id.firstName)).setText("Anna");
		// Tapping this switches emails off; the name change and this tap together are expected to
		// give send_notifications 1 and send_emails 0 below.
		edit.findViewById(R.id.emailSelected).performClick();
		settle(100);
		assertTrue(shownOnBar(edit, R.id.action_save));
		edit.findViewById(R.id.action_save).performClick();
		waitFor(edit::isFinishing);
		MODProfile saved = rest().getProfileDetails(null, ann.getCustomer_id());
		assertEquals("Anna", saved.getFirst_name());
		assertEquals("Tester", saved.getLast_name());
		assertEquals(1, saved.getSend_notifications());
		assertEquals(0, saved.getSend_emails());
		// Saving also updates the cached full name, which is first name plus last name.
		assertEquals("Anna Tester", PreferenceCacher.getInstance().getCustomerName());
	}

	@Test
	public void J31_followAndUnfollowAnotherUser() {
		signIn("Ann", "ann@example.com");
		MODRegistration bob = register("Bob", "bob@example.com");
		PublicProfileActivity profile = launch(PublicProfileActivity.class, profileIntent(bob));
		CheckBox follow = (CheckBox) profile.findViewById(R.id.follow);
		// The follow box stays disabled until the profile has loaded, so waiting for it to be
		// enabled marks the screen as ready.
		waitFor(follow::isEnabled);
		assertEquals("Bob Tester", text(profile, R.id.tvUsername));
		assertEquals(profile.getString(R.string.follow), follow.getText().toString());
		follow.performClick();
		// The count and the label change straight away on the tap, before the server is known to
		// have the follow, which is waited for on the next line.
		assertEquals("1", text(profile, R.id.followersCount));
		assertEquals(profile.getString(R.string.following), follow.getText().toString());
		waitFor(() -> followers(bob) == 1);

		// unfollowing asks first; No keeps the follow
		follow.performClick();
		// The negative button leaves the box checked and the server count at 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle(300);
		assertTrue(follow.isChecked());
		assertEquals(1, followers(bob));
		follow.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
		assertEquals("0", text(profile, R.id.followersCount));
		waitFor(() -> followers(bob) == 0);

		profile.findViewById(R.id.action_new_message).performClick();
		// Opening messages from the profile passes Bob's id as to_customer_id.
		assertEquals(bob.getCustomer_id(), started(profile, MessageListingActivity.class, "to_customer_id"));
		// after the phone turned the profile is there once
		assertEquals(1, ((ViewGroup) turn(profile).findViewById(R.id.ll)).getChildCount());
	}

	@Test
	public void J32_followersAndFollowingLists() {
		MODRegistration ann = signIn("Ann", "ann@example.com");
		MODRegistration fan = null;
		// Thirteen users follow the signed-in user, each with their own token. The variable fan
		// ends up holding the last one, Fan13.
		for (int i = 1; i <= 13; i++) {
			final MODRegistration f = fan = register("Fan" + i, "fan" + i + "@example.com");
			as(f, () -> rest().followUser(f.getCustomer_id(), ann.getCustomer_id(), "follow"));
		}
		LauncherActivity launcher = myProfile();
		waitFor(() -> "13".equals(text(launcher, R.id.followersCount)));
		launcher.findViewById(R.id.btnFollowers).performClick();
		// The followers list is opened with request code 507.
		assertEquals(507, shadowOf(launcher).peekNextStartedActivityForResult().requestCode);
		FollowersListActivity followers = follow(launcher, FollowersListActivity.class);
		ListView list = (ListView) followers.findViewById(R.id.followers);
		// The first page holds 12 rows, so the 13th follower has to come from a second fetch.
		waitFor(() -> list.getCount() == 12);
		// scrolling to the end of a full page fetches the next
		list.setSelection(11);
		waitFor(() -> list.getCount() == 13);
		list.setSelection(0);
		settle(100);
		View newest = list.getChildAt(0);
		// The newest follower comes first, so row 0 is Fan13, the last one to follow.
		assertEquals("Fan13 Tester", ((TextView) newest.findViewById(R.id.message)).getText().toString());
		newest.performClick();
		assertEquals(fan.getCustomer_id(), started(followers, PublicProfileActivity.class, "Profile Id"));

		// long-press (a held finger): options only, no profile opened when the finger lifts
		longPress(newest);
		// A null next activity shows that lifting the finger after a long press opened no profile.
		assertNull(shadowOf(followers).getNextStartedActivity());
		// The long-press options dialog has four entries.
		assertEquals(4, options().getCount());
		choose(R.string.follow);
		// Following Fan13 back from the options gives the signed-in user a following count of 1.
		waitFor(() -> following(ann) == 1);
		newest.performLongClick();
		choose(R.string.messages);
		assertEquals(fan.getCustomer_id(), started(followers, MessageListingActivity.class, "to_customer_id"));

		// on my own following list, unfollowing (after its confirmation) takes the row away
		launcher.findViewById(R.id.btnFollowing).performClick();
		// The following list holds the one user followed above.
		FollowersListActivity following = follow(launcher, FollowersListActivity.class);
		ListView list2 = (ListView) following.findViewById(R.id.followers);
		waitFor(() -> list2.getCount() == 1);
		settle(100);
		list2.getChildAt(0).performLongClick();
		choose(R.string.unfollow);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
		// The row disappears locally at once and the empty-list message shows, while the server
		// change is waited for separately.
		assertEquals(0, list2.getCount());
		assertEquals(View.VISIBLE, following.infoMsg.getVisibility());
		waitFor(() -> following(ann) == 0);
	}

	@Test
	public void J33_peopleIKnowFromFacebook() {
		signIn("Ann", "ann@example.com");
		LauncherActivity launcher = myProfile();
		waitFor(() -> launcher.findViewById(R.id.addCoverPicBtn).getVisibility() == View.VISIBLE);
		// not connected to Facebook: the connect screen
		launcher.findViewById(R.id.ibMore).performClick();
		choosePopup(R.string.people_i_know);
		FacebookFriendsInviteActivity connect = follow(launcher, FacebookFriendsInviteActivity.class);
		// A connect button (FBButton) shows that the user is not connected to Facebook.
		assertNotNull(connect.findViewById(R.id.FBButton));

		// connected, as FacebookHandler keeps it: the friends who use the app, 101 of them in two pages
		for (int i = 0; i < 100; i++)
			registerFacebook("Pal" + i);
		MODRegistration zoe = registerFacebook("Zoe");
		// These two values, set in PreferenceCacher, mark the user as connected.
		PreferenceCacher.getInstance().setFacebookUserId("fb-ann");
		PreferenceCacher.getInstance().setAccessToken("fb-token-ann");
		launcher.findViewById(R.id.ibMore).performClick();
		choosePopup(R.string.people_i_know);
		FacebookFriendsInviteActivity friends = follow(launcher, FacebookFriendsInviteActivity.class);
		ListView list = (ListView) friends.findViewById(R.id.fbFriends);
		waitFor(() -> list.getCount() == 101);
		((EditText) friends.findViewById(R.id.searchTxt)).setText("zo");
		settle(100);
		assertEquals(1, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("Zoe Tester", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// The options row stays hidden until the more icon is tapped.
		row.findViewById(R.id.moreIcon).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.optionsLayout).getVisibility());
		row.findViewById(R.id.followLL).performClick();
		waitFor(() -> followers(zoe) == 1);
		row.findViewById(R.id.profileLL).performClick();
		assertEquals(zoe.getCustomer_id(), started(friends, PublicProfileActivity.class, "Profile Id"));
		row.findViewById(R.id.messageLL).performClick();
		assertEquals(zoe.getCustomer_id(), started(friends, MessageListingActivity.class, "to_customer_id"));
		// the row, shown again for a friend not followed, offers to follow that one
		((EditText) friends.findViewById(R.id.searchTxt)).setText("pal1");
		settle(100);
		View next = list.getChildAt(0);
		assertEquals(friends.getString(R.string.follow), ((TextView) next.findViewById(R.id.follow)).getText().toString());
		assertTrue(next.findViewById(R.id.followLL).isEnabled());
	}

	@Test
	public void J33_facebookConnectAnswersAfterTheUserLeft() throws Exception {
		signIn("Ann", "ann@example.com");
		ActivityController<FacebookFriendsInviteActivity> controller = Robolectric
				.buildActivity(FacebookFriendsInviteActivity.class).setup();
		FacebookFriendsInviteActivity connect = controller.get();
		connect.findViewById(R.id.FBButton).performClick();
		// The connect click has to start an activity before the screen is torn down, so the answer
		// arrives after the screen is gone.
		waitFor(() -> shadowOf(connect).peekNextStartedActivity() != null);
		// The screen is destroyed before the Facebook answer comes, so the listener below runs
		// with no live screen.
		controller.pause().stop().destroy();
		// connected, as FacebookHandler keeps it, when the screen that asked is gone
		PreferenceCacher.getInstance().setFacebookUserId("fb-ann");
		PreferenceCacher.getInstance().setAccessToken("fb-token-ann");
		// The success callback is fired on the handler's listener, as held by EntryJobsTest. The
		// test has no assertion, so it passes as long as nothing throws while settling.
		EntryJobsTest.facebookHandler().listener.facebookLoadingFinished(true);
		settle(100);
	}

	// ---- helpers

	private static RestServiceCalls rest() {
		return RestServiceCalls.getInstance();
	}

	/** Runs a server call with another user's token, as that user's phone would. */
	private static <T> T as(MODRegistration user, Callable<T> call) {
		// The caller's token is kept so it can be put back whatever the call does.
		String own = MODUtilsPreferenceCacher.getInstance().getToken();
		MODUtilsPreferenceCacher.getInstance().setToken(user.getMra_token());
		try {
			return call.call();
		} catch (Exception e) {
			// Checked exceptions from the Callable are wrapped so tests can call as() without
			// declaring them.
			throw new RuntimeException(e);
		} finally {
			// Restoring the token in finally means a failing call still leaves the signed-in
			// user's token in place for the next request.
			MODUtilsPreferenceCacher.getInstance().setToken(own);
		}
	}

	/** The launcher with its third tab (my profile) chosen. */
	private static LauncherActivity myProfile() {
		LauncherActivity launcher = launch(LauncherActivity.class, null);
		// Robolectric's TabHost keeps no indicator views; this is what a tap on the third one does
		((TabHost) launcher.findViewById(R.id.TabHost01)).setCurrentTab(2);
		settle(100);
		return launcher;
	}

	/** Signs a user up through Facebook, as the app's own register call sends it. */
	private static MODRegistration registerFacebook(String first) {
		MODSignIn signIn = new MODSignIn();
		signIn.setFirstname(first);
		signIn.setLastname("Tester");
		signIn.setEmail(first.toLowerCase() + "@example.com");
		// The Facebook id is "fb-" plus the first name, and the email is the first name in lower
		// case.
		signIn.setFb_id("fb-" + first);
		signIn.setGender("female");
		signIn.setSource("FACEBOOK");
		signIn.setDevice("ANDROID");
		return rest().registerUserInMOD(signIn);
	}

	/** The intent a list row sends to open a user's profile. */
	private static Intent profileIntent(MODRegistration user) {
		return new Intent(RuntimeEnvironment.getApplication(), PublicProfileActivity.class)
				.putExtra("Profile Id", user.getCustomer_id())
				.putExtra("Profile Name", user.getFirst_name() + " " + user.getLast_name())
				.putExtra("Profile Picture", user.getProfile_image());
	}

	/** An extra of the activity the given one started next, which must be of the given class. */
	private static String started(Activity activity, Class<?> expected, String extra) {
		// getNextStartedActivity removes the intent from the queue, so each call checks a
		// different start.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next.getStringExtra(extra);
	}

	private static int followers(MODRegistration user) {
		return rest().getProfileDetails(null, user.getCustomer_id()).getFollowers();
	}

	private static int following(MODRegistration user) {
		return rest().getProfileDetails(null, user.getCustomer_id()).getFollowing();
	}

	/** An outfit of the signed-in user, published into a wardrobe, saved as the designer saves it. */
	private static void saveOutfit(String name, String wardrobeId) {
		OutfitDesign design = new OutfitDesign();
		design.setOutfit_name(name);
		design.setWardrobe(wardrobeId);
		design.setPublish(true);
		// An empty objects array is passed rather than null.
		design.setObjects(new ProductDesign[0]);
		// A null result from saveOutfit fails the test here, not later when the outfit is looked
		// for.
		assertNotNull(rest().saveOutfit(design));
	}

	/** Types a name into the name dialog on screen and taps OK. */
	private static void nameDialog(String name) {
		// Takes whichever dialog was shown last, so it must be called right after the tap that
		// opened the name dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.valueTxt)).setText(name);
		dialog.findViewById(R.id.okButton).performClick();
	}

	/** The list of the popup menu on screen. */
	private static ListView popupList() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup != null && popup.isShowing());
		View content = popup.getContentView();
		// The popup's content is either the ListView itself or a group whose first child is that
		// list.
		return (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
	}

	/** The index of the item with the given title in the popup menu on screen, or -1. */
	private static int popupItem(int title) {
		ListView list = popupList();
		for (int i = 0; i < list.getCount(); i++)
			if (RuntimeEnvironment.getApplication().getString(title).equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString()))
				return i;
		return -1;
	}

	private static void choosePopup(int title) {
		int i = popupItem(title);
		// The entry must exist, otherwise the test fails here.
		assertTrue(i >= 0);
		// The click is given a freshly built view for position i, since the popup's list may not
		// have laid out its rows.
		popupList().performItemClick(popupList().getAdapter().getView(i, null, popupList()), i, i);
		settle(100);
	}

	/** True when an action bar item shows as a view. */
	private static boolean shownOnBar(Activity activity, int id) {
		View view = activity.findViewById(id);
		// An item that went to the overflow menu has no view on the bar, so findViewById returns
		// null and this gives false.
		return view != null && view.isShown();
	}

	/** A finger held on the view past the long-press time, then lifted. */
	private static void longPress(View view) {
		long down = SystemClock.uptimeMillis();
		// A finger goes down at (5, 5) with the down time taken from the uptime clock.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The main looper is run 300 ms past the platform's long-press timeout, so the pending
		// long-press callback fires before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
		// The up event keeps the same down time, so the view treats it as the end of the same
		// gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		settle(100);
	}

	/** The list of the options dialog on screen. */
	private static ListView options() {
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.itemList);
	}

	/** Taps the option with the given label in the options dialog on screen. */
	private static void choose(int label) {
		ListView list = options();
		String text = RuntimeEnvironment.getApplication().getString(label);
		for (int i = 0; i < list.getCount(); i++)
			if (text.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString())) {
				list.performItemClick(null, i, i);
				settle(100);
				return;
			}
		// A missing label fails with the label text, which shows which option was expected.
		throw new AssertionError("no option " + text);
	}

	/** A small real photo, as a camera or gallery app leaves one. */
	private static void photo(File file, int colour) throws Exception {
		// The photo is 64 by 48 pixels filled with one colour and saved as a JPEG at quality 90.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Plays the crop app: answers the crop request with the picture it was given, as a bitmap. */
	private static void crop(Activity activity) {
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		// Request code 2 is the crop request, whether the picture came from the camera or the
		// gallery.
		assertEquals(2, crop.requestCode);
		// The crop request carries the picture's file Uri as its data, so decoding that path gives
		// back the photo written by photo().
		Bitmap picture = BitmapFactory.decodeFile(crop.intent.getData().getPath());
		// The bitmap goes back in the "data" extra, where the activity looks for the cropped
		// result.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The loaded bitmap an image view shows, or null while it shows the loading colour. */
	private static BitmapDrawable bitmapOf(ImageView view) {
		Drawable d = view.getDrawable();
		// For a TransitionDrawable, layer 1 is the picture being faded in, so that layer is the
		// one checked.
		if (d instanceof TransitionDrawable)
			d = ((TransitionDrawable) d).getDrawable(1);
		return d instanceof BitmapDrawable ? (BitmapDrawable) d : null;
	}
}
