/*
 * Specializes the user details screen for another customer's profile. onCreate builds a full-width
 * image fetcher and a wardrobe adapter, and initUI adds wardrobe click and follow toggle handling
 * after the base setup. Following updates modProfile, the followers count and the button label at
 * once, then sends the request through a fresh FollowUserLoader. Unfollowing goes through a
 * confirmation dialog that does the same in reverse. Wardrobe data arrives through loadWardrobes
 * or updateOutfitList, and the image fetcher is paused, resumed and closed with the fragment
 * lifecycle.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.WardrobeOutfitListingActivity;
import com.welratec.myoutfitdesigner.adapter.WardrobeListAdapter;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.bean.MODWardrobe;
import com.welratec.myoutfitdesigner.loader.FollowUserLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;

public class PublicUserDetailsFragment extends UserDetailsFragment {

	/**
	 * Recreated on every follow button click; the unfollow dialog executes the instance made by
	 * the click that opened it.
	 */
	FollowUserLoader loader;

	/**
	 * Follow state after the last local change, sent with the tracking event when the server
	 * reports success.
	 */
	private boolean isFollowing;

	/**
	 * Sets up the image fetcher and wardrobe adapter for Public profiles
	 */
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		mImageFetcher = Utilities.getInstance().getImageCacheDetails(
				getActivity(),
				Utilities.getInstance().getScreenWidth(getActivity()));

		mAdapter = new WardrobeListAdapter(getActivity(), mImageFetcher,
				profileId, false);
	}

	/**
	 * Listener when item is clicked in wardrobeList
	 */
	private AdapterView.OnItemClickListener wardrobeClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {

			Intent i = new Intent(getActivity(),
					WardrobeOutfitListingActivity.class);
			i.putExtra("position", position);
			i.putExtra("Profile Id", profileId);
			i.putExtra("wardrobe-list", mAdapter.wardrobes);

			// Started from the activity, so the result for request code 456 reaches the activity's
			// onActivityResult, not this fragment's.
			getActivity().startActivityForResult(i, 456);
		}
	};

	@Override
	public void initUI() {
		super.initUI();

		wardrobeList.setOnItemClickListener(wardrobeClickListener);

		// Setting listener for follow checking or unchecking
		followBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loader = new FollowUserLoader();
				loader.listener = new FollowUserLoader.FollowUserLoaderListener() {

					@Override
					public void userFollowed(MODStatus status, String _action) {
						// Tracking happens only when the loader reports a successful status
						// together with an action.
						if (status != null && status.isStatus() && _action != null)
							MODUtils.getInstance().trackFollowClick(
									"Public Profile",
									profileId,
									PreferenceCacher.getInstance()
											.getCustomerId(),
									MODUtils.getInstance().getCurrentTime(),
									isFollowing);

					}
				};

				// The checkbox has already toggled when the click arrives, so true means the user
				// is asking to follow.
				boolean isChecked = ((CheckBox) v).isChecked();

				if (isChecked) {
					// Nothing happens if the profile already records a follower id or the fragment
					// is detached. Otherwise the count and label change before the request is
					// sent, so the screen shows the result at once; the action sent is the
					// lowercased "follow" string.
					if (modProfile.getFollow_customer_id() == null
							&& isAdded()) {
						modProfile.setFollow_customer_id(PreferenceCacher
								.getInstance().getCustomerId());

						modProfile.setFollowers(modProfile
								.getFollowers() + 1);

						followersCount.setText(Integer.toString(modProfile
								.getFollowers()));

						followBtn.setText(getResources().getString(
								R.string.following));

						isFollowing = true;
						loader.execute(profileId, getResources().getString(
								R.string.follow).toLowerCase());
					}
				} else {
					// Unchecking is not applied straight away; the confirmation dialog decides.
					showUnFollowConfirmation(isChecked);
				}
			}
		});
	}

	/**
	 * To load wardrobes for wardrobe list view & hide no_outfits etc
	 */
	@Override
	public void loadWardrobes(ArrayList<MODWardrobe> wardrobes, int outfitCount) {
		// Null is treated as empty: the list is cleared and the no-outfits message shown.
		mAdapter.wardrobes.clear();
		if (wardrobes != null) {
			for (MODWardrobe wardrobe : wardrobes) {
				mAdapter.wardrobes.add(wardrobe);
			}
		}

		if (wardrobes != null && wardrobes.size() > 0) {
			wardrobeList.setVisibility(View.VISIBLE);
			no_outfits_created.setVisibility(View.GONE);
		} else {
			wardrobeList.setVisibility(View.INVISIBLE);
			no_outfits_created.setVisibility(View.VISIBLE);
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * After pause fetch from cache to again build UI & check if it is logged in
	 * user profile/public others
	 */
	public void onResume() {
		super.onResume();
		// check for public or my Profile
		if (PreferenceCacher.getInstance().getCustomerId()
				.equals(profileId)) {
			more.setVisibility(View.GONE);
			notificationBtn.setVisibility(View.GONE);
			notificationTxt.setVisibility(View.GONE);
		}

		mImageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Flushes the image cache
	 */
	public void onPause() {
		super.onPause();
		// While the fragment is not showing, image work is unpaused and told to exit early, and
		// the cache is flushed; onResume clears the flag.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	/**
	 * Cleanup before destroying the details
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
	}

	/**
	 * Calls adapter to refresh the data
	 *
	 */
	public void updateOutfitList(ArrayList<MODWardrobe> wardrobes) {
		// Does nothing before onCreate has made the adapter. The adapter keeps the caller's list
		// object itself, so a later loadWardrobes clears and refills that same list.
		if (mAdapter != null) {
			mAdapter.wardrobes = wardrobes;
			mAdapter.notifyDataSetChanged();
		}
	}

	private void showUnFollowConfirmation(boolean isChecked) {

		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();

		alertDialog.setMessage(getActivity().getResources().getString(
				R.string.unfollow_confirmation)
				+ " " + userName.getText() + " ?");

		// Setting Yes Button
		alertDialog.setButton(getActivity().getResources().getString(
				R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// The unfollow is applied only when the recorded follower id equals the trimmed
				// current customer id and the fragment is still attached.
				if (modProfile.getFollow_customer_id() != null
						&& PreferenceCacher.getInstance().getCustomerId()
								.trim()
								.equals(modProfile.getFollow_customer_id())
						&& isAdded()) {
					modProfile.setFollowers(modProfile.getFollowers() - 1);
					modProfile.setFollow_customer_id(null);

					followersCount.setText(Integer.toString(modProfile
							.getFollowers()));

					followBtn.setText(getResources()
							.getString(R.string.follow));

					isFollowing = false;
					loader.execute(profileId, getResources().getString(
							R.string.unfollow).toLowerCase());

				}
			}
		});

		// Setting Cancel Button
		alertDialog.setButton2(getActivity().getResources().getString(
				R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Choosing no puts the checkbox back to checked.
				followBtn.setChecked(true);
			}
		});

		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any other dismissal, such as back or an outside tap, re-checks the box while the
				// profile still records a follower; after a successful yes that id is null, so the
				// box stays unchecked.
				if (modProfile.getFollow_customer_id() != null)
					followBtn.setChecked(true);

			}
		});

		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.ic_launcher);

		// Showing Alert Message
		alertDialog.show();
	}

}
