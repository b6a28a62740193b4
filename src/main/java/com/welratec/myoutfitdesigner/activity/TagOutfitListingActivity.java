/*
 * Lists outfits for one tag taken from the "tags" extra. OutfitListingActivity supplies the list,
 * adapter and progress views, and this class supplies the title and the fetching. Outfits load in
 * pages of 12 by offset, and a scroll listener asks for the next page when the end of the list is
 * reached. refreshOutfits swaps in a different tag and restarts from offset 0.
 */
package com.welratec.myoutfitdesigner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.OutfitTag;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.Utils;
import com.welratec.myoutfitdesigner.loader.OutfitListingLoader;

import java.util.List;

public class TagOutfitListingActivity extends OutfitListingActivity {

	private OutfitTag tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tag is read before super.onCreate so it is already set if the base class asks for
		// the title or the outfits while it is being created.
		tag = (OutfitTag) getIntent().getSerializableExtra("tags");
		super.onCreate(savedInstanceState);
		results.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses during a fling only on versions before Honeycomb, and any
				// other scroll state resumes it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if (!Utils.hasHoneycomb()) {
						mImageFetcher.setPauseWork(true);
					}
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The next page loads only when the last row is visible and the count is a whole
				// number of pages. For example, 24 items gives 24 % 12 == 0, so offset 24 is
				// fetched, while 20 items fails the test and loading stops. mIsLoading blocks
				// repeat requests.
				if (!mIsLoading
						&& (totalItemCount == firstVisibleItem + visibleItemCount)
						&& (totalItemCount > 0) && ((totalItemCount % 12) == 0)) {
					mIsLoading = true;
					fetchOutfits(totalItemCount);
				}
			}
		});
	}
	
	@Override
	public String getOutfitsTitle() {
		return "#" + tag.getLabel();
	}

	@Override
	public void fetchOutfits() {
		fetchOutfits(0);
	}
	
	private void fetchOutfits(int startOffset) {
		OutfitListingLoader loader = new OutfitListingLoader();
		loader.listener = new OutfitListingLoader.OutfitListingLoaderListener() {
			@Override
			public void outfitsLoaded(List<MODOutfit> outfits) {
				processOutfitList(outfits);
			}
		};
		String offset = Integer.toString(startOffset);
		String count = Integer.toString(12);
		// The arguments are the start offset, a page size of 12, a null third value and the tag
		// id, all passed as strings.
		loader.execute(offset, count, null, Integer.toString(tag.getId()));
	}
	
	public void refreshOutfits(OutfitTag newTag) {
		// The same tag id does nothing. A new one clears the list and shows the progress bar
		// before fetching from offset 0.
		if (tag.getId() != newTag.getId()) {
			this.tag = newTag;
			getSupportActionBar().setTitle(getOutfitsTitle());
			getSupportActionBar().setSubtitle(null);
			mAdapter.outfits.clear();
			mAdapter.notifyDataSetChanged();
			progressBar.setVisibility(View.VISIBLE);
			fetchOutfits();
		}
	}

	@Override
	public String getScreenName() {
		return "TAG Outfit Listing";
	}

}
