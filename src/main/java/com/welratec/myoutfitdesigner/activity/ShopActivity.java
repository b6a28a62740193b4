/*
 * Builds a two-page shop screen in which a tab host and a view pager mirror each other. Each tab
 * and page shows a ShopFragment that differs only by its "gender" argument. Selecting a tab moves
 * the pager, and scrolling the pager moves the tab. onCreate must build the fragments before the
 * adapter is attached, because the adapter hands back those stored instances. The action-bar
 * search view sends a submitted query to ShopListingActivity as a "keyword" extra, and it
 * collapses and clears itself when it loses focus.
 */
package com.welratec.myoutfitdesigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.fragment.ShopFragment;
import com.welratec.myoutfitdesigner.view.MyTabFactory;
import com.welratec.myoutfitdesigner.view.TabButton;

public class ShopActivity extends BaseActivity {

	private TabHost tabs;
	private ViewPager pager;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shop_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The item and view are kept in fields so searchFocusListener can collapse and clear them
		// later. They are looked up again each time the menu is prepared.
		searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint(Html.fromHtml("<font color = #BBFFFFFF>" + getResources().getString(R.string.search_products) +"</font>"));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// ShopListingActivity reads the "keyword" extra as a search whenever no "category"
				// extra is present.
				Intent intent = new Intent(ShopActivity.this, ShopListingActivity.class);
				intent.putExtra("keyword", query);
				startActivity(intent);
				// Dropping focus and iconifying puts the search view back to its icon after each
				// submitted search.
				searchView.clearFocus();
				searchView.setIconified(true);
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves typing to the default behaviour, so a search is only
				// launched on submit.
				return false;
			}
		});
		searchView.setOnQueryTextFocusChangeListener(searchFocusListener);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(getString(R.string.shop));
		// This must run before the adapter is set, because MyPagerAdapter returns these held
		// instances rather than creating its own.
		loadFragments();
		setContentView(R.layout.tabbed_activity);
		
		tabs = (TabHost) findViewById(R.id.TabHostSearch);
		
		pager = (ViewPager) findViewById(R.id.searchResultPager);

		initTab();
		
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// With only two pages, a limit of 2 keeps both fragments alive while swiping.
		pager.setOffscreenPageLimit(2);
		pager.setOnPageChangeListener(onPageChangeListener);
		pager.setPageMargin(50);
		pager.setPageMarginDrawable(R.drawable.page_divider);
	}

	private Fragment women_fragment;
	private Fragment men_fragment;
	
	public void loadFragments() {
		women_fragment = new ShopFragment();
		Bundle args = new Bundle();
		args.putString("gender", "Women");
		women_fragment.setArguments(args);
		
		men_fragment = new ShopFragment();
		Bundle args_men = new Bundle();
		args_men.putString("gender", "Men");
		men_fragment.setArguments(args_men);
	}
	
	
	private void initTab() {
		// The tab host found by id must be set up before any tab is added.
		tabs.setup();
		TabButton btn = new TabButton(this);
		btn.setText(getString(R.string.women));
		// Tab order fixes the indexes: "Tab1" is index 0 and "Tab2" is index 1, which match the
		// pager positions for the women and men fragments.
		addTab(tabs, tabs.newTabSpec("Tab1").setIndicator(btn));
		TabButton btn1 = new TabButton(this);
		btn1.setText(getString(R.string.men));
		addTab(tabs, tabs.newTabSpec("Tab2").setIndicator(btn1));
		
		tabs.setOnTabChangedListener(tabChanged);
	}

	

	private SearchView searchView;
	
	private MenuItem searchItem;
	
	/**
	 * When the query loses focus, the action view is collapsed and the text is emptied without
	 * submitting. The null checks cover the time before onPrepareOptionsMenu has filled the
	 * fields.
	 */
	private View.OnFocusChangeListener searchFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				if (searchItem != null) {
					MenuItemCompat.collapseActionView(searchItem);
				}
				if (searchView != null) {
					searchView.setQuery("", false);
				}
			}
		}
	};
	
	/**
	 * getCount is fixed at 2, so position 0 maps to women and 1 maps to men. Any other position
	 * falls back to the women fragment.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment = null;
			switch (pos) {
			case 0:
				fragment = women_fragment;
				break;

			case 1:
				fragment = men_fragment;
				break;

			default:
				fragment = women_fragment;
				break;

			}
			return fragment;
		}
	}

	/**
	 * The tab index is used directly as the page index. For example, selecting "Tab2" (index 1)
	 * shows the men fragment.
	 */
	private TabHost.OnTabChangeListener tabChanged = new TabHost.OnTabChangeListener() {
		public void onTabChanged(String tabId) {
			int pos = tabs.getCurrentTab();
			pager.setCurrentItem(pos);
		}
	};


	/**
	 * MyTabFactory supplies the tab content, while the pager shows the actual fragments.
	 */
	private void addTab(TabHost tabHost, TabHost.TabSpec tabSpec) {
		tabSpec.setContent(new MyTabFactory(this));
		tabHost.addTab(tabSpec);
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int pos) {
			
		}

		// Each scroll callback copies the pager's current item to the tab host. If that changes
		// the tab, tabChanged sets the same item back on the pager, so the two listeners settle
		// instead of bouncing.
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int pos = pager.getCurrentItem();
			tabs.setCurrentTab(pos);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	};
	
}
