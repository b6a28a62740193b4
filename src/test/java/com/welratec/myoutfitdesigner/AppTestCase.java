package com.welratec.myoutfitdesigner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.bean.MODSignIn;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/**
 * The phone's part for the tests: the backend stand-in on loopback (one per sandbox, since the app
 * reads mod.server once), fresh preferences for each test, and waiting for the loaders' results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static Backend backend;
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	@Before
	public void startBackend() throws Exception {
		if (backend == null) {
			backend = Backend.start(0);
			System.setProperty("mod.server", backend.url());
		}
		backend.reset();
		// the app's preference singletons would keep the previous test's preferences file
		for (Class<?> c : new Class<?>[] { MODUtilsPreferenceCacher.class, PreferenceCacher.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		MODUtilsPreferenceCacher.context = RuntimeEnvironment.getApplication();
	}

	@After
	public void idleAfter() {
		shadowOf(Looper.getMainLooper()).idle();
		controllers.clear();
	}

	/**
	 * Runs the main looper, its clock 50 ms a step, until the condition holds (the loaders'
	 * AsyncTasks work on real threads, animations and delays on the looper's clock).
	 */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.nanoTime() + 15000000000L;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (Boolean.TRUE.equals(condition.call()))
					return;
				if (System.nanoTime() > end)
					throw new AssertionError("timed out waiting");
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper for a while, for background work whose end shows nothing. */
	protected static void settle(long millis) {
		long end = System.nanoTime() + millis * 1000000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs a user up through the app's own register call and returns the server's answer. */
	protected static MODRegistration register(String first, String email) {
		MODSignIn signIn = new MODSignIn();
		signIn.setFirstname(first);
		signIn.setLastname("Tester");
		signIn.setEmail(email);
		signIn.setPassword("password1");
		signIn.setGender("female");
		signIn.setSource("MOD");
		signIn.setDevice("ANDROID");
		return RestServiceCalls.getInstance().registerUserInMOD(signIn);
	}

	/** Keeps a login as the app keeps one after sign-up (customer id, name, pictures, token). */
	protected static MODRegistration signIn(String first, String email) {
		MODRegistration registration = register(first, email);
		PreferenceCacher.getInstance().setCustomerId(registration.getCustomer_id());
		PreferenceCacher.getInstance().setCustomerName(registration.getFirst_name() + " " + registration.getLast_name());
		PreferenceCacher.getInstance().setCustomerProfileImage(registration.getProfile_image());
		PreferenceCacher.getInstance().setCustomerProfileSmallImage(registration.getProfile_small_image());
		MODUtilsPreferenceCacher.getInstance().setToken(registration.getMra_token());
		return registration;
	}

	/** Starts an activity as the phone would, and marks it as the foreground task. */
	protected static <T extends Activity> T launch(Class<T> c, Intent intent) {
		foreground(c);
		ActivityController<T> controller = Robolectric.buildActivity(c,
				intent == null ? new Intent(RuntimeEnvironment.getApplication(), c) : intent);
		T activity = controller.setup().get();
		controllers.put(activity, controller);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The phone turned: a launched activity is made again, a new one from the state the old one saved. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T turn(T activity) {
		ActivityController<T> controller = (ActivityController<T>) controllers.remove(activity);
		T again = controller.recreate().get();
		controllers.put(again, controller);
		shadowOf(Looper.getMainLooper()).idle();
		return again;
	}

	/** The activity that the given one started next, launched as the phone would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		return launch(expected, next);
	}

	/** Tells ActivityManager which activity is on top, as the phone does. */
	protected static void foreground(Activity activity) {
		foreground(activity.getClass());
	}

	protected static void foreground(Class<? extends Activity> c) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), c);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}
}
