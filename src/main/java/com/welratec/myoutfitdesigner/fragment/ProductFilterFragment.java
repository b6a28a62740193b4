/*
 * Lets the user narrow a product search by gender, price band, offer type and by brand, color,
 * store and style facets, then hands the edited search back through FilterProductsListener.
 * onCreate copies the incoming search into params and keeps the opening price, gender and offer;
 * the radio groups and facet lists write straight into that copy. One ListView is reused for all
 * four facet lists, and the adapter on it is swapped as the filter tabs change. The apply button
 * compares the copy with the opening values to decide whether refreshProducts is called, and both
 * apply and back remove the fragment. Brand, store and color facets come from a loader started in
 * onCreateView, and apply and clear stay disabled until it delivers a result.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.adapter.ColorListAdapter;
import com.welratec.myoutfitdesigner.adapter.FacetListAdapter;
import com.welratec.myoutfitdesigner.adapter.SearchFacetListAdapter;
import com.welratec.myoutfitdesigner.bean.Colors;
import com.welratec.myoutfitdesigner.bean.DiscoverSearchParams;
import com.welratec.myoutfitdesigner.bean.SearchFacets;
import com.welratec.myoutfitdesigner.loader.GetSearchFacetLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fragment to filter the product list.
 */
public class ProductFilterFragment extends Fragment {

    /**
     * Brand and store names stay empty until facetsLoaded replaces them with sorted lists from the
     * loader; styles come from the fragment arguments instead.
     */
    private List<String> all_brands = new ArrayList<String>();
    private List<String> all_stores = new ArrayList<String>();
    private List<String> all_styles = new ArrayList<String>();
    /**
     * Null until the loader delivers colors, so the color adapter is first built over null.
     */
    private Colors[] all_colors;
    /**
     * Set by any facet tick or untick, by clearing facets and by a changed offer; apply uses it to
     * decide whether an unchanged price and gender still need a refresh.
     */
    private boolean facetChanged = false, showGender;
    /**
     * Values at open time, kept apart from params so apply can tell whether price or gender was
     * edited.
     */
    private String current_range, current_gender, current_offer;
    /**
     * Working copy edited by the filter controls; the caller's search object is left alone until
     * apply passes this copy on.
     */
    private DiscoverSearchParams params;
    /**
     * Must be assigned by the host before apply is pressed, since apply_listener calls it without
     * a null check.
     */
    public FilterProductsListener listener;
    private FacetListAdapter brand_adapter, style_adapter, store_adapter;
    private ColorListAdapter color_adapter;
    private Button back, clear, apply;
    private ListView brandList;
    private ProgressBar facetsLoading;
    private RadioGroup rgGenderRange, rgPriceRange, rgOfferRange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a DiscoverSearchParams under "current_search" whose brand,
        // color, store and style lists are non-null, because each one is copied element by element
        // below.
        showGender = getArguments().getBoolean("show_gender", true);
        DiscoverSearchParams current_search = (DiscoverSearchParams) getArguments().getSerializable("current_search");
        all_styles = getArguments().getStringArrayList("styles");
        // Fresh lists are built so ticking facets here cannot change the lists inside the caller's
        // search object.
        params = new DiscoverSearchParams();
        params.setGender(current_search.getGender());
        params.setPrice(current_search.getPrice());
        params.setOffer(current_search.getOffer());
        params.setBrand(getNewArrayObject(current_search.getBrand()));
        params.setColor(getNewArrayObject(current_search.getColor()));
        params.setStore(getNewArrayObject(current_search.getStore()));
        params.setStyle(getNewArrayObject(current_search.getStyle()));

