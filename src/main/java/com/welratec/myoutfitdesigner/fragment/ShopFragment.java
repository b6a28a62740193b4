/*
 * Builds the shop screen for the gender given in the "gender" argument: a 16:9 offer banner, a row
 * of category tiles and an expandable grid of new-arrival products. Each section is first filled
 * from PreferenceCacher's cached copy. An asynchronous loader then refreshes it, and the loader's
 * listener redraws the section and writes the result back to the cache. The flags
 * isCategoriesLoaded and isNewArrivalsLoaded are shared by both loader callbacks, and either
 * callback hides the loading view only once both are set. Category order sets the static
 * CommonConstants.MEN_INDEX and WOMEN_INDEX, which tile clicks read back later.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.ProductDetailsActivity;
import com.welratec.myoutfitdesigner.activity.ShopListingActivity;
import com.welratec.myoutfitdesigner.activity.WebViewActivity;
import com.welratec.myoutfitdesigner.adapter.ProductsListAdapter;
import com.welratec.myoutfitdesigner.bean.MODCategory;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.bean.MODShopBanner;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.CategoriesLoader;
import com.welratec.myoutfitdesigner.loader.NewArrivalsLoader;
import com.welratec.myoutfitdesigner.loader.ProductsLoaderListener;
import com.welratec.myoutfitdesigner.loader.ShopBannerLoader;
import com.welratec.myoutfitdesigner.util.CommonConstants;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;
import com.welratec.myoutfitdesigner.view.GridViewExpandable;

import java.util.ArrayList;

public class ShopFragment extends Fragment {
	private String gender;
	private ImageView offerBanner;
	private GridViewExpandable newArrivals;
	private LinearLayout shopNow;
	private int banner_width;
	private ImageFetcher mImageFetcher;
	private ProductsListAdapter mAdapter;
	private LinearLayout shopNowLayout;
	private LinearLayout newArrivalsLayout;
	private RelativeLayout loadingDetails;
	/**
	 * Set by both the cached paths and the loader callbacks; they are package-private rather than
	 * private.
	 */
	boolean isCategoriesLoaded;
	boolean isNewArrivalsLoaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold "gender", because later code calls gender.equals directly; any
		// value other than "Men" is treated as women.
		gender = getArguments().getString("gender");
		banner_width = Utilities.getInstance().getScreenWidth(getActivity());
		// Created here rather than in onCreateView, because onCreateView sizes the banner and
		// builds the adapter from banner_width and mImageFetcher.
		mImageFetcher = Utilities.getInstance().getImageCacheDetails(
				getActivity(), banner_width);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.shop_fragment, container,
				false);
		offerBanner = (ImageView) rootView.findViewById(R.id.offerBanner);
		newArrivals = (GridViewExpandable) rootView
				.findViewById(R.id.newArrivals);
		shopNow = (LinearLayout) rootView.findViewById(R.id.shopNow);
		shopNowLayout = (LinearLayout) rootView.findViewById(R.id.shopNowLayout);
		newArrivalsLayout = (LinearLayout) rootView.findViewById(R.id.newArrivalsLayout);
		loadingDetails = (RelativeLayout) rootView.findViewById(R.id.loadingDetails);
		// The banner height is 9/16 of the screen width, using integer division; a 1080 px width
		// gives 9720 / 16 = 607 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (banner_width * 9) / 16);
		offerBanner.setLayoutParams(params);
		newArrivals.setExpanded(true);
		newArrivals.setOnItemClickListener(productDetails);
		// The adapter must be attached before loadNewArrivals, which writes mAdapter.products and
		// calls notifyDataSetChanged.
		mAdapter = new ProductsListAdapter(getActivity(), mImageFetcher);
		newArrivals.setAdapter(mAdapter);
		// All three loaders touch the views found above, so they run only after the views are
		// found.
		loadBannerImages();
		loadCategories();
		loadNewArrivals();
		return rootView;
	}

	private void loadBannerImages() {
		MODShopBanner banner;
		if ("Women".equals(gender)) {
			banner = PreferenceCacher.getInstance().getWomenBannerImage();
		} else {
			banner = PreferenceCacher.getInstance().getMenBannerImage();
		}

		// With no cached banner it only fetches; with a cached one it shows it at once and still
		// fetches a fresh copy.
		if (banner == null) {
			fetchBannerImages();
		} else {
			showBannerImages(banner);
			fetchBannerImages();
		}
	}

	private void showBannerImages(final MODShopBanner banner) {
		// A banner without an image shows nothing; the click-through to WebViewActivity is added
		// only when the URL is non-blank after trimming.
		if (banner.getShop_banner_image() != null) {
			mImageFetcher.loadImage(banner.getShop_banner_image(), offerBanner);
			if (banner.getShop_banner_url() != null
					&& banner.getShop_banner_url().trim().length() > 0) {
				offerBanner.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								WebViewActivity.class);
						intent.putExtra(getString(R.string.name), getResources()
								.getString(R.string.shop));
						intent.putExtra(getString(R.string.url), banner
								.getShop_banner_url());
						startActivity(intent);
					}
				});
				offerBanner.setOnTouchListener(Utilities.getInstance()
						.getItemTouchEffect());
			}

		}
	}

	private void fetchBannerImages() {
		ShopBannerLoader bannerLoader = new ShopBannerLoader();
		// The listener must be set before execute. A null result leaves whatever banner is already
		// shown and keeps the old cache entry.
		bannerLoader.listener = new ShopBannerLoader.ShopBannerLoaderListener() {

			@Override
			public void shopBannerLoaderListenerLoaded(MODShopBanner banner) {
				if (banner != null) {
					showBannerImages(banner);
					if ("Women".equals(gender)) {
						PreferenceCacher.getInstance().setWomenBannerImage(
								banner);
					} else {
						PreferenceCacher.getInstance().setMenBannerImage(
								banner);
					}
				}
			}
		};
		bannerLoader.execute(gender);
	}

	/**
	 * Holds the top-level category array used by loadGenderCategories; inside loadCategories a
	 * local of the same name shadows it until it is assigned.
	 */
	private MODCategory[] all_categories;

	private void loadCategories() {
		MODCategory[] all_categories = PreferenceCacher.getInstance()
				.getAllCategories();
		// At least two top-level entries are required, because indexes 0 and 1 are used for the
		// men and women categories.
		if (all_categories != null && all_categories.length >= 2) {
			isCategoriesLoaded = true;
			shopNowLayout.setVisibility(View.VISIBLE);
			loadingDetails.setVisibility(View.GONE);
			this.all_categories = all_categories;
			// If the first entry is named "Men", then MEN_INDEX is 0 and WOMEN_INDEX is 1; any
			// other name swaps them. These are static values shared app-wide.
			if (this.all_categories[0].getName().equals("Men")) {
				CommonConstants.MEN_INDEX = 0;
				CommonConstants.WOMEN_INDEX = 1;
			} else {
				CommonConstants.MEN_INDEX = 1;
				CommonConstants.WOMEN_INDEX = 0;
			}
			loadGenderCategories(gender.equals("Men") ? CommonConstants.MEN_INDEX
					: CommonConstants.WOMEN_INDEX);
		} else {
			// Categories are fetched only when the cache is unusable, so cached categories are not
			// refreshed here.
			isCategoriesLoaded = false;
			shopNowLayout.setVisibility(View.GONE);
			fetchCategories();
			loadingDetails.setVisibility(View.VISIBLE);
		}
	}

	private void loadNewArrivals() {
		ArrayList<MODProduct> products = PreferenceCacher.getInstance()
				.getNewArrivals(gender.equals("Men") ? "Men" : "Women");
		if (products != null && products.size() > 0) {
			isNewArrivalsLoaded = true;
			mAdapter.products = products;
			mAdapter.notifyDataSetChanged();
			newArrivalsLayout.setVisibility(View.VISIBLE);
			loadingDetails.setVisibility(View.GONE);
		} else {
			isNewArrivalsLoaded = false;
			newArrivalsLayout.setVisibility(View.GONE);
			loadingDetails.setVisibility(View.VISIBLE);
		}
		// The fetch runs in both branches, so cached new arrivals are always refreshed.
		fetchNewArrivals();
	}

	private void fetchNewArrivals() {
		NewArrivalsLoader loader = new NewArrivalsLoader();
		loader.listener = new ProductsLoaderListener() {

			@Override
			public void productsFetched(ArrayList<MODProduct> products) {
				// The flag is set even when products is null; the section is then shown with
				// whatever the adapter already holds.
				isNewArrivalsLoaded = true;
				if(isCategoriesLoaded && isNewArrivalsLoaded){
					loadingDetails.setVisibility(View.GONE);
				}
				newArrivalsLayout.setVisibility(View.VISIBLE);
				if (products != null) {
					mAdapter.products = products;
					mAdapter.notifyDataSetChanged();
					PreferenceCacher.getInstance().setNewArrivals(products,
							gender.equals("Men") ? "Men" : "Women");
				}
			}
		};
		loader.execute(gender.equals("Men") ? "Men" : "Women");
	}

	/**
	 * Opens product details with a one-element list holding the tapped product; position indexes
	 * mAdapter.products.
	 */
	private AdapterView.OnItemClickListener productDetails = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			Intent intent = new Intent(getActivity(),
					ProductDetailsActivity.class);
			ArrayList<MODProduct> products = new ArrayList<MODProduct>();
			products.add(mAdapter.products.get(position));
			intent.putExtra("products", products);
			startActivity(intent);

		}
	};

	private void fetchCategories() {
		CategoriesLoader loader = new CategoriesLoader();
		loader.listener = new CategoriesLoader.CategoriesLoaderListener() {

			@Override
			public void categoriesFetched(MODCategory[] categories) {
				// As with new arrivals, a null result still counts as finished, but shopNowLayout
				// then stays hidden and nothing is cached.
				isCategoriesLoaded = true;
				if(isCategoriesLoaded && isNewArrivalsLoaded){
					loadingDetails.setVisibility(View.GONE);
				}
				if (categories != null) {
					all_categories = categories;
					// Uses the same first-entry-name rule as loadCategories to assign the gender
					// indexes.
					if (all_categories[0].getName().equals("Men")) {
						CommonConstants.MEN_INDEX = 0;
						CommonConstants.WOMEN_INDEX = 1;
					} else {
						CommonConstants.MEN_INDEX = 1;
						CommonConstants.WOMEN_INDEX = 0;
					}
					// A fragment already left has no activity to build the tiles with.
					if (getActivity() != null)
						loadGenderCategories(gender.equals("Men") ? CommonConstants.MEN_INDEX
								: CommonConstants.WOMEN_INDEX);
					shopNowLayout.setVisibility(View.VISIBLE);
					PreferenceCacher.getInstance().setAllCategories(categories);
				}
			}
		};
		loader.execute();
	}

	/**
	 * Adds one tile per subcategory of the chosen top-level category to shopNow. Each onCreateView
	 * reaches this at most once, either from the cache branch or from the fetch callback, so tiles
	 * are not duplicated.
	 */
	private void loadGenderCategories(final int genderIndex) {
		for (final MODCategory item : all_categories[genderIndex]
				.getMODCategoryArray()) {
			View convertView = View.inflate(getActivity(),
					R.layout.category_list_item, null);
			ImageView categoryImage = (ImageView) convertView
					.findViewById(R.id.categoryImage);
			TextView category_name = (TextView) convertView
					.findViewById(R.id.categoryName);
			RelativeLayout layout = (RelativeLayout) convertView
					.findViewById(R.id.llCategoryItem);
			// Tiles are square, and 4.5 fit across the screen; a 1080 px width gives 240 px.
			int width = (int) (Utilities.getInstance()
					.getScreenWidth(getActivity()) / 4.5f);
			layout.setLayoutParams(new LinearLayout.LayoutParams(width, width));
			layout.setClickable(true);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ShopListingActivity.class);
					// The gender is worked out at click time by comparing the index with the
					// current MEN_INDEX.
					intent.putExtra("gender",
							genderIndex == CommonConstants.MEN_INDEX ? "Men"
									: "Women");
					intent.putExtra("category", item);
					startActivity(intent);
				}
			});
			category_name.setText(item.getName());
			mImageFetcher.loadImage(item.getImageUrl(), categoryImage);
			layout.setOnTouchListener(Utilities.getInstance()
					.getItemTouchEffect());

			shopNow.addView(convertView);
		}
	}

}
