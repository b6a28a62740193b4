/*
 * Shows a paged grid of products for either a category or a keyword search, set up from the
 * fragment arguments in onCreate. onCreateView wires the grid, then loadProducts either fills it
 * from the per-category preference cache or calls fetchProducts, whose loader callback feeds
 * onProductsFetched and addItemsToList. The shared params object carries keyword, category,
 * gender, offset and price sort. The sort dialog changes it in place, or the filter fragment
 * replaces it, and then refreshProductList restarts from offset 0. mIsLoading gates the scroll
 * listener so scrolling starts only one page request at a time.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.adapter.ProductsListAdapter;
import com.welratec.myoutfitdesigner.bean.DiscoverSearchParams;
import com.welratec.myoutfitdesigner.bean.MODCategory;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.bean.ProductResult;
import com.welratec.myoutfitdesigner.dialog.ListOptionsDialog;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.ProductsLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductListingFragment extends Fragment {

	private ProductsListAdapter mAdapter;

	private GridView products;

	private RelativeLayout detailsLoading;

	private ImageFetcher imageFetcher;

	/**
	 * Copy of the grid's latest total item count, written on every scroll callback.
	 */
	public int totalItemCount = 0;

	private TextView infoMsg;

	private Button filter, sort;

	private View divider;

	private Activity activity;

	private DiscoverSearchParams params;

	/**
	 * Zero marks a keyword search; any other value is a category id and turns on the preference
	 * cache for that id.
	 */
	private int category_id;

	/**
	 * While true, each batch added to a category grid rewrites that category's cached list with
	 * the whole grid so far; nothing in this class sets it back to true.
	 */
	private boolean isFirstFetch = true;

	/**
	 * Style names from the most recently fetched page, handed to the filter fragment; null until a
	 * page has arrived.
	 */
	private ArrayList<String> all_styles;

	/**
	 * Read from the "no_text" argument, defaulting to true, and passed to the adapter unchanged.
	 */
	private boolean showText;

	private ProductsLoader loader;

	public String title;

	/**
	 * Interface that the activity will implement to be aware of when a product
	 * has been selected.
	 *
	 */
	public interface OnProductSelectedListener {
		public void onProductSelected(MODProduct product);
	}

	/**
	 * Set when a request starts and cleared only when a non-empty page arrives, so after an empty
	 * or null result the scroll listener stops asking for more pages.
	 */
	public boolean mIsLoading = false;

	/**
	 * Setups Raw views and members
	 */
	public void onCreate(Bundle b) {
		super.onCreate(b);
		params = new DiscoverSearchParams();

		// The arguments bundle must be present; without a "category" entry the fragment runs as a
		// keyword search.
		MODCategory category = (MODCategory) getArguments().getSerializable(
				"category");

		showText = getArguments().getBoolean("no_text", true);

		if (category == null) {
			params.setKeyword(getArguments().getString("keyword"));
			// Keyword searches start with gender "Women", which the filter may change; category
			// lists take gender from the "gender" argument instead.
			params.setGender("Women");
			title = params.getKeyword();
			category_id = 0;
		} else {
			title = category.getName();
			params.setCategory_id(Integer.toString(category.getCategoryId()));
			category_id = category.getCategoryId();
			params.setGender(getArguments().getString("gender"));
		}

	}

	/**
	 * Inflates and setups UI,Listeners, adapters
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(getLayoutId(), container, false);

		products = (GridView) rootView.findViewById(R.id.products);
		products.setOnItemClickListener(productClickListener);

		detailsLoading = (RelativeLayout) rootView
				.findViewById(R.id.loadingDetails);

		infoMsg = (TextView) rootView.findViewById(R.id.infoMsg);

		filter = (Button) rootView.findViewById(R.id.filter);
		sort = (Button) rootView.findViewById(R.id.sort);

		divider = rootView.findViewById(R.id.divider2);

		filter.setOnClickListener(filter_listener);
		sort.setOnClickListener(sort_listener);

		// We'll get the image fetcher from the Util class.
		imageFetcher = Utilities.getInstance().getImageCacheDetails(
				getActivity(),
				Utilities.getInstance().getScreenWidth(getActivity()) / 2);

		// The adapter's products list is the single list that every later add, clear and click
		// lookup goes through.
		mAdapter = new ProductsListAdapter(getActivity(), imageFetcher,
				showText);
		products.setAdapter(mAdapter);

		// Called before the scroll listener is attached; onScroll only takes over for later pages.
		loadProducts();

		products.setOnScrollListener(productScrollListener);

		return rootView;
	}

	private void loadProducts() {
		// get product list from cache if from a category i.e. not search
		ArrayList<MODProduct> products = PreferenceCacher.getInstance()
				.getProducts(Integer.toString(category_id));

		// The cache is used only for a category with a non-empty stored list; keyword searches (id
		// 0) go to the server even though the lookup above ran with key "0".
		if (products != null && products.size() > 0 && category_id != 0) {
			addItemsToList(products);
			detailsLoading.setVisibility(View.GONE);
		} else {
			fetchProducts(0);
		}
	}

	private void fetchProducts(int offset) {

		// Set before the request so scroll events arriving while it runs do not start a second
		// fetch for the same offset.
		mIsLoading = true;

		params.setOffset(Integer.toString(offset));

		loader = new ProductsLoader();
		loader.listener = new ProductsLoader.ProductsLoaderListener() {

			@Override
			public void productsFetched(ProductResult productResult) {
				// A null result means no data came back, so the spinner is hidden and the info
				// message shown.
				if (productResult != null) {
					// Styles are replaced by those of each newly fetched page, not merged.
					all_styles = new ArrayList<String>(Arrays
							.asList(productResult.getStyles()));
					onProductsFetched(Utilities.getInstance()
							.convertProductArrayToList(
									productResult.getProducts()));
				} else {
					detailsLoading.setVisibility(View.GONE);
					infoMsg.setVisibility(View.VISIBLE);
				}

			}
		};

		loader.execute(params);

		Utilities.getInstance().trackSearchParams("Product Search Fragment",
				"Search_Products", params);
		// The spinner shows and any earlier info message is hidden while the request is pending.
		infoMsg.setVisibility(View.INVISIBLE);
		detailsLoading.setVisibility(View.VISIBLE);

	}

	/**
	 * Callback when products are fetched from Server
	 *
	 * @param products
	 */
	private void onProductsFetched(ArrayList<MODProduct> products) {
		detailsLoading.setVisibility(View.GONE);
		// A null list changes nothing beyond hiding the spinner. An empty page shows the info
		// message only when the grid is still empty, so running out of pages during scrolling
		// keeps the existing items visible.
		if (products != null) {
			if (products.size() <= 0) {
				if (mAdapter.products.size() <= 0)
					infoMsg.setVisibility(View.VISIBLE);
			} else {

				if (mAdapter.products.size() <= 0)
					mAdapter.products.clear();
				// Sort controls appear once products have come from the server.
				sort.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);

				addItemsToList(products);

				mIsLoading = false;
			}
		}

	}

	/**
	 * Appends the batch in order and redraws. For a category that has not yet been sorted or
	 * filtered, the whole accumulated list is saved under the category id, not just this batch:
	 * after two pages of 15 the cache holds 30 items.
	 */
	private void addItemsToList(List<MODProduct> products) {
		for (MODProduct product : products) {
			mAdapter.products.add(product);
		}
		mAdapter.notifyDataSetChanged();

		if (category_id != 0 && isFirstFetch)
			PreferenceCacher.getInstance().setProducts(mAdapter.products,
					Integer.toString(category_id));
	}

	/**
	 * Cleanup before destroying the details
	 */
	@Override
	public void onDestroy() {
		imageFetcher.closeCache();
		super.onDestroy();
	}

	/**
	 * After pause fetch from cache to again build UI
	 */
	public void onResume() {
		super.onResume();
		// Lets image tasks run normally again after onPause, and redraws the grid so its images
		// are requested again.
		imageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Flushes the image cache
	 */
	public void onPause() {
		super.onPause();
		// While the fragment is not showing, image work is unpaused and told to exit early, and
		// the cache is flushed; onResume clears the exit flag.
		imageFetcher.setPauseWork(false);
		imageFetcher.setExitTasksEarly(true);
		imageFetcher.flushCache();
	}

	/**
	 * Set the Activity
	 *
	 * @param activity
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Kept for the product click listener, which casts it to OnProductSelectedListener.
		this.activity = activity;
	}

	/**
	 * Gives the layout file id..could be sub classed for different layouts
	 *
	 * @return
	 */
	public int getLayoutId() {
		// The layout must contain the products, loadingDetails, infoMsg, filter, sort and divider2
		// ids, because onCreateView uses each lookup without a null check.
		return R.layout.product_list_fragment;
	}

	/**
	 * Scroll listener that loads the next page when the end of the grid is
	 * reached
	 */
	private AbsListView.OnScrollListener productScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			ProductListingFragment.this.totalItemCount = totalItemCount;

			// The next page is requested when the last item is visible, nothing is loading and the
			// count is a positive multiple of 15. With 15 items, 9 as the first visible and 6
			// visible, 9 + 6 = 15, so fetchProducts(15) runs; if that page brings 7 items, the
			// total of 22 is not a multiple of 15 and paging stops.
			if (!mIsLoading
					&& totalItemCount == (firstVisibleItem + visibleItemCount)
					&& totalItemCount > 0 && totalItemCount % 15 == 0) {
				fetchProducts(totalItemCount);
			}

		}
	};

	/**
	 * Listener when item is clicked in product grid
	 */
	private AdapterView.OnItemClickListener productClickListener = new AdapterView.OnItemClickListener() {
		// The host activity must implement OnProductSelectedListener; the position indexes
		// directly into the adapter's list.
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {

			((OnProductSelectedListener) activity).onProductSelected(mAdapter.products
					.get(position));

		}
	};

	private View.OnClickListener sort_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			List<String> optionList = new ArrayList<String>();
			optionList.add(getActivity().getResources().getString(
					R.string.price_low_to_high));
			optionList.add(getActivity().getResources().getString(
					R.string.price_high_to_low));

			ListOptionsDialog sortDialog = new ListOptionsDialog(getActivity(),
					optionList) {
				@Override
				public void setClickedValue(String value, int position) {

					// Position 1 sorts by price descending; 0 and any other value sort ascending.
					switch (position) {
					case 0:
					default:
						params.setPrice_sort("asc");
						break;
					case 1:
						params.setPrice_sort("desc");
						break;
					}

					refreshProductList();
				}
			};

			sortDialog.show();

			// Tracking runs when the dialog opens, not when an option is picked.
			MODUtils.getInstance().trackOptionsEvents("Search Listing",
					"Search_Sort_Click",
					PreferenceCacher.getInstance().getCustomerId(),
					MODUtils.getInstance().getCurrentTime());

		}
	};

	private View.OnClickListener filter_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ProductFilterFragment filterFragment = new ProductFilterFragment();

			filterFragment.listener = new ProductFilterFragment.FilterProductsListener() {

				@Override
				public void refreshProducts(DiscoverSearchParams _params) {
					// The filter's params replace the current object entirely. Category id, gender
					// and keyword are then put back from the arguments so the filter cannot drop
					// them; for a category list the keyword becomes whatever the "keyword"
					// argument holds, null if absent.
					params = _params;

					// retain values for category
					MODCategory category = (MODCategory) getArguments()
							.getSerializable("category");

					if (category != null) {
						params.setCategory_id(Integer.toString(category
								.getCategoryId()));
						params.setGender(getArguments().getString("gender"));
					}

					// retain values for keywords search
					params.setKeyword(getArguments().getString("keyword"));

					refreshProductList();
				}
			};

			// Arguments for the filter fragment
			Bundle args = new Bundle();
			// The gender choice is offered only for keyword searches; category lists keep the
			// gender from their arguments.
			args.putBoolean("show_gender", category_id == 0);
			args.putSerializable("current_search", params);
			args.putStringArrayList("styles", all_styles);

			filterFragment.setArguments(args);

			// The filter fragment is added into a container of the host activity on top of this
			// fragment, not in place of it.
			getActivity().getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.abc_slide_in_bottom,
							R.anim.abc_slide_out_top)
					.add(getFilterLayoutId(), filterFragment)
					.show(filterFragment).commit();

			MODUtils.getInstance().trackOptionsEvents("Search Listing",
					"Search_Filter",
					PreferenceCacher.getInstance().getCustomerId(),
					MODUtils.getInstance().getCurrentTime());

		}
	};

	private void refreshProductList() {
		// Clearing isFirstFetch keeps sorted or filtered pages out of the category cache. A page
		// still on its way was asked for with the old order or filter, so it is dropped. The grid
		// is emptied before refetching from offset 0.
		if (loader != null)
			loader.cancel(false);
		isFirstFetch = false;
		mAdapter.products.clear();
		mAdapter.notifyDataSetChanged();
		fetchProducts(0);
	}

	/**
	 * Id of the activity view that receives the filter fragment; it must exist in the host
	 * activity's layout.
	 */
	public int getFilterLayoutId() {
		return R.id.productsInOutfitLayout;
	}
}
