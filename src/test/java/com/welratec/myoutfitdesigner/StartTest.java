package com.welratec.myoutfitdesigner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.welratec.myoutfitdesigner.activity.LandingActivity;
import com.welratec.myoutfitdesigner.activity.LauncherActivity;
import com.welratec.myoutfitdesigner.activity.SplashActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void J1_newUserGoesFromSplashToLanding() {
		SplashActivity splash = launch(SplashActivity.class, null);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		LandingActivity landing = follow(splash, LandingActivity.class);
		assertNotNull(landing.findViewById(R.id.viewPager));
	}

	@Test
	public void J1_storedLoginGoesFromSplashToLauncher() {
		signIn("Ann", "ann@example.com");
		SplashActivity splash = launch(SplashActivity.class, null);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		follow(splash, LauncherActivity.class);
	}
}