        current_range = params.getPrice();
        current_gender = params.getGender();
        current_offer = params.getOffer();
    }

    /**
     * Creates a new ArrayList Object and adds all elements from the input ArrayList,
     * so the input list is not shared with the copy.
     */
    private ArrayList<String> getNewArrayObject(ArrayList<String> source) {
        // source must not be null, because the for-each loop throws NullPointerException on a null
        // list.
        ArrayList<String> new_array = new ArrayList<String>();

        for (String item : source) {
            new_array.add(item);
        }
        return new_array;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.product_filter_fragment,
                container, false);

        // Brand, color, store and style share brandLayout and brandList, so those tabs show the
        // same panel and only swap the list adapter; any id not matched below is treated as the
        // style tab.
        RadioGroup filterGroup = (RadioGroup) rootView.findViewById(R.id.filterGroup);
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.genderFilter:
                        setCurrentLayout(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                        break;
                    case R.id.priceFilter:
                        setCurrentLayout(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                        break;
                    case R.id.brandFilter:
                        setCurrentLayout(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                        setBrandAdapter();
                        break;
                    case R.id.colorFilter:
                        setCurrentLayout(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                        setColorAdapter();
                        break;
                    case R.id.storeFilter:
                        setCurrentLayout(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                        setStoreAdapter();
                        break;
                    case R.id.offerFilter:
                        setCurrentLayout(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                        break;
                    default:
                        setCurrentLayout(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                        setStyleAdapter();
                        break;
                }
            }

            private void setCurrentLayout(int genderLayoutVisibility, int priceLayoutVisibility, int brandLayoutVisibility, int offerLayoutVisibility) {
                rootView.findViewById(R.id.genderLayout).setVisibility(genderLayoutVisibility);
                rootView.findViewById(R.id.priceLayout).setVisibility(priceLayoutVisibility);
                rootView.findViewById(R.id.brandLayout).setVisibility(brandLayoutVisibility);
                rootView.findViewById(R.id.offerLayout).setVisibility(offerLayoutVisibility);
            }
        });

        // Views must be looked up before filterGroup.check below, because that check fires the tab
        // listener, whose adapter setters use brandList.
        initViews(rootView);
        // Runs before the radio listeners are attached, so restoring the opening selection does
        // not write back into params.
        setValues();
        rgPriceRange.setOnCheckedChangeListener(price_range_listener);
        rgOfferRange.setOnCheckedChangeListener(offer_range_listener);
        rgGenderRange.setOnCheckedChangeListener(gender_range_listener);
        back.setOnClickListener(backPress);
        clear.setOnClickListener(clearValues);
        apply.setOnClickListener(apply_listener);

        // When gender is hidden the price tab is opened first instead.
        if (showGender) {
            rootView.findViewById(R.id.genderFilter).setVisibility(View.VISIBLE);
            filterGroup.check(R.id.genderFilter);
        } else {
            rootView.findViewById(R.id.genderFilter).setVisibility(View.GONE);
            filterGroup.check(R.id.priceFilter);
        }

        // All four adapters are built before the loader runs, because facetsLoaded compares them
        // with the one on brandList. The style adapter is built last and is the one left there.
        setBrandAdapter();
        setColorAdapter();
        setStoreAdapter();
        setStyleAdapter();
        // Apply and clear are disabled until facetsLoaded gets a non-null result and enables them
        // again.
        brand_loader.execute();
        apply.setEnabled(false);
        clear.setEnabled(false);

        return rootView;
    }

    /**
     * Sets the filter adapter with brands
     */
    private void setBrandAdapter() {
        brand_adapter = new FacetListAdapter(getActivity(), all_brands, params.getBrand());
        // Maps the tapped row to a brand name through all_brands, adds it only if absent so
        // repeated ticks leave one entry, and edits the list held by params in place.
        brand_adapter.listener = new SearchFacetListAdapter.FacetSelector() {

            @Override
            public void facetSelected(int position, boolean isChecked) {
                facetChanged = true;
                ArrayList<String> selected_brands = params.getBrand();
                if (isChecked) {
                    if (!selected_brands.contains(all_brands.get(position))) {
                        selected_brands.add(all_brands.get(position));
                    }
                } else {
                    selected_brands.remove(all_brands.get(position));
                }
                params.setBrand(selected_brands);
            }
        };
        brandList.setAdapter(brand_adapter);
    }

    /**
     * Sets the filter adapter with colors
     */
    private void setColorAdapter() {
        // Color facets store the color code rather than the row position, so all_colors must be in
        // the same order the adapter shows.
        color_adapter = new ColorListAdapter(getActivity(), all_colors, params.getColor());
        color_adapter.listener = new SearchFacetListAdapter.FacetSelector() {

            @Override
            public void facetSelected(int position, boolean isChecked) {
                facetChanged = true;
                ArrayList<String> selected_colors = params.getColor();
                if (isChecked) {
                    if (!selected_colors.contains(all_colors[position].getCode())) {
                        selected_colors.add(all_colors[position].getCode());
                    }
                } else {
                    selected_colors.remove(all_colors[position].getCode());
                }
                params.setColor(selected_colors);
            }
        };
        brandList.setAdapter(color_adapter);
    }

    /**
     * Sets the filter adapter with stores
     */
    private void setStoreAdapter() {
        store_adapter = new FacetListAdapter(getActivity(), all_stores, params.getStore());
        store_adapter.listener = new SearchFacetListAdapter.FacetSelector() {

            @Override
            public void facetSelected(int position, boolean isChecked) {
                facetChanged = true;
                ArrayList<String> selected_stores = params.getStore();
                if (isChecked) {
                    if (!selected_stores.contains(all_stores.get(position))) {
                        selected_stores.add(all_stores.get(position));
                    }
                } else {
                    selected_stores.remove(all_stores.get(position));
                }
                params.setStore(selected_stores);
            }
        };
        brandList.setAdapter(store_adapter);
    }

    /**
     * Sets the filter adapter with styles
     */
    private void setStyleAdapter() {
        style_adapter = new FacetListAdapter(getActivity(), all_styles, params.getStyle());
        style_adapter.listener = new SearchFacetListAdapter.FacetSelector() {

            @Override
            public void facetSelected(int position, boolean isChecked) {
                facetChanged = true;
                ArrayList<String> selected_styles = params.getStyle();
                if (isChecked) {
                    if (!selected_styles.contains(all_styles.get(position))) {
                        selected_styles.add(all_styles.get(position));
                    }
                } else {
                    selected_styles.remove(all_styles.get(position));
                }
                params.setStyle(selected_styles);
            }
        };
        brandList.setAdapter(style_adapter);
    }

    /**
     * Caches the views that later listeners and setValues depend on; it must run before any of
     * them.
     */
    private void initViews(View rootView) {
        back = (Button) rootView.findViewById(R.id.back);
        rgPriceRange = (RadioGroup) rootView.findViewById(R.id.rgPriceRange);
        rgGenderRange = (RadioGroup) rootView.findViewById(R.id.rgGenderRange);
        brandList = (ListView) rootView.findViewById(R.id.brandList);
        rgOfferRange = (RadioGroup) rootView.findViewById(R.id.rgOfferRange);
        facetsLoading = (ProgressBar) rootView.findViewById(R.id.brandsLoading);
        clear = (Button) rootView.findViewById(R.id.clear);
        apply = (Button) rootView.findViewById(R.id.apply);
    }

    private void setValues() {
        // Any gender other than "Women", null included, selects the Men button.
        rgGenderRange.check("Women".equals(params.getGender()) ? R.id.rbWomen : R.id.rbMen);
        // A price or offer string that matches none of the known values leaves its group with
        // nothing checked.
        if ("0,100".equals(current_range)) {
            rgPriceRange.check(R.id.rb1);
        } else if ("100,250".equals(current_range)) {
            rgPriceRange.check(R.id.rb2);
        } else if ("250,500".equals(current_range)) {
            rgPriceRange.check(R.id.rb3);
        } else if ("500,0".equals(current_range)) {
            rgPriceRange.check(R.id.rb4);
        }

        if ("new_arrival".equals(current_offer)) {
            rgOfferRange.check(R.id.rbNewArrival);
        } else if ("best_seller".equals(current_offer)) {
            rgOfferRange.check(R.id.rbBestSeller);
        } else if ("pre_order".equals(current_offer)) {
            rgOfferRange.check(R.id.rbPreOrder);
        }
    }

    private View.OnClickListener clearValues = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Gender is reset to Women rather than cleared, since it has no unselected state here.
            rgGenderRange.check(R.id.rbWomen);
            // clearCheck fires the range listeners with -1, which falls to their null default, so
            // params price and offer become null too.
            rgPriceRange.clearCheck();
            rgOfferRange.clearCheck();
            params.setBrand((ArrayList<String>) clearFacets(brand_adapter));
            params.setColor((ArrayList<String>) clearFacets(color_adapter));
            params.setStore((ArrayList<String>) clearFacets(store_adapter));
            params.setStyle((ArrayList<String>) clearFacets(style_adapter));
        }

        // Empties the adapter's own selection list and returns that same list, so params and the
        // adapter go on sharing one list; with no adapter an empty list is returned and
        // facetChanged is left as it was.
        private List<String> clearFacets(SearchFacetListAdapter adapter) {
            List<String> selected_facet;
            if (adapter != null) {
                adapter.selected_facet.clear();
                adapter.notifyDataSetChanged();
                facetChanged = true;
                selected_facet = adapter.selected_facet;
            } else {
                selected_facet = new ArrayList<String>();
            }
            return selected_facet;
        }
    };

    private void closeFilter() {
        // Removes this fragment with a slide-out animation; it needs the fragment to still be
        // attached to its activity.
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_slide_in_bottom,
                R.anim.abc_slide_out_bottom).remove(ProductFilterFragment.this).commit();
    }

    private View.OnClickListener backPress = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            closeFilter();
        }
    };

    private RadioGroup.OnCheckedChangeListener price_range_listener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any id other than the four buttons, such as the -1 sent by clearCheck, leaves range
            // null and clears the price in params.
            String range = null;
            switch (checkedId) {
                case R.id.rb1:
                    range = "0,100";
                    break;
                case R.id.rb2:
                    range = "100,250";
                    break;
                case R.id.rb3:
                    range = "250,500";
                    break;
                case R.id.rb4:
                    range = "500,0";
                    break;
            }
            params.setPrice(range);
        }
    };

    private RadioGroup.OnCheckedChangeListener gender_range_listener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Every id but rbWomen, including -1, sets Men.
            switch (checkedId) {
                case R.id.rbWomen:
                    params.setGender("Women");
                    break;
                default:
                    params.setGender("Men");
                    break;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener offer_range_listener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            String offer = null;
            switch (checkedId) {
                case R.id.rbNewArrival:
                    offer = "new_arrival";
                    break;
                case R.id.rbBestSeller:
                    offer = "best_seller";
                    break;
                case R.id.rbPreOrder:
                    offer = "pre_order";
                    break;
            }
            params.setOffer(offer);
        }
    };

    private View.OnClickListener apply_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // An offer that differs from the one at open counts as a facet change, so one refresh
            // covers every change.
            if (current_offer == null ? params.getOffer() != null : !current_offer.equals(params.getOffer()))
                facetChanged = true;
            // With no price at open: no price now refreshes only if gender changed or facetChanged
            // is set, while any new price always refreshes. With a price at open, for example
            // "0,100" kept and gender still Women, only facetCheck runs; choosing "100,250",
            // clearing the price or switching gender goes to refreshProducts. current_gender must
            // be non-null for these comparisons.
            if (current_range == null) {
                if (params.getPrice() == null) {// no selection
                    if (current_gender.equals(params.getGender())) {
                        facetCheck();
                    } else {
                        listener.refreshProducts(params);
                    }
                } else {// new selection
                    listener.refreshProducts(params);
                }
            } else if (current_range.equals(params.getPrice()) && current_gender.equals(params.getGender())) {// same selection
                facetCheck();
            } else {
                listener.refreshProducts(params);
            }

            // The filter closes whether or not a refresh was sent.
            closeFilter();
        }

        // Refreshes only when a facet or the offer changed, for cases where price and gender are
        // the same as at open.
        public void facetCheck() {
            if (facetChanged) {
                listener.refreshProducts(params);
            }
        }
    };

    private GetSearchFacetLoader brand_loader = new GetSearchFacetLoader() {
        @Override
        public void facetsLoaded(SearchFacets result) {
            // A null result leaves apply and clear disabled and the progress bar showing.
            if (result != null) {
                if (apply != null)
                    apply.setEnabled(true);
                if (clear != null)
                    clear.setEnabled(true);
                // Arrays.asList wraps the returned arrays in fixed-size lists, which
                // Collections.sort below reorders in place.
                all_brands = Arrays.asList(result.getBrands());
                all_stores = Arrays.asList(result.getStores());
                all_colors = result.getColors();
                if (facetsLoading != null) {
                    facetsLoading.setVisibility(View.GONE);
                }
                // Sorting happens before any adapter is rebuilt, so row positions passed to
                // facetSelected index the same sorted order the rows show.
                Collections.sort(all_brands);
                Collections.sort(all_stores);
                // The adapters hold the lists they were built over, so the one on show is rebuilt.
                if (brandList.getAdapter() == brand_adapter)
                    setBrandAdapter();
                else if (brandList.getAdapter() == color_adapter)
                    setColorAdapter();
                else if (brandList.getAdapter() == store_adapter)
                    setStoreAdapter();
            }
        }
    };

    /**
     * Implemented by the host that shows the products; it receives the edited copy only when apply
     * decides a refresh is needed.
     */
    interface FilterProductsListener {
        void refreshProducts(DiscoverSearchParams params);
    }
}
