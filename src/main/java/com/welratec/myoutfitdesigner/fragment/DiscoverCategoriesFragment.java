/*
 * Shows a grid of clothing categories for one gender at a time, with a switch and two icons to
 * choose between men and women. The category tree comes from a preference cache or, if that is
 * absent, from a background loader. Either path records which top-level entry is men and which is
 * women in the shared CommonConstants indices, then hands that gender's subcategories to the
 * adapter. Tapping a subcategory stacks a product listing fragment over the activity's container.
 * The image fetcher is paused, flushed and closed along with the fragment's lifecycle.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.adapter.DiscoverCategoriesAdapter;
import com.welratec.myoutfitdesigner.bean.MODCategory;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.CategoriesLoader;
import com.welratec.myoutfitdesigner.util.CommonConstants;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

public class DiscoverCategoriesFragment extends Fragment {

    private DiscoverCategoriesAdapter mAdapter;
    private GridView categories;
    private ImageFetcher imageFetcher;
    private ImageView male_icon, female_icon;
    private RelativeLayout detailsLoading;
    /**
     * Top-level categories, one per gender; null until the cache or the loader supplies them,
     * which loadGenderCategories checks before use.
     */
    private MODCategory[] all_categories;
    private CompoundButton.OnCheckedChangeListener genderSwitched = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Checked means men. The switch holds the choice: the icons only set it, and this
            // listener reloads the grid, logs the press and updates the icons.
            if (isChecked) {
                loadGenderCategories(CommonConstants.MEN_INDEX);
                MODUtils.getInstance().trackOptionsEvents("Outfit Designer", "OBP_Discover_Men_Press", PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime());
            } else {
                loadGenderCategories(CommonConstants.WOMEN_INDEX);
                MODUtils.getInstance().trackOptionsEvents("Outfit Designer", "OBP_Discover_Women_Press", PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime());
            }
            setImageChecked(isChecked);
        }

        private void setImageChecked(boolean isChecked) {
            if (isChecked) {
                male_icon.setSelected(true);
                female_icon.setSelected(false);
            } else {
                female_icon.setSelected(true);
                male_icon.setSelected(false);
            }
        }

    };
    private SwitchCompat genderSelected;
    private View.OnClickListener gender_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting the switch to the state it already has fires no change, so tapping the icon
            // that is already selected does nothing.
            switch (v.getId()) {
                case R.id.male_icon:
                    genderSelected.setChecked(true);
                    break;
                case R.id.female_icon:
                    genderSelected.setChecked(false);
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener productClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Indexes the subcategory array the adapter currently shows, so position matches the
            // cell that was tapped.
            MODCategory child = mAdapter.categories[position];
            DiscoverProductListingFragment productsFragment = new DiscoverProductListingFragment();
            Bundle childBundle = new Bundle();
            childBundle.putBoolean("no_text", false);
            childBundle.putSerializable("category", child);
            childBundle.putString("gender", mAdapter.categories[position].getName());
            productsFragment.setArguments(childBundle);
            // Added rather than replaced into the activity's R.id.ll container, so the grid stays
            // underneath; the listing's back button removes it again with a slide-out.
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top).add(R.id.ll, productsFragment).show(productsFragment).commit();

            if (child != null)
                MODUtils.getInstance().trackDiscoverCategoryEvents("Outfit Designer", "OBP_Discover_Category_Selected", PreferenceCacher.getInstance().getCustomerId(), Integer.toString(child.getCategoryId()), MODUtils.getInstance().getCurrentTime());

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Thumbnails are sized to a third of the screen width, for example 360 pixels on a
        // 1080-pixel screen.
        imageFetcher = Utilities.getInstance().getImageCacheDetails(getActivity(), (Utilities.getInstance().getScreenWidth(getActivity())) / 3);
        MODUtils.getInstance().trackOptionsEvents("Outfit Designer", "OBP_Discover_Category_Press", PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime());
    }

    private void fetchCategories() {
        CategoriesLoader loader = new CategoriesLoader();
        loader.listener = new CategoriesLoader.CategoriesLoaderListener() {

            @Override
            public void categoriesFetched(MODCategory[] categories) {
                // A null result leaves the loading view up and nothing shown.
                if (categories != null) {
                    all_categories = categories;

                    // The order of the two top-level entries decides the indices: if the first is
                    // named Men it is index 0 and women is index 1, otherwise the other way round.
                    // These fields are static, so every reader of CommonConstants sees the latest
                    // order.
                    if (categories[0].getName().equals("Men")) {
                        CommonConstants.MEN_INDEX = 0;
                        CommonConstants.WOMEN_INDEX = 1;
                    } else {
                        CommonConstants.MEN_INDEX = 1;
                        CommonConstants.WOMEN_INDEX = 0;
                    }

                    // The gender the switch shows, which the user may have changed while this
                    // fetch ran. Women is the default, matching the unchecked switch set in
                    // onCreateView.
                    loadGenderCategories(genderSelected.isChecked() ? CommonConstants.MEN_INDEX
                            : CommonConstants.WOMEN_INDEX);

                    detailsLoading.setVisibility(View.GONE);
                    // Cached so that a later view of this fragment takes the cached branch in
                    // loadCategories and skips the loader.
                    PreferenceCacher.getInstance().setAllCategories(all_categories);
                }

            }
        };
        loader.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.discover_categories_fragment,
                container, false);
        categories = (GridView) rootView.findViewById(R.id.categories);
        categories.setOnItemClickListener(productClickListener);
        mAdapter = new DiscoverCategoriesAdapter(getActivity(), imageFetcher);
        categories.setAdapter(mAdapter);

        male_icon = (ImageView) rootView.findViewById(R.id.male_icon);
        female_icon = (ImageView) rootView.findViewById(R.id.female_icon);
        genderSelected = (SwitchCompat) rootView
                .findViewById(R.id.switcher);
        genderSelected.setOnCheckedChangeListener(genderSwitched);

        // Marked by hand because setChecked(false) below fires the listener only if the switch was
        // checked before.
        female_icon.setSelected(true);

        male_icon.setOnClickListener(gender_click);
        female_icon.setOnClickListener(gender_click);
        genderSelected.setChecked(false);
        detailsLoading = (RelativeLayout) rootView
                .findViewById(R.id.loadingDetails);

        // Runs after detailsLoading is found, since both of its branches change that view's
        // visibility.
        loadCategories();

        return rootView;
    }

    private void loadCategories() {

        MODCategory[] cached_categories = PreferenceCacher.getInstance()
                .getAllCategories();

        if (cached_categories != null) {
            detailsLoading.setVisibility(View.GONE);
            all_categories = cached_categories;

            if (all_categories[0].getName().equals("Men")) {
                CommonConstants.MEN_INDEX = 0;
                CommonConstants.WOMEN_INDEX = 1;
            } else {
                CommonConstants.MEN_INDEX = 1;
                CommonConstants.WOMEN_INDEX = 0;
            }

            // Always women here, matching the unchecked switch set in onCreateView.
            loadGenderCategories(CommonConstants.WOMEN_INDEX);


        } else {
            detailsLoading.setVisibility(View.VISIBLE);
            fetchCategories();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed in onDestroy, not when the view goes, because the fetcher is made once in
        // onCreate and shared by every view this fragment inflates.
        imageFetcher.closeCache();

    }

    @Override
    public void onResume() {
        super.onResume();
        imageFetcher.setExitTasksEarly(false);
        // Redrawing the grid requests the thumbnails again, so images skipped while paused load
        // now.
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Work is unpaused first so no loader thread is left waiting, then told to exit early, and
        // pending cache writes are flushed.
        imageFetcher.setPauseWork(false);
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();

    }

    private void loadGenderCategories(int index) {
        if (all_categories != null) {
            // Replaces the adapter's array with the chosen gender's subcategories; index is
            // MEN_INDEX or WOMEN_INDEX, so it is only valid once those have been set from the same
            // tree.
            mAdapter.categories = all_categories[index].getMODCategoryArray();
            mAdapter.notifyDataSetChanged();
        }
    }
}
