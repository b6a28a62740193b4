/*
 * Shows the outfits passed in the "updated-outfits" extra as swipeable pages, starting at the
 * "position" extra. Each page change runs setOutfitDetails, which refreshes the action bar title,
 * subtitle and wow checkbox and rebinds the wow click handler. Wow taps edit the outfit in the
 * shared outfits list and send the change through MakeWoWLoader. finish hands that same list back,
 * so the caller sees the new counts. The flags isShared, isFromOBP and isSharedOptionClicked carry
 * share-dialog choices to onResume and the dismiss listener, which pick between the rating alert
 * and a Kiip moment.
 */
package com.welratec.myoutfitdesigner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.dialog.ShareOptionsDialog;
import com.welratec.myoutfitdesigner.fragment.OutfitDetailFragment;
import com.welratec.myoutfitdesigner.loader.MakeWoWLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Poptart;

public class OutfitDetailsActivity extends BaseActivity  {
	private DetailsPagerAdapter mAdapter;
	private ViewPager pager;
	private int current_position;
	/**
	 * Replaced in onCreate by the list from the intent. The same list is edited by wow taps and
	 * returned from finish.
	 */
	private ArrayList<MODOutfit> outfits = new ArrayList<MODOutfit>();
	/**
	 * Holds whichever fragment getItem built last, which need not be the page on screen.
	 */
	public OutfitDetailFragment outfitDetailFragment;
	/**
	 * Set true once a non-empty share option is picked, and read in onResume to offer the
	 * "outfit_share" Kiip moment.
	 */
	private boolean isShared;
	private ImageButton share;
	private CheckBox wow; 
	/**
	 * True once this screen was reached from saving an outfit; it routes share and dismiss
	 * handling to the rating alert.
	 */
	private boolean isFromOBP; 
	/**
	 * Reset to false each time the share dialog opens, then copied from isFromOBP when an option
	 * is picked. When it is true, the rating alert waits for onResume instead of dismissal.
	 */
	private boolean isSharedOptionClicked; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when no position is passed.
		current_position = getIntent().getIntExtra("position", 0); 
		outfits = (ArrayList<MODOutfit>) getIntent().getSerializableExtra("updated-outfits");
		setContentView(R.layout.outfit_details_activity);
		pager = (ViewPager) findViewById(R.id.viewPager);
		share = (ImageButton) findViewById(R.id.share); 
		wow = (CheckBox) findViewById(R.id.wow); 

		// Set by hand for the starting outfit, because selecting the item that is already current
		// fires no page change, so a start at position 0 would otherwise show no title or wow
		// state. Any other start is set by the page change below.
		if (current_position == 0)
			setOutfitDetails(outfits.get(current_position));
		
