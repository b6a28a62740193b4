package com.welratec.myoutfitdesigner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import com.welratec.myoutfitdesigner.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The start: the phone's part only. Starts the backend stand-in on loopback, points the app at it,
 * launches the launcher activity, follows the activities the app starts and saves each screen it
 * reaches as target/screens/<n>-<Activity>.png. With -Dstart.user=EMAIL that account is registered
 * and its login kept in preferences first, as the app keeps one after sign-up.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.user=EMAIL]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { AppStart.PhoneTabHost.class, AppStart.PhoneTabSpec.class })
public class AppStart extends AppTestCase {

	/** Robolectric's own TabHost shadow puts the tab indicators over the screen; a phone's TabHost draws them in its TabWidget. */
	@Implements(TabHost.class)
	public static class PhoneTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PhoneTabSpec {
	}

	@Test
	public void start() throws Exception {
		String user = System.getProperty("start.user");
		if (user != null && user.length() > 0)
			signIn(user.substring(0, user.indexOf('@') > 0 ? user.indexOf('@') : user.length()), user);
		System.out.println("Backend: " + backend.url());
		Activity screen = launch(SplashActivity.class, null);
		for (int n = 1; screen != null; n++) {
			final Activity shown = screen;
			final long since = System.currentTimeMillis();
			// a screen is reached when it starts the next one, or has settled for 3 s (its loaders answered)
			waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null || System.currentTimeMillis() - since > 3000);
			save(screen, n);
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null : launch(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next);
		}
	}

	private static void save(Activity screen, int n) throws IOException {
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screens", n + "-" + screen.getClass().getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " -> " + png.getPath());
	}
}
