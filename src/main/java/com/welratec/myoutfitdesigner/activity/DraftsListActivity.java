/*
 * Shows the user's saved outfit drafts in a grid and hands the tapped draft back to the calling
 * activity. Drafts cached in PreferenceCacher are shown at once. GetDraftsLoader then replaces the
 * adapter's list and writes the fresh list back to the cache. On a tap, each product's pid, pname
 * and src are copied into its id, name and original image URL fields, and the draft is returned as
 * "selected-draft" with RESULT_OK. The lifecycle overrides manage the ImageFetcher the same way as
 * the other listing screens.
 */
package com.welratec.myoutfitdesigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.adapter.DraftListAdapter;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.bean.OutfitDraft;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.GetDraftsLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

public class DraftsListActivity extends BaseActivity {

    private RelativeLayout loadingDetails;
    private GridView draftList;
    private TextView infoTxt;
    private DraftListAdapter mAdapter;
    private ImageFetcher mImageFetcher;

    private AdapterView.OnItemClickListener openDraft = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OutfitDraft outfit = mAdapter.drafts.get(position);
            // The image cache is cleared before the draft is returned and this screen finishes.
            mImageFetcher.clearCache();

            for (MODProduct temp : outfit.getOutfit_data()){
                // Draft products store their fields under pid, pname and src. They are copied into
                // id, name and original_image_url so the caller reads them like any other product.
                temp.setId(temp.getPid());
                temp.setName(temp.getPname());
                temp.setOriginal_image_url(temp.getSrc());
            }

            Intent data = new Intent();
            data.putExtra("selected-draft", outfit);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drafts_list_activity);

        loadingDetails = (RelativeLayout)findViewById(R.id.loadingDetails);
        draftList = (GridView)findViewById(R.id.draftList);
        infoTxt = (TextView)findViewById(R.id.infoTxt);

        // Thumbnails are decoded at a third of the screen width.
        mImageFetcher = Utilities.getInstance().getImageCacheDetails(this, Utilities.getInstance().getScreenWidth(this) / 3);
        mAdapter = new DraftListAdapter(this,mImageFetcher);

        draftList.setAdapter(mAdapter);
        draftList.setOnItemClickListener(openDraft);
        loadDrafts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the fetcher resume image work after a pause.
        mImageFetcher.setExitTasksEarly(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        // On pause, pending loads stop early and the cache is flushed.
        mImageFetcher.flushCache();
    }


    @Override
    public void onDestroy() {
        // The cache is closed before super.onDestroy.
        mImageFetcher.closeCache();
        super.onDestroy();
    }

    private void loadDrafts(){

        // The cache is read only when it holds at least one draft; otherwise the adapter keeps its
        // initial list until the loader answers.
        if (PreferenceCacher.getInstance().getDrafts() != null && PreferenceCacher.getInstance().getDrafts().size() > 0) {
            mAdapter.drafts = PreferenceCacher.getInstance().getDrafts();
            mAdapter.notifyDataSetChanged();
        }

        GetDraftsLoader loader = new GetDraftsLoader();
        loader.listener = new GetDraftsLoader.DraftsListener() {
            @Override
            public void draftsListLoaded(OutfitDraft[] result) {
                loadingDetails.setVisibility(View.GONE);
                if (result != null && result.length > 0) {
                    infoTxt.setVisibility(View.GONE);

                    // A non-empty fetch replaces the shown drafts completely instead of merging
                    // with the cached ones.
                    mAdapter.drafts.clear();
                    for (OutfitDraft temp : result) {
                        mAdapter.drafts.add(temp);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The refreshed list is written back, so the next visit starts from it.
                    PreferenceCacher.getInstance().setDrafts(mAdapter.drafts);

                } else {
                    // An empty or failed fetch shows "something went wrong" if cached drafts are
                    // on screen, and "no drafts" if there are none.
                    if (mAdapter.drafts != null && mAdapter.drafts.size() > 0){
                        infoTxt.setText(getResources().getString(R.string.something_went_wrong));
                    } else{
                        infoTxt.setText(getResources().getString(R.string.no_drafts));
                    }
                    infoTxt.setVisibility(View.VISIBLE);
                }
            }
        };
        // The info text is hidden while the request runs, and the callback decides whether to show
        // it again.
        infoTxt.setVisibility(View.GONE);
        loader.execute();
    }
}
