package com.welratec.myoutfitdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.Session;
import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.myoutfitdesigner.activity.LandingActivity;
import com.welratec.myoutfitdesigner.activity.LauncherActivity;
import com.welratec.myoutfitdesigner.activity.SplashActivity;
import com.welratec.myoutfitdesigner.bean.MODGraphUser;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.fragment.IntroFunnelFragment;
import com.welratec.myoutfitdesigner.util.FacebookHandler;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.view.EditTextWithValidation;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs entry jobs from splash to landing or launcher: stored and stale logins, forced update, the
 * intro pager, email sign-up and login with field checks, Facebook sign-up, and log-out. Each test
 * drives real activities and dialogs, waits for the loaders' answers, and then checks what the app
 * kept in PreferenceCacher and MODUtilsPreferenceCacher and which activity it started next.
 * Facebook's own login can't answer here, so facebookHandler reaches the SDK session's waiting
 * callback and calls its listener directly.
 */
public class EntryJobsTest extends AppTestCase {

	/**
	 * The feed types whose cached lists logOut fills first and then expects to be empty.
	 */
	private static final String[] FEEDS = { "MAGIC", "LATEST", "FOLLOW", "TAGS" };

	@Test
	public void J1_newUserGoesFromSplashToLanding() {
		LandingActivity landing = follow(splash(), LandingActivity.class);
		// With nothing stored, landing opens on the first intro page.
		assertEquals(0, ((ViewPager) landing.findViewById(R.id.viewPager)).getCurrentItem());
	}

	@Test
	public void J1_storedLoginGoesFromSplashToLauncher() {
		signIn("Ann", "ann@example.com");
		follow(splash(), LauncherActivity.class);
	}

