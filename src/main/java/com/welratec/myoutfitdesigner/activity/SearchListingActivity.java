/*
 * Shows search results for the intent's "keyword" extra on two pages, outfits and products,
 * reached by tab or by swiping a ViewPager. Both fragments are built with the keyword before the
 * layout is set, and the pager adapter hands them out by position. Two listeners keep tab and page
 * in step: scrolling the pager selects the matching tab, and choosing a tab moves the pager.
 * Outfit lists returned from another screen are pushed into the outfit page, and a chosen product
 * opens ProductDetailsActivity.
 */
package com.welratec.myoutfitdesigner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.fragment.OutfitSearchResultFragment;
import com.welratec.myoutfitdesigner.fragment.ProductListingFragment;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.view.MyTabFactory;
import com.welratec.myoutfitdesigner.view.TabButton;

import java.util.ArrayList;

public class SearchListingActivity extends BaseActivity implements ProductListingFragment.OnProductSelectedListener {

    private TabHost tabs;
    private ViewPager pager;
    private String searchText;
    private ProductListingFragment product_fragment;
    private OutfitSearchResultFragment outfit_fragment;
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The current item is read instead of the position argument. During a drag this
            // callback fires repeatedly, and the tab follows whichever page the pager currently
            // holds.
            int pos = pager.getCurrentItem();

            tabs.setCurrentTab(pos);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private TabHost.OnTabChangeListener tabChanged = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            // A tab index equals a page index because tabs are added in page order: Tab1 (outfits)
            // is 0 and Tab2 (products) is 1.
            int pos = tabs.getCurrentTab();
            pager.setCurrentItem(pos);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keyword must be read before loadFragments, since both argument bundles copy
        // searchText.
        searchText = getIntent().getStringExtra("keyword");
        getSupportActionBar().setTitle(searchText);
        loadFragments();

        setContentView(R.layout.tabbed_activity);

        tabs = (TabHost) findViewById(R.id.TabHostSearch);
        pager = (ViewPager) findViewById(R.id.searchResultPager);

        initTab();

        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With only two pages, a limit of 2 keeps both fragments alive whichever page is shown.
        pager.setOffscreenPageLimit(2);
        pager.setOnPageChangeListener(onPageChangeListener);
        pager.setPageMargin(50);
        pager.setPageMarginDrawable(R.drawable.page_divider);

    }

    public void loadFragments() {

        // OUTFIT FRAGMENT
        outfit_fragment = new OutfitSearchResultFragment();
        Bundle args_outfit = new Bundle();
        args_outfit.putString("keyword", searchText);
        // This search event is sent each time the fragments are built, which is every onCreate,
        // including recreation.
        MODUtils.getInstance().trackSearchEvents("Search Listing", "Search_Outfits", PreferenceCacher.getInstance().getCustomerId(), searchText, MODUtils.getInstance().getCurrentTime());
        outfit_fragment.setArguments(args_outfit);

        // PRODUCT FRAGMENT
        product_fragment = new ProductListingFragment();
        Bundle args_product = new Bundle();
        args_product.putString("keyword", searchText);
        product_fragment.setArguments(args_product);

    }

    private void initTab() {
        // A TabHost found by findViewById must be set up before any tab is added.
        tabs.setup();

        TabButton btn = new TabButton(this);
        btn.setText(getString(R.string.outifts_in_caps));
        addTab(tabs, tabs.newTabSpec("Tab1").setIndicator(btn));

        TabButton btn1 = new TabButton(this);
        btn1.setText(getString(R.string.products_in_caps));
        addTab(tabs, tabs.newTabSpec("Tab2").setIndicator(btn1));

        tabs.setOnTabChangedListener(tabChanged);
    }

    private void addTab(TabHost tabHost, TabHost.TabSpec tabSpec) {
        // addTab rejects a TabSpec that has no content, so each tab gets a factory. The visible
        // pages still come from the pager.
        tabSpec.setContent(new MyTabFactory(this));
        tabHost.addTab(tabSpec);
    }

    private void updateOutfitList(ArrayList<MODOutfit> outfits) {

        // Guards against updates that arrive when no outfit fragment exists.
        if (outfit_fragment != null) {

            outfit_fragment.updateOutfitList(outfits);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                // Only request code 345 with RESULT_OK is handled. Its data is expected to hold an
                // "updated-outfits" list.
                case 345:
                    updateOutfitList((ArrayList<MODOutfit>) data.getExtras().getSerializable("updated-outfits"));
                    break;
            }

        }

    }

    @Override
    public void onProductSelected(MODProduct product) {

        // A one-item list with position 0 gives ProductDetailsActivity the same list-plus-index
        // shape it gets from a full listing.
        ArrayList<MODProduct> list = new ArrayList<MODProduct>();
        list.add(product);
        Intent intent = new Intent(this, ProductDetailsActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("products", list);
        startActivity(intent);

    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment f = null;
            // Position 0 is outfits and 1 is products. The default is never reached while getCount
            // returns 2.
            switch (pos) {
                case 0:
                    f = outfit_fragment;
                    break;

                case 1:
                    f = product_fragment;
                    break;
                default:
                    f = outfit_fragment;
                    break;
            }

            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            // A recreated pager hands back the pages it restored, which updated outfits must reach.
            Object page = super.instantiateItem(container, pos);
            // Only the outfit page is re-captured, because only the outfit page receives updates
            // from onActivityResult.
            if (pos == 0)
                outfit_fragment = (OutfitSearchResultFragment) page;
            return page;
        }

        @Override
        public int getCount() {

            // This must match the two tabs added in initTab, or tab and page indexes drift apart.
            return 2;
        }

    }

}
