/*
 * Shows trending products for men or women in a grid. Each gender's list is fetched from a
 * background loader the first time that gender is chosen and kept in memory afterwards. A switch
 * holds the chosen gender and the icons only flip it; its listener stores the choice in
 * selected_gender and calls loadGenderProducts, which either shows the kept list or starts a
 * fetch. Taps on a product go to the hosting activity through OnProductSelectedListener, and the
 * image fetcher follows the fragment's pause, resume and destroy.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.app.Activity;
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
import com.welratec.myoutfitdesigner.adapter.ProductsListAdapter;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.TrendingProductsLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;

public class DiscoverTrendingFragment extends Fragment {

    private ProductsListAdapter mAdapter;
    private GridView products;
    private ImageFetcher imageFetcher;
    ImageView male_icon, female_icon;
    private RelativeLayout detailsLoading;
    private CompoundButton.OnCheckedChangeListener genderSwitched = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                setImageChecked("Men");
            } else {
                setImageChecked("Women");
            }

        }

        private void setImageChecked(String gender) {
            // Stored before loading, because loadGenderProducts and any fetch it starts read this
            // field.
            selected_gender = gender;
            loadGenderProducts();
            if (gender.equals("Men")) {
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
    Activity activity;
    /**
     * Per-gender caches that start empty, which loadGenderProducts treats as not yet fetched.
     */
    private ArrayList<MODProduct> women_products = new ArrayList<MODProduct>();
    private ArrayList<MODProduct> men_products = new ArrayList<MODProduct>();
    private AdapterView.OnItemClickListener productClickListener = new AdapterView.OnItemClickListener() {

        // Requires the host activity to implement OnProductSelectedListener, or the cast throws
        // ClassCastException on the first tap.
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            ((OnProductSelectedListener) activity)
                    .onProductSelected(mAdapter.products.get(position));

        }
    };
    /**
     * Women by default, matching the female icon selected in onCreateView.
     */
    private String selected_gender = "Women";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Half the screen width per thumbnail, for example 540 pixels on a 1080-pixel screen.
        imageFetcher = Utilities
                .getInstance()
                .getImageCacheDetails(
                        getActivity(),
                        (Utilities.getInstance()
                                .getScreenWidth(getActivity())) / 2);

        MODUtils.getInstance().trackOptionsEvents("Outfit Designer", "OBP_Discover_Trending_Press", PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime());
    }

    private void fetchProducts(String gender_param) {
        TrendingProductsLoader loader = new TrendingProductsLoader();
        loader.listener = new TrendingProductsLoader.ProductsLoaderListener() {

            @Override
            public void productsFetched(ArrayList<MODProduct> products, String category_gender) {
                // The spinner is hidden on every response, even an empty or null one.
                detailsLoading.setVisibility(View.GONE);

                if (products != null && products.size() > 0 && category_gender != null) {
                    // Results are filed under the gender the loader reports, not the one now
                    // selected, so a reply that arrives after the user switched still lands in the
                    // right list. loadGenderProducts then shows the selected list and fetches
                    // again if that list is still empty.
                    if (category_gender.equals("Women")) {
                        women_products = products;
                    } else {
                        men_products = products;
                    }
                    loadGenderProducts();
                }
            }
        };

        mAdapter.products.clear();
        mAdapter.notifyDataSetChanged();

        // Stays visible until productsFetched hides it.
        detailsLoading.setVisibility(View.VISIBLE);
        loader.execute(gender_param);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.discover_trending_fragment,
                container, false);
        products = (GridView) rootView.findViewById(R.id.products);
        male_icon = (ImageView) rootView.findViewById(R.id.male_icon);
        female_icon = (ImageView) rootView.findViewById(R.id.female_icon);
        genderSelected = (SwitchCompat) rootView
                .findViewById(R.id.switcher);
        detailsLoading = (RelativeLayout) rootView
                .findViewById(R.id.loadingDetails);
        products.setOnItemClickListener(productClickListener);

        mAdapter = new ProductsListAdapter(getActivity(), imageFetcher, false);
        products.setAdapter(mAdapter);

        genderSelected.setOnCheckedChangeListener(genderSwitched);

        female_icon.setSelected(true);
        male_icon.setOnClickListener(gender_click);
        female_icon.setOnClickListener(gender_click);

        // Reset on each new view so the grid and the selected female icon agree; the switch itself
        // is left as the layout inflates it.
        selected_gender = "Women";

        // With both lists empty on a first view this starts a women fetch; on a recreated view the
        // kept list is shown at once.
        loadGenderProducts();


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed here rather than in onPause because one fetcher, made in onCreate, serves every
        // view of this fragment.
        imageFetcher.closeCache();

    }

    @Override
    public void onResume() {
        super.onResume();
        imageFetcher.setExitTasksEarly(false);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unpaused first so no worker is left waiting, then told to exit early, and its cache is
        // flushed.
        imageFetcher.setPauseWork(false);
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();

    }

    private void loadGenderProducts() {
        // Points the adapter at the kept list itself, not a copy, so a later clear on the
        // adapter's list empties that gender's cache as well.
        mAdapter.products = selected_gender.equals("Men") ? men_products
                : women_products;
        mAdapter.notifyDataSetChanged();
        if (mAdapter.products != null && mAdapter.products.size() > 0) {
            detailsLoading.setVisibility(View.GONE);
        } else {

            fetchProducts(selected_gender);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the product click handler's cast to OnProductSelectedListener.
        this.activity = activity;
    }

    /**
     * Implemented by the host activity to receive the tapped product.
     */
    public static interface OnProductSelectedListener {
        public void onProductSelected(MODProduct product);

    }
}
