/*
 * Inflates the options layout and puts a click listener on each of its four option views; the
 * subclass that hosts it receives each tap through optionSelected.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welratec.myoutfitdesigner.R;

/**
 * The feed choices shown over the outfit feed. A tap reports the feed's index: 0 recommended,
 * 1 everything, 2 following, 3 trending.
 */
public abstract class OutfitListingOptionsFragment extends Fragment {

	/**
	 * The order here sets the index each view reports, so reordering it changes what
	 * optionSelected receives.
	 */
	private static final int[] OPTION_IDS = {R.id.optionRecommended, R.id.optionEverything, R.id.optionFollowing, R.id.optionTrending};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.outfit_listing_options,
				container, false);

		for (int i = 0; i < OPTION_IDS.length; i++) {
			// Copied to a final local so each listener keeps its own index rather than the loop
			// variable.
			final int position = i;
			rootView.findViewById(OPTION_IDS[i]).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					optionSelected(position);
				}
			});
		}
		return rootView;
	}

	public abstract void optionSelected(int position);
}
