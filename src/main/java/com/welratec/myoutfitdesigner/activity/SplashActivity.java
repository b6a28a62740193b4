/*
 * Shows a splash screen, runs a version check, then plays a chain of animations before leaving.
 * The logo fades in, then moves up, then the title fades in. When the title finishes, the next
 * screen is chosen: LauncherActivity when a customer id is cached, LandingActivity otherwise. If
 * an update is required, a dialog replaces the animation chain, and either button ends the splash.
 */
package com.welratec.myoutfitdesigner.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welratec.modutilities.MODUtils;
import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.modutilities.ui.MODAlertDialogs;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.loader.CheckVersionLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;

public class SplashActivity extends Activity {

	private ImageView logo;
	private ImageView title;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.splash_screen);
		// The utility library's preference cacher takes the application context through a static
		// field, set here before the version check starts.
		MODUtilsPreferenceCacher.context = getApplicationContext();
		MODUtils.getInstance().setAppVersion(
				getApplicationContext());
		logo = (ImageView) findViewById(R.id.logo);
		title = (ImageView) findViewById(R.id.titleImage);
		loader.execute();
	}

	private void moveToNextScreen() {
		Intent intent;
		// A cached customer id leads to LauncherActivity and none leads to LandingActivity.
		// finish() then removes the splash from the back stack.
		if (PreferenceCacher.getInstance().getCustomerId() != null) {
			intent = new Intent(this, LauncherActivity.class);
		} else {
			intent = new Intent(this, LandingActivity.class);
		}
		startActivity(intent);
		finish();
	}

	private CheckVersionLoader loader = new CheckVersionLoader() {
		@Override
		public void versionLoaded(CheckVersionLoader.Result result) {
			// A successful check with no update starts the logo animation at once. A null result
			// waits 1500 ms first.
			if (result != null) {
				if (result.isUpdate_needed()) {
					// Both buttons close the splash without starting the animation chain, so no
					// next screen opens. Only the first button opens the store page.
					MODAlertDialogs ad = new MODAlertDialogs() {
						@Override
						public void onOneClicked() {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.welratec.myoutfitdesigner")));
							finish();
						}

						@Override
						public void onTwoClicked() {
							finish();
						}
					};
					ad.openCustomAlert(SplashActivity.this, "", getString(R.string.force_update), getString(R.string.update), getString(R.string.cancel), R.drawable.ic_launcher);
				} else {
					fadeInView(logo);
				}
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						fadeInView(logo);
					}
				}, 1500);
			}
		}
	};

	public void fadeInView(final ImageView view) {
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// One listener serves both images: when the logo ends it moves up, and when any
				// other view (the title) ends the splash moves on.
				if (view.getId() == R.id.logo) {
					moveUpLogo();
				} else {
					moveToNextScreen();
				}
			}
		});
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.startAnimation(fadeIn);
		}
	}

	private void moveUpLogo() {
		Animation moveUp = AnimationUtils.loadAnimation(this,
				R.anim.move_up_logo);
		// Fill-after keeps the logo at its raised position after the animation ends instead of
		// snapping back.
		moveUp.setFillAfter(true);
		moveUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				fadeInView(title);
			}
		});
		if (logo != null) {
			logo.setVisibility(View.VISIBLE);
			logo.startAnimation(moveUp);
		}
	}

}
