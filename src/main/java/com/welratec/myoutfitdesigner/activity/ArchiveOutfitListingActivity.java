/*
 * Shows the customer's archived outfits in a list. onCreate reuses the outfit listing layout with
 * the arc menu hidden and pull-to-refresh disabled. It then starts one ArchivedOutfitsLoader for
 * the cached customer ID. The loader's callback hides the spinner and either appends the results
 * to the adapter's outfits list or reveals the info text. The lifecycle overrides keep the shared
 * ImageFetcher in step with visibility: they allow work on resume, stop and flush it on pause, and
 * close its cache on destroy.
 */
package com.welratec.myoutfitdesigner.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.adapter.ArchiveOutfitListAdapter;
import com.welratec.myoutfitdesigner.bean.MODArchives;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.ArchivedOutfitsLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.List;

public class ArchiveOutfitListingActivity extends BaseActivity {

    private ImageFetcher mImageFetcher;
    private ArchiveOutfitListAdapter mAdapter;
    private ListView results;
    private ProgressBar progressBar;
    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.outfit_listing_fragment);
        findViewById(R.id.arc_menu).setVisibility(View.GONE);
        getSupportActionBar().setTitle(getResources().getString(R.string.old_collection));
        initUI();
        fecthOutfits();
    }

    // Initialise views
    private void initUI(){

        ((SwipeRefreshLayout)findViewById(R.id.swipe_container)).setEnabled(false);
        // Thumbnails are decoded at the full screen width, since each list row spans the screen.
        mImageFetcher = Utilities.getInstance().getImageCacheDetails(this, Utilities.getInstance().getScreenWidth(this));
        results = (ListView)findViewById(R.id.lvOutfits);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        infoText = (TextView)findViewById(R.id.infoTxt);

        // The adapter is created empty; its outfits list is filled later by addItemsToList.
        mAdapter = new ArchiveOutfitListAdapter(this,mImageFetcher);
        results.setAdapter(mAdapter);
    }

    // Fetch all your old outfits
    public void fecthOutfits() {

        ArchivedOutfitsLoader loader = new ArchivedOutfitsLoader() {
            @Override
            public void outfitsLoaded(List<MODArchives> outfits) {
                // The spinner is hidden before the result is checked, so it disappears on success,
                // on an empty result and on a null result alike.
                progressBar.setVisibility(View.GONE);
                if (outfits != null) {

                    if (outfits.size() > 0) {
                        addItemsToList(outfits);
                    } else{
                        if (mAdapter.outfits.size() > 0) {

                        }else{
                            // An empty result shows the info text only when the adapter has
                            // nothing from an earlier load.
                            infoText.setVisibility(View.VISIBLE);
                        }
                    }

                } else {

                    if (mAdapter.outfits.size() > 0) {

                    }

                    // A null result always shows the info text, whatever the adapter already
                    // holds.
                    infoText.setVisibility(View.VISIBLE);
                }
            }
        };
        // The spinner is shown before the request starts, so the callback always has a visible
        // spinner to hide.
        progressBar.setVisibility(View.VISIBLE);
        loader.execute(PreferenceCacher.getInstance().getCustomerId());
    }

    // Add the loaded outfits to the list
    private void addItemsToList(List<MODArchives> new_outfits) {

        for (MODArchives item : new_outfits){
            // Items are appended to the existing list rather than replacing it.
            mAdapter.outfits.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the fetcher run image tasks again after a pause set them to exit early.
        mImageFetcher.setExitTasksEarly(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        mImageFetcher.setPauseWork(false);
        // On pause, pending image loads stop early and the disk cache is flushed.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }


    @Override
    public void onDestroy() {
        // The cache is closed before super.onDestroy.
        mImageFetcher.closeCache();
        super.onDestroy();
    }

}
