/*
 * Runs the intro funnel as a five-page ViewPager: four IntroFunnelFragment pages (0 to 3) followed
 * by a SignUpFragment (4). onPageSelected only records the page in pos. When scrolling settles,
 * onPageScrollStateChanged uses pos to cross-fade the background, fade the skip button and dots,
 * zoom the page title and fill the matching dot. loadFragments must run before the adapter is set,
 * because getItem returns the fragment fields it creates. When the intro preference is off, the
 * activity opens on the sign-up page with the skip button and dots hidden.
 */
package com.welratec.myoutfitdesigner.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;

import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.fragment.IntroFunnelFragment;
import com.welratec.myoutfitdesigner.fragment.SignUpFragment;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;

public class LandingActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private boolean showIntro;
	private ViewPager pager;
	private ImageView indicator0, indicator1, indicator2, indicator3, indicator4, funnelImage, funnelBG;
	private Button skip;
	private IntroFunnelFragment intro_funnel, create, discover, share;
	private SignUpFragment sign_up;
	private MyPagerAdapter mAdapter;
	private TableRow indicators;
	/**
	 * Index of the last selected page, 0 to 4. It is written by onPageSelected and read only after
	 * scrolling goes idle.
	 */
	private int pos = 0;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		showIntro = PreferenceCacher.getInstance().showIntroFunnel();
		getSupportActionBar().hide();
		// The fragment fields must be filled before setAdapter, since the adapter may call getItem
		// straight away.
		loadFragments();
		setContentView(R.layout.landing_activity);
		pager = (ViewPager) findViewById(R.id.viewPager);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(mAdapter);
		// A limit of 5 covers all four pages other than the current one, so every page is kept
		// alive while the user swipes.
		pager.setOffscreenPageLimit(5);
		pager.setOnPageChangeListener(this);
		funnelImage = (ImageView) findViewById(R.id.funnelImage);
		funnelBG = (ImageView) findViewById(R.id.funnelBG);
		skip = (Button) findViewById(R.id.skip);
		indicators = (TableRow) findViewById(R.id.indicators);
		indicator0 = (ImageView) findViewById(R.id.indicator0);
		indicator1 = (ImageView) findViewById(R.id.indicator1);
		indicator2 = (ImageView) findViewById(R.id.indicator2);
		indicator3 = (ImageView) findViewById(R.id.indicator3);
		indicator4 = (ImageView) findViewById(R.id.indicator4);
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skip jumps to the sign-up page at index 4 and hides itself.
				pager.setCurrentItem(4, true);
				v.setVisibility(View.INVISIBLE);
			}
		});
		// With the intro on, the pager starts at page 0 on image intro1; otherwise it starts at
		// page 4 on intro3 with the skip button and dots hidden.
		if (showIntro) {
			pager.setCurrentItem(0, true);
			funnelImage.setImageDrawable(getResources().getDrawable(R.drawable.intro1));
			funnelBG.setImageDrawable(getResources().getDrawable(R.drawable.intro1));
		} else {
			pager.setCurrentItem(4, true);
			skip.setVisibility(View.INVISIBLE);
			funnelImage.setImageDrawable(getResources().getDrawable(R.drawable.intro3));
			funnelBG.setImageDrawable(getResources().getDrawable(R.drawable.intro3));
			indicators.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Effects run only at IDLE, once per settled swipe rather than on every drag frame; by
		// then pos already holds the page chosen by onPageSelected.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			changeBackground();
			fadeSkipIndicators(pos == 4);
			changeIcon();
			changeIndicator();
		}
	}

	/**
	 * On the sign-up page the skip button and dots fade out. Elsewhere they fade in only when skip
	 * is invisible, which means the user is coming back from sign-up. Visibility changes only in
	 * onAnimationEnd, so each view stays drawn while it fades.
	 */
	public void fadeSkipIndicators(boolean isSignUp) {
		if (isSignUp == true) {
			Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			// Skip may already be hidden after a skip tap, so it is faded only when it is visible.
			if (skip.getVisibility() == View.VISIBLE)
				skip.startAnimation(fadeOut);
			indicators.startAnimation(fadeOut);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					skip.setVisibility(View.INVISIBLE);
					indicators.setVisibility(View.INVISIBLE);
				}
			});
		} else if (skip.getVisibility() == View.INVISIBLE) {
			Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			skip.startAnimation(fadeIn);
			indicators.startAnimation(fadeIn);
			fadeIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					skip.setVisibility(View.VISIBLE);
					indicators.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Resets all five dots to empty and then fills the one at pos; a pos outside 0 to 4 leaves all
	 * of them empty.
	 */
	private void changeIndicator() {
		indicator0.setImageDrawable(getResources().getDrawable(R.drawable.bg_indicator_circle));
		indicator1.setImageDrawable(getResources().getDrawable(R.drawable.bg_indicator_circle));
		indicator2.setImageDrawable(getResources().getDrawable(R.drawable.bg_indicator_circle));
		indicator3.setImageDrawable(getResources().getDrawable(R.drawable.bg_indicator_circle));
		indicator4.setImageDrawable(getResources().getDrawable(R.drawable.bg_indicator_circle));
		switch (pos) {
		case 0:
			indicator0.setImageDrawable(getResources().getDrawable(R.drawable.bg_indicator_circle_filled));
			break;
		case 1:
			indicator1.setImageDrawable(getResources().getDrawable(R.drawable.bg_indicator_circle_filled));
			break;
		case 2:
			indicator2.setImageDrawable(getResources().getDrawable(R.drawable.bg_indicator_circle_filled));
			break;
		case 3:
			indicator3.setImageDrawable(getResources().getDrawable(R.drawable.bg_indicator_circle_filled));
			break;
		case 4:
			indicator4.setImageDrawable(getResources().getDrawable(R.drawable.bg_indicator_circle_filled));
			break;
		default:
			break;
		}
	}

	/**
	 * Pages 1 to 3 zoom their own title and reset the other two; pages 0 and 4 reset all three.
	 */
	private void changeIcon() {
		switch (pos) {
		case 1:
			discover.zoomInTitle();
			share.prepareForZoom();
			create.prepareForZoom();
			break;
		case 2:
			create.zoomInTitle();
			discover.prepareForZoom();
			share.prepareForZoom();
			break;
		case 3:
			share.zoomInTitle();
			discover.prepareForZoom();
			create.prepareForZoom();
			break;
		default:
			discover.prepareForZoom();
			create.prepareForZoom();
			share.prepareForZoom();
			break;
		}
	}

	/**
	 * Page 0 uses intro1, page 4 uses intro3, and pages 1 to 3 share intro2. The new image fades
	 * in on funnelImage, and funnelBG behind it changes only when the fade ends. For example,
	 * moving from page 0 to page 1 fades intro2 in over intro1, and then funnelBG becomes intro2.
	 */
	private void changeBackground() {
		int bg_id = R.drawable.intro2;
		switch (pos) {
		case 0:
			bg_id = R.drawable.intro1;
			break;
		case 4:
			bg_id = R.drawable.intro3;
			break;
		}
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		funnelImage.setImageDrawable(getResources().getDrawable(bg_id));
		funnelImage.startAnimation(fadeIn);
		// A final copy is needed because the anonymous listener reads the id later.
		final int backgroundId = bg_id;
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				funnelBG.setImageDrawable(getResources().getDrawable(backgroundId));
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		pos = position;
	}

	/**
	 * The keyword argument equals each fragment's pager position: 0 for intro_funnel, 1 for
	 * discover, 2 for create and 3 for share.
	 */
	public void loadFragments() {
		sign_up = new SignUpFragment();
		intro_funnel = new IntroFunnelFragment();

		Bundle args = new Bundle();
		args.putInt("keyword", 0);
		intro_funnel.setArguments(args);

		create = new IntroFunnelFragment();
		args = new Bundle();
		args.putInt("keyword", 2);
		create.setArguments(args);

		discover = new IntroFunnelFragment();
		args = new Bundle();
		args.putInt("keyword", 1);
		discover.setArguments(args);

		share = new IntroFunnelFragment();
		args = new Bundle();
		args.putInt("keyword", 3);
		share.setArguments(args);
	}

	private class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment;
			// Any position other than 1 to 4 falls back to the first intro page.
			switch (pos) {
			case 1:
				fragment = discover;
				break;
			case 2:
				fragment = create;
				break;
			case 3:
				fragment = share;
				break;
			case 4:
				fragment = sign_up;
				break;
			default:
				fragment = intro_funnel;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			// A recreated pager hands back the pages it restored, which changeIcon must reach.
			Object page = super.instantiateItem(container, pos);
			// Only pages 1 to 3 are reassigned, because those are the only pages changeIcon calls.
			if (pos == 1)
				discover = (IntroFunnelFragment) page;
			else if (pos == 2)
				create = (IntroFunnelFragment) page;
			else if (pos == 3)
				share = (IntroFunnelFragment) page;
			return page;
		}

		@Override
		public int getCount() {
			// Fixed at five pages, matching the indices 0 to 4 used throughout the activity.
			return 5;
		}
	}
}
