/*
 * Shows a paged feed of outfits for the keyword passed in the arguments, in a list with
 * pull-to-refresh and a three-item arc menu. On start it shows any list cached for that keyword in
 * PreferenceCacher, then asks SmartFeedLoader for offset 0. Later pages of 12 are requested when
 * the list is scrolled to the end of a full page. Each result goes through the shared loader
 * listener, which appends the page and records one random position per page in the adapter's
 * randomList. On destroy the list and positions are written back to the cache.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telralor.ArcMenu;
import com.telralor.ArcMenuInterface;
import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.DesignerActivity;
import com.welratec.myoutfitdesigner.activity.InboxActivity;
import com.welratec.myoutfitdesigner.activity.ShopActivity;
import com.welratec.myoutfitdesigner.adapter.OutfitListAdapter;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.Utils;
import com.welratec.myoutfitdesigner.loader.SmartFeedLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;
import com.welratec.myoutfitdesigner.view.ImageView;

import java.util.ArrayList;
import java.util.List;

public class OutfitListingFragment extends Fragment {

    public OutfitListAdapter mAdapter;
    /**
     * Keeps onScroll from requesting the next page again while one is pending; set just before a
     * paging fetch and cleared when a non-empty page has been added.
     */
    public boolean mIsLoading = false;
    /**
     * Last total seen by onScroll; fetchOutfits shows the progress bar only while this is zero.
     */
    public int totalItemCount = 0;
    private ListView list;
    private ProgressBar progressBar;
    private TextView infoTxt;
    private SwipeRefreshLayout swipeLayout;
    /**
     * True when the most recent request was for offset 0. addItemsToList then clears the list
     * before adding, and the listener starts a new randomList. It is one flag, so it follows the
     * latest request, not the one whose result arrives.
     */
    private boolean isRefreshed;
    private ImageFetcher mImageFetcher;

    /**
     * Replaced in onCreate by the "keyword" argument; it is sent to the loader, used as the cache
     * key, and "FOLLOW" selects a different empty-list message.
     */
    private String type = "MAGIC";


    // Arc Menu Attributes
    private ArcMenu arcMenu;
    /**
     * Order matters: indexes 0, 1 and 2 match the messages, designer and shop cases in
     * initArcMenu.
     */
    private static final int[] ITEM_DRAWABLES = {R.drawable.arc_menu_message, R.drawable.arc_menu_design, R.drawable.arc_menu_shop};
    private View overlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments holding a "keyword" string; getArguments() returns null when none
        // were set, and this call then throws.
        type = getArguments().getString("keyword");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.outfit_listing_fragment, container, false);


        list = (ListView) rootView.findViewById(R.id.lvOutfits);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        infoTxt = (TextView) rootView.findViewById(R.id.infoTxt);

        // Image fetcher sized to the full screen width.
        mImageFetcher = Utilities.getInstance().getImageCacheDetails(getActivity(), Utilities.getInstance().getScreenWidth(getActivity()));

        mAdapter = new OutfitListAdapter(getActivity(), mImageFetcher, ((BaseActivity)getActivity()).uiHelper, "Outfit Listing");
        list.setAdapter(mAdapter);


        // Runs before the scroll listener is attached; it may fill the list from cache and starts
        // the first fetch.
        loadOutfits();

        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // The arc menu slides in only when scrolling stops and slides out for touch
                // scrolls and flings.
                showArcMenu(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // Image loading pauses during a fling only on devices older than Honeycomb;
                    // any other scroll state resumes it.
                    if (!Utils.hasHoneycomb()) {
                        mImageFetcher.setPauseWork(true);
                    }
                } else {
                    mImageFetcher.setPauseWork(false);
                }


            }

            @Override
            public void onScroll(AbsListView views, final int first, final int visibleCount, final int totalCount) {
                totalItemCount = totalCount;

                // The last row is visible, no page is pending, and the list is not empty.
                if (!mIsLoading && totalCount == first + visibleCount && totalCount > 0) {

                    // A total that is a multiple of 12 means the last page was full. With 24 rows
                    // the next offset is 24; with 30 rows the last page was short, so no more
                    // pages are asked for.
                    if(totalCount >0 && totalCount%12 ==0){
                        mIsLoading = true;
                        fetchOutfits(totalCount, false);
                    }

                }
            }
        });

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);


        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offset 0 sets isRefreshed, and the spinner is still active when the result
                // arrives, so the listener replaces the list instead of appending.
                fetchOutfits(0, false);
            }
        });


        arcMenu = (ArcMenu) rootView.findViewById(R.id.arc_menu);
        overlay = rootView.findViewById(R.id.overlay);


        initArcMenu(arcMenu, ITEM_DRAWABLES);

        arcMenu.listener = new ArcMenuInterface() {
            @Override
            public void onArcMenuTouched(boolean open) {

                MODUtils.getInstance().trackArcMenuItemClick("Outfit Listing", PreferenceCacher.getInstance().getCustomerId(), "Arc Menu", MODUtils.getInstance().getCurrentTime(), "MOD_ArcMenu");

                // The overlay covers the screen only while the menu is open, so a tap outside can
                // close it.
                overlay.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
            }
        };

        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Collapses the menu by hand: animates the hint for the current expanded state,
                // switches the layout, then hides the overlay.
                arcMenu.mHintView.startAnimation(

                        ArcMenu.createHintSwitchAnimation(arcMenu.mArcLayout.isExpanded()));
                arcMenu.mArcLayout.switchState(true);

                view.setVisibility(View.INVISIBLE);
            }
        });


        return rootView;
    }

    /**
     * Adds one hidden ImageView per drawable to the menu, each with a click handler chosen by its
     * index.
     */
    private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
        final int itemCount = itemDrawables.length;

        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(getActivity());
            item.setImageResource(itemDrawables[i]);
            item.setVisibility(View.INVISIBLE);

            // Copied into a final local so the anonymous listener can read the index.
            final int position = i;
            menu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hides the overlay before leaving for the chosen screen.
                    overlay.setVisibility(View.INVISIBLE);

                    switch (position) {
                        case 0:
                            MODUtils.getInstance().trackArcMenuItemClick("Outfit Listing", PreferenceCacher.getInstance().getCustomerId(), getResources().getString(R.string.messages), MODUtils.getInstance().getCurrentTime(), "Messages_Button_Click");
                            startActivity(new Intent(getActivity(), InboxActivity.class));
                            break;
                        case 1:
                            MODUtils.getInstance().trackArcMenuItemClick("Outfit Listing", PreferenceCacher.getInstance().getCustomerId(), getResources().getString(R.string.designer), MODUtils.getInstance().getCurrentTime(), "OBP_Button_Click");
                            startActivity(new Intent(getActivity(), DesignerActivity.class));
                            break;
                        case 2:
                            MODUtils.getInstance().trackArcMenuItemClick("Outfit Listing", PreferenceCacher.getInstance().getCustomerId(), getResources().getString(R.string.shop), MODUtils.getInstance().getCurrentTime(), "Shop_Button_Click");
                            startActivity(new Intent(getActivity(), ShopActivity.class));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Slides the menu in or out; visibility changes only in onAnimationEnd, after the slide
     * finishes.
     */
    private synchronized void showArcMenu(final boolean show) {
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), show ? R.anim.abc_slide_in_bottom : R.anim.abc_slide_out_bottom);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                arcMenu.setVisibility(show ? View.VISIBLE : View.GONE);
            }

        });
        // Starts the animation only if the menu is not already in the target state, so repeated
        // idle or scroll events do nothing.
        if ((show && arcMenu.getVisibility() == View.GONE) || (!show && arcMenu.getVisibility() == View.VISIBLE)) {

            arcMenu.startAnimation(animation);
        }
    }

    /**
     * Receives each page from SmartFeedLoader, for both the first load and later pages.
     */
    private SmartFeedLoader.OutfitListingLoaderListener outfitsLoader = new SmartFeedLoader.OutfitListingLoaderListener() {

        public void outfitsLoaded(final List<MODOutfit> new_outfits) {
            progressBar.setVisibility(View.GONE);
            // During a pull-to-refresh the old outfits and random positions are dropped before the
            // new page is handled.
            if (swipeLayout.isRefreshing()) {
                mAdapter.outfits.clear();

                if(mAdapter.randomList != null){

                    mAdapter.randomList.clear();
                }
                swipeLayout.setRefreshing(false);
            }
            mAdapter.notifyDataSetChanged();
            if (new_outfits == null || new_outfits.size() == 0) {
                // An empty or null page leaves a non-empty list as it is; a message appears only
                // when nothing is shown.
                if (mAdapter.outfits.size() > 0)
                    return;
                // getResources needs the fragment attached to an activity.
                if (isAdded()) {
                    if("FOLLOW".equals(type)) {
                        infoTxt.setText(getResources().getString(R.string.no_followers));
                    }else{
                        infoTxt.setText(getResources().getString(R.string.something_went_wrong));
                    }
                    infoTxt.setVisibility(View.VISIBLE);
                }
            } else {
                if(new_outfits.size() > 0){
                    infoTxt.setVisibility(View.GONE);
                    // Pages of three or more items get one random position from getRandomNum(1,
                    // size - 1).
                    if (new_outfits.size()>2){
                        int listIndex = Utilities.getInstance().getRandomNum(1, (new_outfits.size() - 1));

                        // A page from offset 0 replaces the list, and the positions with it.
                        if(mAdapter.randomList == null || mAdapter.randomList.size() == 0 || isRefreshed){
                            mAdapter.randomList = new ArrayList<Integer>();
                        }else if(mAdapter.outfits.size() > 0){
                            // Turns the page-relative position into one for the whole list;
                            // outfits still holds only earlier pages here. With 12 rows and a draw
                            // of 5 the stored position is 5 + 11 = 16.
                            listIndex = listIndex + (mAdapter.outfits.size() - 1);
                        }

                        mAdapter.randomList.add(listIndex);
                    }

                    addItemsToList(new_outfits);
                    // The only place the paging guard is released.
                    mIsLoading = false;
                }
            }

        }
    };

    /**
     * Starts a SmartFeedLoader for one page of 12 from the given offset, passing offset, count and
     * keyword as strings.
     */
    public void fetchOutfits(final int _offset, final boolean isFirstTime) {
        SmartFeedLoader task = new SmartFeedLoader();
        task.listener = outfitsLoader;

        String offset = Integer.toString(_offset);
        String count = Integer.toString(12);
        isRefreshed = _offset == 0 ? true : false;
        task.execute(offset, count, type);

        // isFirstTime is true when cached outfits are already shown, so the progress bar stays
        // hidden over them.
        if (totalItemCount == 0 && !isFirstTime) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Lets image tasks run again after onPause told them to exit early.
        mImageFetcher.setExitTasksEarly(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unpauses workers so they can see the exit flag, then flushes the image cache.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    public void onDestroy() {
        // Saved per type so loadOutfits can show this list and its random positions on the next
        // start; not after a logout, whose clear would be undone.
        if (PreferenceCacher.getInstance().getCustomerId() != null) {
            PreferenceCacher.getInstance().setTheOutfits(mAdapter.outfits, type);
            PreferenceCacher.getInstance().setRandomNum(mAdapter.randomList);
        }
        // Closed after the list is saved.
        mImageFetcher.closeCache();
        super.onDestroy();
    }

    public void loadOutfits() {
        ArrayList<MODOutfit> cached_outfits = PreferenceCacher.getInstance().getTheOutfits(type);
        ArrayList<Integer> cached_randomList = PreferenceCacher.getInstance().getRandomNum();

        // Cached outfits are shown at once, then offset 0 is fetched quietly; its result replaces
        // them because isRefreshed becomes true.
        if (cached_outfits != null && cached_outfits.size() > 0) {
            addItemsToList(cached_outfits);
            mAdapter.randomList = cached_randomList;
            fetchOutfits(0, true);
        } else {
            fetchOutfits(0, false);
        }
    }

    private void addItemsToList(final List<MODOutfit> new_outfits) {
        // Results for offset 0 replace the list instead of extending it.
        if (isRefreshed) {
            mAdapter.outfits.clear();
        }
        for (MODOutfit item : new_outfits) {
            mAdapter.outfits.add(item);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the adapter's list with the given one and redraws; a null list is ignored and
     * randomList is left unchanged.
     */
    public void updateOutfitList(ArrayList<MODOutfit> _outfits) {
        if (mAdapter != null && _outfits != null) {
            mAdapter.outfits = _outfits;
            mAdapter.notifyDataSetChanged();
        }
    }


}
