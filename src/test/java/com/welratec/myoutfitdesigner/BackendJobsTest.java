/*
 * Runs backend jobs against the loopback server. The first test registers a user, logs in with the
 * same email and password, and then reads the profile with the returned token. The second test
 * checks that an expired token sends only the screen on top back to LandingActivity, while a
 * screen that was already closed gets nothing.
 */
package com.welratec.myoutfitdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;

import com.welratec.modutilities.MODUtilsConstants;
import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.modutilities.wsdl.MODUtilsRestServiceCalls;
import com.welratec.myoutfitdesigner.activity.InboxActivity;
import com.welratec.myoutfitdesigner.activity.LandingActivity;
import com.welratec.myoutfitdesigner.activity.NotificationListActivity;
import com.welratec.myoutfitdesigner.bean.MODProfile;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class BackendJobsTest extends AppTestCase {

	@Test
	public void J4_registerThenLogInAndActWithTheToken() {
		MODRegistration ann = register("Ann", "ann@example.com");
		assertTrue(ann.getStatus());
		MODRegistration login = RestServiceCalls.getInstance().loginUser("ann@example.com", "password1", "MOD");
		assertTrue(login.getStatus());
		// Login and registration must name the same customer.
		assertEquals(ann.getCustomer_id(), login.getCustomer_id());
		// The token from the login replaces the one kept at sign-up, so the profile call runs with
		// a token from the login.
		MODUtilsPreferenceCacher.getInstance().setToken(login.getMra_token());
		MODProfile profile = RestServiceCalls.getInstance().getProfileDetails(null, ann.getCustomer_id());
		assertEquals("ann@example.com", profile.getEmail());
		assertEquals("Ann", profile.getFirst_name());
	}

	@Test
	public void invalidTokenSendsTheOpenScreenToLanding() {
		signIn("Ann", "ann@example.com");
		// a screen the user opened and left before has nothing more to do
		ActivityController<InboxActivity> inbox = Robolectric.buildActivity(InboxActivity.class).setup();
		// The inbox is allowed to finish its own loading before it is torn down. Its later silence
		// is then not just a request that never went out.
		waitFor(() -> inbox.get().findViewById(R.id.infoMsg).getVisibility() == View.VISIBLE);
		InboxActivity left = inbox.pause().stop().destroy().get();
		MODUtilsPreferenceCacher.getInstance().setToken("expired");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mra_token", "expired"));
		// A direct call with the expired token shows the exact body the server returns, which is
		// what the screen's own call gets next.
		assertEquals("{\"error\":\"invalid token\"}", new MODUtilsRestServiceCalls()
				.makeRestCall(MODUtilsConstants.BASE_URL + "userapi/notificationlist", params));

		// the screen's own call gets the same answer; the app's broadcast sends the user to sign in again
		onTop(NotificationListActivity.class);
		// The screen is marked as top first, so the invalid-token answer can be routed to it even
		// if it arrives during launch.
		NotificationListActivity screen = launch(NotificationListActivity.class, null);
		waitFor(() -> screen.isFinishing());
		assertEquals(LandingActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The destroyed inbox started nothing, so only the screen on top reacted.
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	/** The phone's task list shows the screen on top from its start, as the answer may come before launch returns. */
	private static void onTop(Class<?> c) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), c);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}
}
