/*
 * Shows one product handed in under the "selected-product" argument: its square image, text
 * details, an offer tag and a grid of similar products. Views are bound in onCreateView. Only when
 * the host is ProductDetailsActivity does onActivityCreated build the image fetcher and adapter,
 * start the similar-products and details loaders, and fill the text. The details callback copies
 * fresh values into the shared product object and redraws the text. The similar-products callback
 * replaces the adapter's list, and tapping a grid item opens a new details screen for that item.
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
import com.welratec.myoutfitdesigner.adapter.ProductsListAdapter;
import com.welratec.myoutfitdesigner.bean.DiscoverSearchParams;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.bean.ProductResult;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.ProductDetailsLoader;
import com.welratec.myoutfitdesigner.loader.ProductsLoader;
import com.welratec.myoutfitdesigner.util.Utilities;
import com.welratec.myoutfitdesigner.view.GridViewExpandable;

import java.util.ArrayList;

public class ProductDetailFragment extends Fragment {

	private MODProduct the_product;

	private ImageFetcher mImageFetcher;

	private ImageView productImage;

	private RelativeLayout productsInOutfitLayout, loadingDetails;

	private TextView brand, name, offerTag, price, domain, description, similarTitle;

	private GridViewExpandable productsUsed;

	private ProductsListAdapter mAdapter;

	private int image_height;

	private String similarTitleText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast needs a serializable MODProduct here; loadProductDetails later updates this
		// same instance field by field.
		the_product = (MODProduct) getArguments().getSerializable("selected-product");

		// Screen width becomes the image height, so with a full-width image the picture box is
		// square.
		image_height = Utilities.getInstance().getScreenWidth(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.product_details_fragment, container, false);

		initializeViews(rootView);

		similarTitle.setText(null);
		
		similarTitleText = 	getActivity().getResources().getString(R.string.similar_products);
		
		similarTitle.setText(similarTitleText);

		// setup offer tag
		if (the_product.isNew_arrival()) {
			// Flags are tested in order new arrival, best seller, pre-order, so a product that is
			// both new and a best seller shows only the new-arrivals text. With no flag set,
			// INVISIBLE hides the tag but keeps its space in the layout.
			offerTag.setText(getResources().getString(R.string.new_arrivals));
		}

		else if (the_product.isBest_seller()) {
			offerTag.setText(getResources().getString(R.string.best_seller));
		}

		else if (the_product.isPre_order()) {
			offerTag.setText(getResources().getString(R.string.pre_order));
		}

		else
			offerTag.setVisibility(View.INVISIBLE);

		return rootView;
	}

	private void initializeViews(View rootView) {

		productImage = (ImageView) rootView.findViewById(R.id.productImage);

		brand = (TextView) rootView.findViewById(R.id.brandName);

		name = (TextView) rootView.findViewById(R.id.productName);

		offerTag = (TextView) rootView.findViewById(R.id.offerTag);

		price = (TextView) rootView.findViewById(R.id.price);

		domain = (TextView) rootView.findViewById(R.id.productDomain);

		description = (TextView) rootView.findViewById(R.id.description);
		
		loadingDetails = (RelativeLayout) rootView.findViewById(R.id.loadingDetails);
		
		productsInOutfitLayout = (RelativeLayout) rootView.findViewById(R.id.productsInOutfitLayout);

		// LinearLayout params are used, so the image's parent in the layout must be a LinearLayout
		// for the height to apply.
		productImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, image_height));

		rootView.findViewById(R.id.productsInOutfitLayout).setBackgroundColor(getResources().getColor(R.color.white));

		similarTitle = (TextView) rootView.findViewById(R.id.productsGridTitle);

		productsUsed = (GridViewExpandable) rootView.findViewById(R.id.productsUsed);

		productsUsed.setOnItemClickListener(productClickListener);

		productsUsed.setExpanded(true);

	}

	/**
	 * Sends a one-item list with position 0, so the new screen shows only the tapped product. It
	 * reads mAdapter.products, the list last set by loadSimilarProducts.
	 */
	private AdapterView.OnItemClickListener productClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
			intent.putExtra("position", 0);
			ArrayList<MODProduct> list = new ArrayList<MODProduct>();
			list.add(mAdapter.products.get(position));
			intent.putExtra("products", list);
			startActivity(intent);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// In any other host, the fetcher, adapter and loaders are never created and the text
		// fields stay unfilled.
		if (ProductDetailsActivity.class.isInstance(getActivity())) {
			// Init Image fetcher
			mImageFetcher = Utilities.getInstance().getImageCacheDetails(getActivity(), Utilities.getInstance().getScreenWidth(getActivity()));

			mImageFetcher.loadImage(the_product.getImage_url(), productImage);

			mAdapter = new ProductsListAdapter(getActivity(), mImageFetcher);

			productsUsed.setAdapter(mAdapter);

			loadSimilarProducts();

			// Both loaders are started with execute. setDetails then fills the fields at once from
			// the passed-in product, and detailsLoaded calls it again when newer values arrive.
			loadProductDetails(the_product.getId());

			// Load initial data
			setDetails();
		}
	}

	private void loadSimilarProducts() {
		
		ProductsLoader loader = new ProductsLoader();
		loader.listener = new ProductsLoader.ProductsLoaderListener() {

			@Override
			public void productsFetched(ProductResult result) {
				// A null result leaves the loading view showing and the grid hidden.
				if (result != null) {

					similarTitle.setText(similarTitleText);

					ArrayList<MODProduct> products = Utilities.getInstance().convertProductArrayToList(result.getProducts());

					// A null or empty list clears the title and keeps the adapter's previous
					// items.
					if (products != null && products.size() > 0) {
						mAdapter.products = products;
						mAdapter.notifyDataSetChanged();
					}

					else
						similarTitle.setText(null);
					
					loadingDetails.setVisibility(View.GONE);
					productsInOutfitLayout.setVisibility(View.VISIBLE);
				}
			}
		};

		DiscoverSearchParams params = new DiscoverSearchParams();
		
		// Example: category ids {"12", "40"} search category "12" only. A null or empty array
		// falls back to a keyword search on the product name.
		if (the_product.getCategory_id() != null && the_product.getCategory_id().length > 0)
			params.setCategory_id(the_product.getCategory_id()[0]);
		else
			params.setKeyword(the_product.getName());
		
		params.setLimit("6");
		
		// The grid stays hidden until a non-null result shows it.
		productsInOutfitLayout.setVisibility(View.GONE);
		loader.execute(new DiscoverSearchParams[] { params });
	}

	public void setDetails() {

		brand.setText(the_product.getBrand());

		name.setText(the_product.getName());

		// The dollar sign is prepended literally, whatever the locale.
		price.setText("$" + the_product.getPrice());

		domain.setText(the_product.getProductDomain());

		description.setText(the_product.getDescription());

	}

	private void loadProductDetails(String id) {
		ProductDetailsLoader loader = new ProductDetailsLoader();
		loader.listener = new ProductDetailsLoader.OutfitDetailsLoaderListener() {

			@Override
			public void detailsLoaded(MODProduct product) {
				// Update product and reset the view

				if (product != null) {

					// Only these six fields are copied. The image URL, id, category and offer
					// flags keep their passed-in values, and the buy URL is stored but not shown
					// by setDetails.
					the_product.setBrand(product.getBrand());

					the_product.setName(product.getName());

					the_product.setPrice(product.getPrice());

					the_product.setProductDomain(product.getProductDomain());

					the_product.setDescription(product.getDescription());

					the_product.setBuyUrl(product.getBuyUrl());

					setDetails();
				}
			}
		};

		loader.execute(new String[] { id });
	}

	@Override
	public void onDestroy() {
		// Uses the fetcher created in onActivityCreated.
		mImageFetcher.closeCache();
		Utilities.getInstance().releaseImageView(productImage);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Undoes the exit-early flag set in onPause; notifyDataSetChanged lets the grid request
		// its images again.
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		mImageFetcher.setPauseWork(false);
		// Exit-early is set before the flush so that fetch work still in progress can stop while
		// the screen is away.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}
}
