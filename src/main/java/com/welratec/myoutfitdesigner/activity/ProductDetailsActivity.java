package com.welratec.myoutfitdesigner.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.widget.Button;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.fragment.ProductDetailFragment;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;

/**
 * Pages through the products passed in the intent. The buy button follows the page shown; the
 * first view is tracked in onCreate.
 */
public class ProductDetailsActivity extends BaseActivity {
	private DetailsPagerAdapter mAdapter;
	private ViewPager pager;
	private int current_position;
	private ProductDetailFragment productDetailFragment;
	private Button buy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide(); 
		setContentView(R.layout.product_details_activity);
		pager = (ViewPager) findViewById(R.id.viewPager);
		buy = (Button) findViewById(R.id.buy);
		
		mAdapter = new DetailsPagerAdapter(getSupportFragmentManager());
		current_position = getIntent().getIntExtra("position", 0); 
		// Must be set before setAdapter, because getCount reads products; "position" must be a
		// valid index into it.
		mAdapter.products = (ArrayList<MODProduct>) getIntent().getSerializableExtra("products");		
		pager.setAdapter(mAdapter);
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(pageChanged);
		pager.setCurrentItem(current_position); 
		// Bound for the starting product here and rebound on each page change.
		String buyUrl = mAdapter.products.get(current_position).getBuyUrl(); 
		String name = mAdapter.products.get(current_position).getName(); 
		String id = mAdapter.products.get(current_position).getId(); 
		buy.setOnClickListener(Utilities.getInstance().getBuyClickHandler(this, name, buyUrl, id));
		// Tracked here because selecting the item that is already current, position 0, fires no
		// onPageSelected; any other start is tracked there.
		if (current_position == 0)
			MODUtils.getInstance().trackProductView("Product Details", mAdapter.products.get(current_position).getId(), PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime());
	}
	
	/**
	 * Creates one ProductDetailFragment per position and keeps it in map, so later calls for the
	 * same position return that same instance.
	 */
	private class DetailsPagerAdapter extends FragmentStatePagerAdapter {

		private SparseArray<ProductDetailFragment> map = new SparseArray<ProductDetailFragment>(); 
		public ArrayList<MODProduct> products = new ArrayList<MODProduct>();  

		public DetailsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(final int pos) {
			if(map.get(pos) != null) {
				return map.get(pos); 
			}
			final MODProduct current_product = products.get(pos);
			productDetailFragment = new ProductDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable("selected-product", current_product);
			productDetailFragment.setArguments(args);
			map.put(pos, productDetailFragment);
			return productDetailFragment;
		}

		@Override
		public int getCount() {
			return products.size();
		}
	}
	
	private ViewPager.OnPageChangeListener pageChanged = new ViewPager.OnPageChangeListener() {

		/*
		 * This method will be invoked when a new page becomes selected.
		 * Position: Position index of the new selected page.
		 */
		public void onPageSelected(final int pos) {
			// Each page change after the first is tracked as a new product view.
			current_position = pos; 
			buy.setOnClickListener(Utilities.getInstance().getBuyClickHandler(ProductDetailsActivity.this, mAdapter.products.get(pos).getName(), mAdapter.products.get(pos).getBuyUrl(), mAdapter.products.get(pos).getId()));
			MODUtils.getInstance().trackProductView("Product Details", mAdapter.products.get(current_position).getId(), PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime());
		}

		/*
		 * This method will be invoked when the current page is scrolled
		 */
		public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		}

		/*
		 * Called when the scroll state changes. Useful for discovering when the
		 * user begins dragging, when the pager is automatically settling to the
		 * current page, or when it is fully stopped/idle.
		 */
		public void onPageScrollStateChanged(final int state) {

		}
	};	
	@Override
	public void onResume() {
		super.onResume();
		mAdapter.notifyDataSetChanged();
	}
}
