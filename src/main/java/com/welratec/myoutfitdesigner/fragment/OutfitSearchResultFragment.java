/*
 * Shows search results for the "keyword" argument in a grid, fetched through SearchOutfitsLoader
 * in pages of 12 along with the customer id. The view starts with an empty list and a request for
 * offset 0. Only when the host is SearchListingActivity does scrolling to the end of a full page
 * fetch the next offset. The loader listener hides the loading panel and appends each non-empty
 * page; an empty first page shows the info text instead.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.SearchListingActivity;
import com.welratec.myoutfitdesigner.adapter.SearchResultAdapter;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.SearchOutfitsLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class OutfitSearchResultFragment extends Fragment {

    private SearchResultAdapter mAdapter;
    private int totalItemCount = 0;
    /**
     * Keeps onScroll from requesting the same page twice; set before a paging fetch and cleared
     * when a page is added or a null result arrives.
     */
    private boolean mIsLoading = false;
    private GridView results;
    private RelativeLayout loadingDetails;
    private TextView infoText;
    private ImageFetcher mImageFetcher;
    private String searchString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Image fetcher sized to half the screen width.
        mImageFetcher = Utilities.getInstance().getImageCacheDetails(getActivity(), Utilities.getInstance().getScreenWidth(getActivity()) / 2);
        mAdapter = new SearchResultAdapter(getActivity(), mImageFetcher);

        // Requires arguments holding a "keyword" string; getArguments() returns null when none
        // were set, and this call then throws.
        searchString = getArguments().getString("keyword");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_result_fragment, container, false);

        results = (GridView) rootView.findViewById(R.id.searchResult);
        loadingDetails = (RelativeLayout) rootView.findViewById(R.id.loadingDetails);
        infoText = (TextView) rootView.findViewById(R.id.infoTxt);

        results.setAdapter(mAdapter);
        loadOutfits();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paging is attached only under SearchListingActivity; in any other host only the first
        // page is ever loaded.
        if (SearchListingActivity.class.isInstance(getActivity())) {
            results.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView listView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView views, final int first, final int visibleCount, final int totalCount) {
                    totalItemCount = totalCount;

                    if (!mIsLoading && totalCount == first + visibleCount && totalCount > 0) {
                        // Only a multiple of 12 means the last page was full; with 12 results the
                        // next request is for offset 12.
                        if (totalCount > 0 && totalCount % 12 == 0) {
                            mIsLoading = true;
                            fetchOutfits(totalCount);
                        }

                    }
                }
            });
        }
    }

    private SearchOutfitsLoader.SearchOutfitsLoaderListener outfitsLoader = new SearchOutfitsLoader.SearchOutfitsLoaderListener() {

        public void outfitsLoaded(final List<MODOutfit> new_outfits) {
            loadingDetails.setVisibility(View.GONE);
            // A null result hides the loading panel, with no message and no change to the list,
            // and lets a later scroll ask for the page again.
            if (new_outfits != null) {
                if (new_outfits.size() <= 0) {
                    // An empty later page leaves the list shown; the info text appears only when
                    // there are no results at all.
                    if (mAdapter.outfits.size() > 0)
                        return;
                    infoText.setVisibility(View.VISIBLE);
                } else {
                    addItemsToList(new_outfits);
                    mIsLoading = false;
                }
            } else
                mIsLoading = false;
        }
    };

    /**
     * Starts a SearchOutfitsLoader for one page of 12 from the given offset, passing customer id,
     * offset, count and search text.
     */
    public void fetchOutfits(final int _offset) {
        SearchOutfitsLoader task = new SearchOutfitsLoader();
        task.listener = outfitsLoader;
        String c_id = PreferenceCacher.getInstance().getCustomerId();
        String offset = Integer.toString(_offset);
        String count = Integer.toString(12);

        task.execute(c_id, offset, count, searchString);
        // The loading panel appears only while nothing has been counted yet, so later pages load
        // without it.
        if (totalItemCount == 0) {
            loadingDetails.setVisibility(View.VISIBLE);
        } else {
            loadingDetails.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mImageFetcher.setExitTasksEarly(false);
        mAdapter.notifyDataSetChanged();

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

    private void loadOutfits() {
        infoText.setVisibility(View.GONE);
        // A new empty list and a zero count ensure the first fetch shows the loading panel.
        mAdapter.outfits = new ArrayList<MODOutfit>();
        totalItemCount = 0;
        mAdapter.notifyDataSetChanged();
        fetchOutfits(0);

    }

    /**
     * Appends only; offset 0 is fetched just once, into the empty list from loadOutfits.
     */
    private void addItemsToList(final List<MODOutfit> new_outfits) {
        for (MODOutfit item : new_outfits) {
            mAdapter.outfits.add(item);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the adapter's list reference with the given one and redraws.
     */
    public void updateOutfitList(ArrayList<MODOutfit> _outfits) {
        if (mAdapter != null) {
            mAdapter.outfits = _outfits;
            mAdapter.notifyDataSetChanged();
        }
    }


}