	@Test
	public void J1_staleLoginEndsOnLanding() {
		signIn("Ann", "ann@example.com");
		// Resetting the backend forgets the account, so the stored token goes to the launcher,
		// which then sends the user to landing and finishes.
		backend.reset(); // the server no longer knows the token
		LauncherActivity launcher = follow(splash(), LauncherActivity.class);
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		follow(launcher, LandingActivity.class);
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void J1_updateNeededClosesTheAppFromEitherButton() {
		// The required version 2 is above the app's version 1, so splash shows the force-update
		// dialog instead of moving on.
		backend.setMinimumVersion(2); // the app is version 1
		SplashActivity splash = launch(SplashActivity.class, null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.force_update), shadowOf(update).getMessage().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The update button opens the store page and finishes splash.
		settle(100);
		assertTrue(splash.isFinishing());
		assertEquals("market://details?id=com.welratec.myoutfitdesigner",
				shadowOf(splash).getNextStartedActivity().getDataString());

		SplashActivity again = launch(SplashActivity.class, null);
		// The wait is for a dialog different from the first one, so the check looks at the dialog
		// of the second launch.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != update);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The looper runs for 3 s so that any delayed step after the negative button runs before
		// the checks. Nothing is started, and splash finishes.
		settle(3000);
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void J2_introPagesAndSkip() {
		LandingActivity landing = launch(LandingActivity.class, null);
		ViewPager pager = (ViewPager) landing.findViewById(R.id.viewPager);
		assertEquals(0, pager.getCurrentItem());
		// The pager has five pages. Skip jumps to the last one, index 4, hides itself, and shows
		// the login button.
		assertEquals(5, pager.getAdapter().getCount());
		View skip = landing.findViewById(R.id.skip);
		skip.performClick();
		// The looper runs for a second so the pager's scroll to the last page can finish.
		settle(1000);
		assertEquals(4, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, skip.getVisibility());
		assertTrue(landing.findViewById(R.id.MODLoginButton).isShown());

		// after the phone turned, swiping back to a page still fades in its text
		LandingActivity turned = turn(landing);
		ViewPager pages = (ViewPager) turned.findViewById(R.id.viewPager);
		pages.setCurrentItem(1, true);
		// the frames that carry the scroll to its end
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pages.computeScroll();
		}
		// The fragment whose keyword argument is 1 is the page just scrolled to.
		for (Fragment page : turned.getSupportFragmentManager().getFragments())
			if (page instanceof IntroFunnelFragment && page.getArguments().getInt("keyword") == 1)
				assertEquals(View.VISIBLE, page.getView().findViewById(R.id.subText).getVisibility());
	}

	@Test
	public void J3_signUpWithEmail() {
		register("Bo", "bo@example.com");
		LandingActivity landing = launch(LandingActivity.class, null);
		landing.findViewById(R.id.MODLoginButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View register = dialog.findViewById(R.id.logInButton);
		// the keyboard gets a name field as text whose sentences start with a capital
		EditorInfo keyboard = new EditorInfo();
		((EditTextWithValidation) dialog.findViewById(R.id.firstNameTxt)).editText.onCreateInputConnection(keyboard);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, keyboard.inputType);
		register.performClick();
		// With all fields empty, the first name's icon shows the mandatory message.
		assertEquals(string(R.string.field_is_mandatory), popUp(dialog, R.id.firstNameTxt));
		// The same dialog is still the newest, so the failed check opened nothing new.
		assertSame(dialog, ShadowDialog.getLatestDialog()); // no request went out

		type(dialog, R.id.firstNameTxt, "Cy");
		type(dialog, R.id.lastNameTxt, "Tester");
		type(dialog, R.id.emailTxt, "Bo@Example.com");
		// "short" passes the other checks but fails the password rule.
		type(dialog, R.id.passwordTxt, "short");
		register.performClick();
		assertEquals(string(R.string.password_validation_msg), popUp(dialog, R.id.passwordTxt));
		assertSame(dialog, ShadowDialog.getLatestDialog());

		type(dialog, R.id.passwordTxt, "password1");
		register.performClick();
		// With every field valid but no gender chosen, only a toast is shown.
		assertEquals(string(R.string.choose_your_gender), ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.femaleButton).performClick();
		register.performClick();
		waitFor(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
		// A refused sign-up keeps no customer.
		assertNull(PreferenceCacher.getInstance().getCustomerId());
		// the fields passed once, but an edit after that is checked again
		type(dialog, R.id.emailTxt, "cy@");
		register.performClick();
		assertEquals(string(R.string.please_enter_valid_email_id), popUp(dialog, R.id.emailTxt));

		type(dialog, R.id.emailTxt, "Cy@Example.com");
		register.performClick();
		waitFor(() -> !dialog.isShowing());
		follow(landing, LauncherActivity.class);
		// The kept name is the first and last fields joined by a space.
		assertEquals("Cy Tester", PreferenceCacher.getInstance().getCustomerName());
		MODRegistration again = RestServiceCalls.getInstance().loginUser("cy@example.com", "password1", "MOD");
		assertEquals(PreferenceCacher.getInstance().getCustomerId(), again.getCustomer_id());
	}

	@Test
	public void J4_logInWithEmail() {
		register("Ann", "ann@example.com");
		LandingActivity landing = launch(LandingActivity.class, null);
		landing.findViewById(R.id.loginNowTxt).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A mixed-case email and a wrong password bring the invalid login toast and keep nothing.
		type(dialog, R.id.userNameTxt, "Ann@Example.com");
		type(dialog, R.id.passwordTxt, "password2");
		dialog.findViewById(R.id.logInButton).performClick();
		waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(PreferenceCacher.getInstance().getCustomerId());

		type(dialog, R.id.passwordTxt, "password1");
		((EditTextWithValidation) dialog.findViewById(R.id.passwordTxt)).editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
		follow(landing, LauncherActivity.class);
		assertEquals("Ann Tester", PreferenceCacher.getInstance().getCustomerName());
		assertNotNull(MODUtilsPreferenceCacher.getInstance().getToken());
	}

	@Test
	public void J5_signUpWithFacebook() throws Exception {
		LandingActivity landing = launch(LandingActivity.class, null);
		landing.findViewById(R.id.FBButton).performClick();
		waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
		// The Facebook button starts the Facebook SDK's LoginActivity.
		assertEquals("com.facebook.LoginActivity", shadowOf(landing).getNextStartedActivity().getComponent().getClassName());

		// Facebook's answer can't be had here: the user is cached as FacebookHandler caches it
		// when the SDK has signed in, and the handler reports success to its listener
		cacheFacebookUser();
		// The listener is told of success with a cached user, so the app signs that user up and
		// moves on.
		facebookHandler().listener.facebookLoadingFinished(true);

		waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
		follow(landing, LauncherActivity.class);
		// The name comes from the cached Facebook user, "Fay" and "Book".
		assertEquals("Fay Book", PreferenceCacher.getInstance().getCustomerName());
		assertNotNull(MODUtilsPreferenceCacher.getInstance().getToken());
	}

	@Test
	public void J5_facebookAnswersAfterTheUserLeft() throws Exception {
		ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class).setup();
		LandingActivity landing = controller.get();
		landing.findViewById(R.id.FBButton).performClick();
		waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
		// The screen is destroyed before the login answer is given.
		controller.pause().stop().destroy();
		// the login ends with no Facebook user: the screen that asked is gone and nothing is shown
		facebookHandler().listener.facebookLoadingFinished(true);
		settle(100);
		assertNull(PreferenceCacher.getInstance().getCustomerId());

		// a Facebook user whose sign-up on the server answers once the screen is gone: nothing is shown either
		ActivityController<LandingActivity> again = Robolectric.buildActivity(LandingActivity.class).setup();
		again.get().findViewById(R.id.FBButton).performClick();
		waitFor(() -> shadowOf(again.get()).peekNextStartedActivity() != null);
		cacheFacebookUser();
		// The answer is given and the screen destroyed while the backend's monitor is held, so the
		// screen is gone before the sign-up's server answer. The looper then runs for half a
		// second.
		synchronized (backend) {
			facebookHandler().listener.facebookLoadingFinished(true);
			again.pause().stop().destroy();
		}
		settle(500);
		assertNull(PreferenceCacher.getInstance().getCustomerId());
	}

	/** Caches a Facebook user as FacebookHandler does once the SDK has signed in. */
	private static void cacheFacebookUser() {
		MODGraphUser user = new MODGraphUser();
		user.setFirstName("Fay");
		user.setLastName("Book");
		user.setEmail("fay@example.com");
		user.setGender("female");
		PreferenceCacher.getInstance().setFacebookUserId("100200300");
		PreferenceCacher.getInstance().setAccessToken("fb-token");
		PreferenceCacher.getInstance().setFacebookUser(user);
	}

	/** The handler waiting for the SDK's login answer, for giving that answer in its place. */
	static FacebookHandler facebookHandler() throws Exception {
		Field callbacks = Session.class.getDeclaredField("callbacks");
		callbacks.setAccessible(true);
		// The active session's first registered callback is the one the Facebook button added.
		// Without that tap, the list has no first element.
		Object callback = ((List<?>) callbacks.get(Session.getActiveSession())).get(0);
		// this$0 is the enclosing instance of the inner callback class, which is the
		// FacebookHandler waiting for the answer.
		Field handler = callback.getClass().getDeclaredField("this$0");
		handler.setAccessible(true);
		return (FacebookHandler) handler.get(callback);
	}

	@Test
	public void J30_logOut() {
		MODRegistration ann = signIn("Ann", "ann@example.com");
		// Marks the intro as seen, so after log-out, landing opens on its last page.
		PreferenceCacher.getInstance().setIntroFunnelShown(); // as after her sign-up
		logOut();
		// the server has dropped the old token
		MODUtilsPreferenceCacher.getInstance().setToken(ann.getMra_token());
		// The old token no longer reads the profile, because the profile comes back with no first
		// name.
		assertNull(RestServiceCalls.getInstance().getProfileDetails(ann.getCustomer_id(), ann.getCustomer_id()).getFirst_name());
		MODUtilsPreferenceCacher.getInstance().setToken(null);

		LandingActivity next = follow(splash(), LandingActivity.class);
		// With the intro already seen, landing opens on page 4, the last one.
		assertEquals(4, ((ViewPager) next.findViewById(R.id.viewPager)).getCurrentItem());
	}

	@Test
	public void J30_facebookUserLogsOutToo() {
		signIn("Fay", "fay@example.com");
		PreferenceCacher.getInstance().setFacebookUserId("100200300");
		logOut();
		// Log-out also clears the stored Facebook user id.
		assertNull(PreferenceCacher.getInstance().getFacebookUserId());
		follow(splash(), LandingActivity.class);
	}

	/** Logs out from the profile page's overflow with the feed lists cached, and checks what is left. */
	private static void logOut() {
		// One outfit is cached for each feed, so the checks after log-out can see the lists
		// cleared.
		for (String type : FEEDS)
			PreferenceCacher.getInstance().setTheOutfits(Collections.singletonList(new MODOutfit()), type);
		ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
		LauncherActivity launcher = controller.get();
		foreground(launcher);
		((TabHost) launcher.findViewById(R.id.TabHost01)).setCurrentTab(2);
		waitFor(() -> launcher.findViewById(R.id.addCoverPicBtn).getVisibility() == View.VISIBLE);
		launcher.findViewById(R.id.ibMore).performClick();
		choosePopup(R.string.log_out);
		// Log-out waits for the confirm dialog, whose positive button is clicked here.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		assertTrue(launcher.isFinishing());
		// The finished launcher is destroyed before landing is followed.
		controller.pause().stop().destroy(); // as the phone ends a finished activity
		follow(launcher, LandingActivity.class);
		assertNull(PreferenceCacher.getInstance().getCustomerId());
		assertNull(MODUtilsPreferenceCacher.getInstance().getToken());
		// A feed may be either gone or empty after log-out.
		for (String type : FEEDS)
			assertTrue(type, PreferenceCacher.getInstance().getTheOutfits(type) == null
					|| PreferenceCacher.getInstance().getTheOutfits(type).isEmpty());
	}

	private static SplashActivity splash() {
		SplashActivity splash = launch(SplashActivity.class, null);
		// Splash only waits for its stored-login check. The callers choose which screen they
		// expect next.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return splash;
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void type(Dialog dialog, int field, String text) {
		((EditTextWithValidation) dialog.findViewById(field)).editText.setText(text);
	}

	/** Taps a field's icon and returns the message its popup shows. */
	private static String popUp(Dialog dialog, int field) {
		// The popup is found as the newest popup window. It is dismissed after reading so that the
		// next check reads its own.
		dialog.findViewById(field).findViewById(R.id.icon).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		String text = ((TextView) popup.getContentView().findViewById(R.id.popUpText)).getText().toString();
		popup.dismiss();
		return text;
	}

	/** Taps the item with the given title in the popup menu on screen. */
	private static void choosePopup(int title) {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup's content is either the list itself or a group whose first child is the list.
		ListView list = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
		for (int i = 0; i < list.getCount(); i++)
			if (string(title).equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
				// A row view is made by the adapter, because the list may have no laid-out
				// children to pass.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				settle(100);
				return;
			}
		// Reached only when no row has the given title.
		throw new AssertionError("no menu item " + string(title));
	}
}
