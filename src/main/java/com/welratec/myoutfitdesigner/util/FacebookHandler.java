package com.welratec.myoutfitdesigner.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.welratec.myoutfitdesigner.bean.MODFacebookUser;
import com.welratec.myoutfitdesigner.bean.MODGraphUser;

import java.util.Arrays;
import java.util.List;

/**
 * Opens and closes the Facebook session. A login or connect opens a session for read, asks for
 * the signed-in user and caches the Facebook user id, the access token and the user's details in
 * PreferenceCacher; a logout closes the session and clears them. Each ends with one call to
 * listener.facebookLoadingFinished. Callers may run on a worker thread, so the session work is
 * posted to the UI thread and the listener is called there.
 */
public class FacebookHandler {

	private static final List<String> READ_PERMISSIONS = Arrays.asList("email", "user_friends", "public_profile");

	public FacebookHandlerListener listener;

	public Session mSession;

	private Handler uiHandler = new Handler(Looper.getMainLooper());

	private boolean isReported;

	public interface FacebookHandlerListener {
		void facebookLoadingFinished(boolean success);

		void facebookOtherUserLoadingFinished(MODFacebookUser userDetails);
	}

	public void loginToFacebook(final Activity activity) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				openSession(activity);
			}
		});
	}

	public void connectToFacebook(final Activity activity) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				openSession(activity);
			}
		});
	}

	public void logoutFacebook() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				mSession = Session.getActiveSession();
				// After a restart no session is active, but the token may still be cached.
				if (mSession == null) {
					mSession = new Session(PreferenceCacher.context);
				}
				mSession.closeAndClearTokenInformation();
				PreferenceCacher.getInstance().setFacebookUserId(null);
				PreferenceCacher.getInstance().setAccessToken(null);
				PreferenceCacher.getInstance().setFacebookUser(null);
				listener.facebookLoadingFinished(true);
			}
		});
	}

	private void openSession(Activity activity) {
		isReported = false;
		Session session = Session.getActiveSession();
		// A login still waiting for its answer can't be opened again, so it starts over.
		if (session == null || session.isClosed() || session.getState() == SessionState.OPENING) {
			session = new Session(activity);
			Session.setActiveSession(session);
		}
		mSession = session;
		if (session.isOpened()) {
			fetchUser(session);
		} else {
			// With a cached token this opens at once; otherwise the SDK's login screen asks the user.
			session.openForRead(new Session.OpenRequest(activity)
					.setPermissions(READ_PERMISSIONS)
					.setCallback(statusCallback));
		}
	}

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (state.isOpened()) {
				// OPENED_TOKEN_UPDATED may follow OPENED; the user is asked for once.
				if (state == SessionState.OPENED) {
					fetchUser(session);
				}
			} else if (state.isClosed()) {
				session.removeCallback(this);
				report(false);
			}
		}
	};

	private void fetchUser(final Session session) {
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user != null && user.getId() != null) {
					MODGraphUser graphUser = new MODGraphUser();
					graphUser.setEmail(getString(user, "email"));
					graphUser.setGender(getString(user, "gender"));
					graphUser.setFirstName(user.getFirstName());
					graphUser.setLastName(user.getLastName());
					graphUser.setLocale(getString(user, "locale"));
					graphUser.setLink(user.getLink());

					PreferenceCacher.getInstance().setFacebookUserId(user.getId());
					PreferenceCacher.getInstance().setAccessToken(session.getAccessToken());
					PreferenceCacher.getInstance().setFacebookUser(graphUser);
					report(true);
				} else {
					// Without the user the login has failed; the closed session tells callers so.
					session.removeCallback(statusCallback);
					session.closeAndClearTokenInformation();
					report(false);
				}
			}
		}).executeAsync();
	}

	private void report(boolean success) {
		if (!isReported) {
			isReported = true;
			listener.facebookLoadingFinished(success);
		}
	}

	private static String getString(GraphUser user, String key) {
		Object value = user.getProperty(key);
		return value == null ? null : value.toString();
	}
}
