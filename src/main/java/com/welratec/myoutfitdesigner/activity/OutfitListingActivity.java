/*
 * Abstract base for screens that list outfits. Subclasses supply the fetch, the title and the
 * tracking screen name. onCreate builds the list, shows the progress bar and calls fetchOutfits.
 * processOutfitList takes each fetched page, appends it to the adapter's outfits and sets the
 * count subtitle. The image fetcher follows the activity lifecycle. Results from the details
 * screen replace the list (request 123) or pass an edited comment to the adapter's comment dialog
 * (request 100).
 */
package com.welratec.myoutfitdesigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.adapter.OutfitListAdapter;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Poptart;

public  abstract class OutfitListingActivity extends BaseActivity{

	public ListView results;
	public ProgressBar progressBar;
	public OutfitListAdapter mAdapter;
	private TextView infoText;	
	/**
	 * This class only clears it, after a page has been appended.
	 */
	public boolean mIsLoading = false;
	public ImageFetcher mImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outfit_listing_fragment);
		findViewById(R.id.arc_menu).setVisibility(View.GONE);
		getSupportActionBar().setTitle(getOutfitsTitle());
		initUI();
		progressBar.setVisibility(View.VISIBLE);
		fetchOutfits();
	}

	private void initUI() {
		// Turns off the swipe container from the shared layout, so swipe gestures do nothing on
		// this screen.
		findViewById(R.id.swipe_container).setEnabled(false);
		mImageFetcher = Utilities.getInstance().getImageCacheDetails(this, Utilities.getInstance().getScreenWidth(this));

		results = (ListView) findViewById(R.id.lvOutfits); 
		progressBar = (ProgressBar) findViewById(R.id.progressBar); 
		infoText = (TextView) findViewById(R.id.infoTxt); 
		
		mAdapter = new OutfitListAdapter(this, mImageFetcher, uiHelper, getScreenName());
		results.setAdapter(mAdapter);

	}
	
	abstract public void fetchOutfits();	
	abstract public String getOutfitsTitle();
	abstract public String getScreenName();
	
	public void processOutfitList(List<MODOutfit> list) {
		progressBar.setVisibility(View.GONE); 
		// A null list shows the info text, hides the progress bar and leaves the subtitle as it
		// was.
		if (list == null) {			
			infoText.setVisibility(View.VISIBLE);  
		} else {
			// An empty page still appends when earlier items exist, so a final empty page keeps
			// the list. Only an empty first page shows the info text.
			if (list.size() > 0 || mAdapter.outfits.size() > 0) {
				addItemsToList(list); 
				mIsLoading = false; 
			} else {
				infoText.setVisibility(View.VISIBLE); 
			}
			
			// Counts everything in the adapter, for example "1 outfit" or "3 outfits".
			String subTitle = mAdapter.outfits.size()+ " " + (mAdapter.outfits.size() == 1 ? "outfit" : "outfits"); 
			getSupportActionBar().setSubtitle(subTitle);
		}
	}
	private void addItemsToList(final List<MODOutfit> new_outfits) {
		for (final MODOutfit item : new_outfits) {
			mAdapter.outfits.add(item);
		}
		mAdapter.notifyDataSetChanged();
	}
	public void updateOutfitList(ArrayList<MODOutfit> outfits) {
		// Swaps in the list returned by the details screen, dropping the adapter's earlier list.
		mAdapter.outfits = outfits;
		mAdapter.notifyDataSetChanged();
	}
	@Override	
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();  
		if(mAdapter.isShared) {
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
							OutfitListingActivity.this.onPoptart(reward);
						}
					}
				});
			}
			// Cleared after offering the moment, so each share is rewarded once.
			mAdapter.isShared = false; 
		}		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Unpauses work and makes pending image tasks exit early, then flushes the cache before
		// the screen goes away.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		mImageFetcher.closeCache();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			Bundle extras = data.getExtras();
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 123:
					ArrayList<MODOutfit> updatedOutfits = (ArrayList<MODOutfit>) extras.getSerializable("updated-outfits"); 
					updateOutfitList(updatedOutfits);
					break;
				case 100:
					mAdapter.commentDialog.mAdapter.setDataAndEdit(data.getStringExtra("value"), data.getStringExtra("commentId"), data.getStringExtra("outfitId"),
							data.getIntExtra("position", 0));
					break;
				default:
					break;
				}
			}
		}
	}
}
