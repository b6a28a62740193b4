/*
 * Hosts the outfit feed as a child fragment, with a drop-down of feed choices added to the same
 * container. The button's tag records whether the choices panel is open. A click toggles the panel
 * and rotates the arrow icon. Picking a choice in FeedOptions goes through optionSelected, which
 * closes the panel and swaps in a new OutfitListingFragment for the chosen feed. The first view
 * shows the "MAGIC" feed. An ImageFetcher created in onCreate follows the resume, pause and
 * destroy callbacks.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

public class ListingFragment extends Fragment {
	private ImageFetcher mImageFetcher;
	public OutfitListingFragment outfitListingFragment;
	private Button listingOptions;
	private ImageView listingOptionsIcon;
	public OutfitListingOptionsFragment outfitListingOptionsFragment = new FeedOptions();

	// The support library adds only public static fragment classes; the choice goes to the parent.
	public static class FeedOptions extends OutfitListingOptionsFragment {
		public void optionSelected(int position) {
			((ListingFragment) getParentFragment()).optionSelected(position);
		}
	}

		/**
		 * Maps the choice position to a feed keyword and label: 1 gives LATEST, 2 gives FOLLOW, 3
		 * gives TAGS, and any other value gives MAGIC. For example, position 2 sends "FOLLOW" and
		 * shows the label from R.string.following.
		 */
		public void optionSelected(int position) {
			// Removes the options panel first; the replace below then puts the new listing in the
			// shared container.
			toggleOutfitOptions(true);
			outfitListingFragment = new OutfitListingFragment();
			Bundle args = new Bundle();
			String outfitListType;
			switch (position) {
			case 1:
				args.putString("keyword","LATEST");
				outfitListType = getString(R.string.everything);
				break;
			case 2:
				args.putString("keyword","FOLLOW");
				outfitListType = getString(R.string.following);
				break;
			case 3:
				args.putString("keyword","TAGS");
				outfitListType = getString(R.string.trending);
				break;
			default:
				args.putString("keyword","MAGIC");
				outfitListType = getString(R.string.recommended);
				break;
			}
			// Reports the chosen tab with the customer id and current time before the view
			// switches.
			MODUtils.getInstance().trackFeedTabClick("Outfit Listing",
					PreferenceCacher.getInstance().getCustomerId(),
					outfitListType,
					MODUtils.getInstance().getCurrentTime(),
					"Outfit_Lising_Feed_Tab_Click");
			listingOptions.setText(outfitListType);
			outfitListingFragment.setArguments(args);
			getChildFragmentManager()
					.beginTransaction()
					.replace(R.id.inner_container, outfitListingFragment)
					.commit();
		}

	private View.OnClickListener listing_options_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A tag of "open" means the panel is showing, so true is passed and the panel is
			// removed. Any other tag, including the initial "Close", adds it.
			boolean isClosed = listingOptions.getTag().toString()
					.equals("open") ? true : false;
			toggleOutfitOptions(isClosed);
		}
	};

	/**
	 * With true, the options fragment is removed, the tag becomes "close" and the arrow turns from
	 * 180 to 0 degrees. With false, the fragment is added, the tag becomes "open" and the arrow
	 * turns from 0 to 180. Both rotations pivot on the icon's centre.
	 */
	private void toggleOutfitOptions(boolean isClosed) {
		RotateAnimation rotate;
		if (isClosed) {
			getChildFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.abc_slide_in_top,
							R.anim.abc_slide_out_top)
					.remove(outfitListingOptionsFragment).commit();
			listingOptions.setTag("close");
			rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			getChildFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.abc_slide_in_top,
							R.anim.abc_slide_out_top)
					.add(R.id.inner_container, outfitListingOptionsFragment)
					.commit();
			listingOptions.setTag("open");
			rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		// Keeps the icon at its end angle after the animation finishes.
		rotate.setFillAfter(true);
		listingOptionsIcon.setAnimation(rotate);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageFetcher = Utilities.getInstance().getImageCacheDetails(
				getActivity(),
				Utilities.getInstance().getScreenWidth(getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		outfitListingFragment = new OutfitListingFragment();
		Bundle args = new Bundle();
		args.putString("keyword", "MAGIC");
		outfitListingFragment.setArguments(args);
		View rootView = inflater.inflate(R.layout.outfit_list_tabs, container,
				false);
		listingOptions = (Button) rootView.findViewById(R.id.listingOptions);
		listingOptionsIcon = (ImageView) rootView
				.findViewById(R.id.listingOptionsIcon);
		// The starting tag is not "open", so the first click opens the panel.
		listingOptions.setTag("Close");
		listingOptions.setOnClickListener(listing_options_click);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.inner_container, outfitListingFragment).commit();
		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets image work run again after a pause; onPause makes tasks exit early and flushes the
		// cache, and onDestroy closes it.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();

	}

	@Override
	public void onDestroy() {

		mImageFetcher.closeCache();

		super.onDestroy();
	}

}