		mAdapter = new DetailsPagerAdapter(getSupportFragmentManager());	
		pager.setAdapter(mAdapter);
		// Keeps up to three pages on each side of the current one alive, so fragments are not
		// rebuilt on short swipes.
		pager.setOffscreenPageLimit(3);
		// The listener must be set before setCurrentItem, so that a non-zero start fires
		// onPageSelected and fills in the title and wow state.
		pager.setOnPageChangeListener(pageChanged);
		pager.setCurrentItem(current_position);
		pager.setPageMargin(50); 
		pager.setPageMarginDrawable(R.drawable.page_divider); 
		
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads current_position at click time, so it always shares the page on screen.
				openShareDialog(outfits.get(current_position), isFromOBP);
			}
		});
	}
	
	private class DetailsPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Caches fragments by position, so repeated getItem calls for a position return the same
		 * instance.
		 */
		SparseArray<OutfitDetailFragment> map = new SparseArray<OutfitDetailFragment>();  

		public DetailsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(final int pos) {
			if(map.get(pos) != null) {
				return map.get(pos); 
			}
			final MODOutfit current_outfit = outfits.get(pos);
			outfitDetailFragment = new OutfitDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable("selected-outfit", current_outfit);
			outfitDetailFragment.setArguments(args);
			map.put(pos, outfitDetailFragment);
			return outfitDetailFragment;
		}

		@Override
		public int getCount() {
			return outfits.size();
		}
	}
	
	private ViewPager.OnPageChangeListener pageChanged = new ViewPager.OnPageChangeListener() {

		/*
		 * This method will be invoked when a new page becomes selected.
		 * Position: Position index of the new selected page.
		 */
		public void onPageSelected(final int pos) {
			// Updated before setOutfitDetails, because the wow handler and share button index
			// outfits by current_position.
			current_position = pos;
			setOutfitDetails(outfits.get(pos));
		}

		/*
		 * This method will be invoked when the current page is scrolled
		 */
		public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		}

		/*
		 * Called when the scroll state changes. Useful for discovering when the
		 * user begins dragging, when the pager is automatically settling to the
		 * current page, or when it is fully stopped/idle.
		 */
		public void onPageScrollStateChanged(final int state) {

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the pager is asked to refresh its pages each time the screen
		// returns.
		mAdapter.notifyDataSetChanged();
		// After a save flow where a share option was picked, the rating alert runs here, on return
		// from the share target. Otherwise any completed share offers the "outfit_share" Kiip
		// moment, when rewards are due.
		if (isSharedOptionClicked && isFromOBP) {
			showRatingAlert();
		} else if (isShared && !isFromOBP) {
			if (Utilities.getInstance().isKIIPRewardToBeShown()) {
				Kiip.getInstance().saveMoment("outfit_share", new Kiip.Callback() {

					@Override
					public void onFailed(Kiip kiip, Exception exception) {

					}

					@Override
					public void onFinished(Kiip kiip, Poptart reward) {
						if (reward == null) {
							Log.d("kiip_fragment_tag", "Successful moment but no reward to give.");
						} else {
							OutfitDetailsActivity.this.onPoptart(reward);

						}
					}
				});
			}
		}	
	}

	@Override
	public void finish() {
		Intent resultIntent = new Intent();
        // Returns the edited list, including wow changes. OutfitListingActivity's request 123
        // branch reads it back under this key.
        resultIntent.putExtra("updated-outfits", outfits);
        setResult(RESULT_OK, resultIntent);
        super.finish();
	}

	public void setOutfitDetails(final MODOutfit current_outfit) {
		if(current_outfit != null) {
			// Uppercasing with Locale.US keeps the title the same whatever the device locale.
			getSupportActionBar().setTitle(current_outfit.getOutfit_name().toUpperCase(Locale.US));
			// When the outfit belongs to the signed-in customer, the subtitle uses the cached
			// customer name instead of the outfit's designer name.
			if ((PreferenceCacher.getInstance().getCustomerId()).equals(current_outfit.getUser_id())) {
				getSupportActionBar().setSubtitle(getResources().getString(R.string.by) + " " + PreferenceCacher.getInstance().getCustomerName());
			} else {
				getSupportActionBar().setSubtitle(getResources().getString(R.string.by) + " " + current_outfit.getDesigner_name());
			}
			wow.setText(Integer.toString(current_outfit.getWow())); 
			// Checked only when the stored wow user id matches the customer id after trimming
			// both. A null id leaves the box unchecked.
			if(current_outfit.getWow_user_id() != null && (PreferenceCacher.getInstance().getCustomerId().trim()).equals(current_outfit.getWow_user_id().trim())) {
				wow.setChecked(true); 
			} else {
				wow.setChecked(false); 
			}
			// Rebound on every page. The handler reads the list through current_position at click
			// time, while tracking uses the captured current_outfit.
			wow.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {						
					// The CheckBox has already toggled when onClick runs, so checked means a new
					// wow. For example, count 5 becomes 6 and the customer id is stored; a second
					// tap returns it to 5 and clears the id.
					if(wow.isChecked()) {
						outfits.get(current_position).setWow(outfits.get(current_position).getWow()+1);
						outfits.get(current_position).setWow_user_id(PreferenceCacher.getInstance().getCustomerId().trim());
					} else {
						outfits.get(current_position).setWow(outfits.get(current_position).getWow()-1);
						outfits.get(current_position).setWow_user_id(null);
					}
					((CheckBox)v).setText(Integer.toString(outfits.get(current_position).getWow())); 	
					// A new loader is made per tap and sends the outfit id with "wow" or "unwow".
					MakeWoWLoader loader = new MakeWoWLoader(); 
					loader.listener = new MakeWoWLoader.MakeWoWLoaderListener() {					
						@Override
						public void outfitWoWed(MODStatus status) {
							// Tracking and the wow reward happen only when the server status
							// reports success. The local count has already changed whatever the
							// result.
							if(status != null && status.isStatus()) {
								MODUtils.getInstance().trackWowClick("Outfit Details", current_outfit.getId(), current_outfit.getUser_id(), PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime(), wow.isChecked());
								if (wow.isChecked()) {
									Utilities.getInstance().showKIIPRewardsForWowing(OutfitDetailsActivity.this);
								}
							}						
						}
					};
					loader.execute(outfits.get(current_position).getId(), wow.isChecked() ? "wow" : "unwow");
				}
			});
			// Logged on every call, so each page selection and the start page count as a view.
			MODUtils.getInstance().trackOutfitView("Outfit Details", outfits.get(current_position).getId(), outfits.get(current_position).getUser_id(), PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime());
			// The intent extra is taken away on first use, so only the first call here adds one to
			// the saved-outfit count and opens the share dialog.
			if (getIntent().getBooleanExtra("from_outfit_save", false)) {
				// The extra is removed on first use, so later page changes do not repeat the count
				// increase or the share dialog.
				getIntent().removeExtra("from_outfit_save");
				// showRatingAlert tests this count to decide when to ask for a rating.
				PreferenceCacher.getInstance().setOutfitCount(PreferenceCacher.getInstance().getOutfitCount() + 1);
				isFromOBP = true;
				openShareDialog(current_outfit, isFromOBP);
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null && resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 100 returns an edited comment to the comment dialog of the current page's
			// fragment, as the pager holds it; that fragment's commentDialog must already exist.
			case 100:
				((OutfitDetailFragment) mAdapter.instantiateItem(pager, current_position)).commentDialog.mAdapter.setDataAndEdit(data.getStringExtra("value"), data.getStringExtra("commentId"), data.getStringExtra("outfitId"),
						data.getIntExtra("position", 0));
				break;

			default:
				break;
			}
		}
	}
	/**
	 * isFrmOBP is captured for setClickedValue, while the dismiss listener reads the live
	 * isFromOBP field.
	 */
	private void openShareDialog(final MODOutfit current_outfit, final boolean isFrmOBP) {
		isSharedOptionClicked = false;
		List<String> optionList = new ArrayList<String>();
		optionList.add(getResources().getString(R.string.facebook));
		optionList.add(getResources().getString(R.string.twitter));
		optionList.add(getResources().getString(R.string.pinterest));
		optionList.add(getResources().getString(R.string.mail));
		// Icons are added in the same order as the option names, so each icon lines up with its
		// label.
		List<Integer> iconList = new ArrayList<Integer>();
		iconList.add(R.drawable.ic_share_facebook);
		iconList.add(R.drawable.ic_share_twitter);
		iconList.add(R.drawable.ic_share_pinterest);
		iconList.add(R.drawable.ic_share_mail);

		ShareOptionsDialog shareOptionsDialog = new ShareOptionsDialog(this, optionList, iconList) {

			@Override
			public void setClickedValue(String value, int position) {  
				// An option was picked, so when this was a save flow, dismissal skips the rating
				// alert and onResume shows it instead.
				isSharedOptionClicked = isFrmOBP;
				isShared = true;
				// A null or empty choice counts as no share. The match works by comparing against
				// the same string resources used to build the list.
				if (value == null || "".equals(value)) {
					isShared = false;
				} else if (OutfitDetailsActivity.this.getResources().getString(R.string.facebook).equals(value)) {
					Utilities.getInstance().initShareIntent(OutfitDetailsActivity.this, "facebook.katana", current_outfit, OutfitDetailsActivity.this.uiHelper, "Outfit Details"); 
				} else if (OutfitDetailsActivity.this.getResources().getString(R.string.twitter).equals(value)) {
					Utilities.getInstance().initShareIntent(OutfitDetailsActivity.this, "twitter", current_outfit, OutfitDetailsActivity.this.uiHelper, "Outfit Details");
				} else if (OutfitDetailsActivity.this.getResources().getString(R.string.mail).equals(value)) {
					Utilities.getInstance().sendEmail(OutfitDetailsActivity.this, current_outfit, "Outfit Details");
				} else if (OutfitDetailsActivity.this.getResources().getString(R.string.pinterest).equals(value)) {
					Utilities.getInstance().initShareIntent(OutfitDetailsActivity.this, "pinterest", current_outfit, OutfitDetailsActivity.this.uiHelper, "Outfit Details");
				}
			}
		};

		shareOptionsDialog.show();
		// Dismissing with no option picked during a save flow shows the rating alert straight
		// away, since no share screen will trigger onResume.
		shareOptionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isSharedOptionClicked && isFromOBP) {
					showRatingAlert(); 
				}
			}
		});
	}
	private void showRatingAlert() {			
		// Shown only if not yet rated and the saved-outfit count is 2 mod 4. Counts 2, 6 and 10
		// qualify, while 3, 4 and 5 do not.
		if (!PreferenceCacher.getInstance().isRatedInPlayStore() && (PreferenceCacher.getInstance().getOutfitCount() == 2 || PreferenceCacher.getInstance().getOutfitCount() % 4 == 2)) {
			createRatingALert();
			// Both flags are cleared so a later onResume does not show the alert again. The Kiip
			// branch below leaves them set.
			isSharedOptionClicked = false; 
			isFromOBP = false; 
		} else if (Utilities.getInstance().isKIIPRewardToBeShown()) {
			Kiip.getInstance().saveMoment("outfit_publish", new Kiip.Callback() {

				@Override
				public void onFailed(Kiip kiip, Exception exception) {

				}

				@Override
				public void onFinished(Kiip kiip, Poptart reward) {
					if (reward == null) {
						Log.d("kiip_fragment_tag", "Successful moment but no reward to give.");
					} else {
						OutfitDetailsActivity.this.onPoptart(reward);
					}
				}
			});
		}
	}
	private void createRatingALert() {

		AlertDialog ratingAlert = new AlertDialog.Builder(OutfitDetailsActivity.this).create();
		ratingAlert.setMessage(getString(R.string.rate_message));
		ratingAlert.setButton(getString(R.string.rate_it_now), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// The market link is opened only if some activity can handle it, but the app is
				// marked as rated either way.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
				if (getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0) {
					startActivity(rateAppIntent);
				}
				PreferenceCacher.getInstance().setRatedInPlayStore(true);
			}
		});

		ratingAlert.setButton2(getString(R.string.never), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// "Never" also marks the app as rated, which stops every later prompt.
				PreferenceCacher.getInstance().setRatedInPlayStore(true);
			}
		});

		// "Maybe later" changes nothing, so the alert returns at the next qualifying count.
		ratingAlert.setButton3(getString(R.string.may_be_later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {

			}
		});
		ratingAlert.setIcon(R.drawable.ic_launcher);
		ratingAlert.show();

	}
	
}
