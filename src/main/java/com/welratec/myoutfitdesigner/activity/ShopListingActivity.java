/*
 * Shows a product listing for either a category or a search keyword, decided by which intent extra
 * is present, and hands those choices to a ProductListingFragment as arguments. When the fragment
 * reports a picked product, that product alone is opened in ProductDetailsActivity.
 */
package com.welratec.myoutfitdesigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODCategory;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.fragment.ProductListingFragment;

import java.util.ArrayList;

public class ShopListingActivity extends BaseActivity implements ProductListingFragment.OnProductSelectedListener {

	private MODCategory category;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_listing_activity);
		category = (MODCategory) getIntent().getSerializableExtra("category");
		ProductListingFragment fragment = new ProductListingFragment();
		Bundle args = new Bundle();
		// Without a "category" extra the screen is a keyword search, and the keyword is both the
		// title and the fragment argument. Otherwise the category name is the title, and the
		// category plus the "gender" extra are passed on.
		if (category == null) {
			String keyword = getIntent().getStringExtra("keyword");
			getSupportActionBar().setTitle(keyword);
			args.putString("keyword", keyword);
		} else {
			getSupportActionBar().setTitle(category.getName());
			args.putString("gender", getIntent().getStringExtra("gender"));
			args.putSerializable("category", category);
		}
		fragment.setArguments(args);
		// a recreated screen already has the listing back from its saved state
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.ll, fragment);
			ft.commit();
		}
	}

	@Override
	public void onProductSelected(MODProduct product) {
		// The details screen takes a list and a start index, so the single product is wrapped in a
		// one-item list at position 0.
		ArrayList<MODProduct> list = new ArrayList<MODProduct>();
		list.add(product);
		Intent intent = new Intent(this, ProductDetailsActivity.class);
		intent.putExtra("position", 0);
		intent.putExtra("products", list);
		startActivity(intent);
	}
	
}
