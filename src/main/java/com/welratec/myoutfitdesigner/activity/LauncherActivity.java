/*
 * Hosts a three-page launcher (search, outfit listing, user profile) in which a TabHost and a
 * ViewPager keep each other on the same index. The page fragments are built before the layout,
 * served by the pager adapter, and re-pointed by instantiateItem to the pages the pager actually
 * holds. onActivityResult routes camera, gallery and crop results to the profile page, and comment
 * or outfit updates to the listing or profile page. A selected product opens the details screen as
 * a one-item list.
 */
package com.welratec.myoutfitdesigner.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.bean.MODWardrobe;
import com.welratec.myoutfitdesigner.fragment.ListingFragment;
import com.welratec.myoutfitdesigner.fragment.MyUserDetailsFragment;
import com.welratec.myoutfitdesigner.fragment.ProductListingFragment;
import com.welratec.myoutfitdesigner.fragment.SearchFragment;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.SelectPhoto;
import com.welratec.myoutfitdesigner.util.Utilities;
import com.welratec.myoutfitdesigner.view.ActionBarTab;
import com.welratec.myoutfitdesigner.view.MyTabFactory;

import java.io.File;
import java.util.ArrayList;

public class LauncherActivity
		extends BaseActivity
		implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, ProductListingFragment.OnProductSelectedListener {
	private TabHost tabs;
	private ViewPager pager;
	private MyPagerAdapter mAdapter;
	/**
	 * Page fields shared by the adapter, onPageSelected and onActivityResult; they must track the
	 * live pages, or results would reach detached fragments.
	 */
	private SearchFragment search;
	private ListingFragment outfit_listing;
	private MyUserDetailsFragment userDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		// Runs before the adapter exists so getItem never hands the pager a null fragment.
		loadFragments();
		// Both cache setters get null before any page is built.
		PreferenceCacher.getInstance().setAllCategories(null);
		PreferenceCacher.getInstance().setProducts(null, null);
		setContentView(R.layout.launcher_screen);
		initViews();
		initTab();
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(mAdapter);
		// With three pages, a limit of 3 keeps every page attached, so search.searchText keeps its
		// view while the profile page shows.
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(this);
		// After addTab the current tab is 0, so moving to 1 fires onTabChanged, which moves the
		// pager and makes the outfit listing the first page shown.
		tabs.setCurrentTab(1);
	}

	public void initViews() {
		pager = (ViewPager) findViewById(R.id.viewPager);
		tabs = (TabHost) findViewById(R.id.TabHost01);
	}

	// Manages the Tab changes, synchronizing it with Pages
	private void initTab() {
		// Must precede addTab; TabHost finds its tab widget and content frame here.
		tabs.setup();
		ActionBarTab btn = new ActionBarTab(this);
		btn.setImageResource(R.drawable.ic_action_search);
		btn.setScaleType(ImageView.ScaleType.FIT_START);
		addTab(tabs, tabs.newTabSpec("Tab1")
                        .setIndicator(btn));
		ActionBarTab btn1 = new ActionBarTab(this);
		btn1.setImageResource(R.drawable.m_icon);
		btn1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addTab(tabs, tabs.newTabSpec("Tab2")
                         .setIndicator(btn1));
		ActionBarTab btn2 = new ActionBarTab(this);
		btn2.setImageResource(R.drawable.ic_action_person);
		btn2.setScaleType(ImageView.ScaleType.FIT_END);
		addTab(tabs, tabs.newTabSpec("Tab3")
                         .setIndicator(btn2));
		tabs.setOnTabChangedListener(this);
	}

	private void addTab(TabHost tabHost, TabHost.TabSpec tabSpec) {
		// Tab content comes from the factory; the visible page is supplied by the pager.
		tabSpec.setContent(new MyTabFactory(this));
		tabHost.addTab(tabSpec);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Sync viewPager with Tab
		int pos = pager.getCurrentItem();
		// Reads the pager's current item, not the scrolled position, so the tab moves only once
		// the pager settles on a page. TabHost ignores a call for the tab it already shows, which
		// stops the two listeners from calling each other endlessly.
		tabs.setCurrentTab(pos);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Sync Tab with PageView
		int pos = tabs.getCurrentTab();
		pager.setCurrentItem(pos);
	}

	@Override
	public void onPageSelected(int position) {

		// Page indexes follow the tab order; each page logs a view event with the cached customer
		// id and the current time.
		switch (position) {
			case 0:
				if (search != null) {
					InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					keyboard.showSoftInput(search.searchText, 0);
				}
				MODUtils.getInstance()
						.trackMyEvents("Launcher Screen", "Search_Screen_view", PreferenceCacher.getInstance()
								.getCustomerId(), MODUtils.getInstance().getCurrentTime());
				break;
			case 1:
				MODUtils.getInstance()
						.trackMyEvents("Launcher Screen", "Outfit_Listing_View", PreferenceCacher.getInstance()
								.getCustomerId(), MODUtils.getInstance().getCurrentTime());
				break;
			case 2:
				MODUtils.getInstance()
						.trackMyEvents("Launcher Screen", "My_Profile_View", PreferenceCacher.getInstance()
								.getCustomerId(), MODUtils.getInstance().getCurrentTime());
				// Leaving for the profile page hides the search keyboard; a null window token
				// means the field is not attached, so nothing is hidden.
				if (search != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null && search.searchText != null && search.searchText.getWindowToken() != null) {
						imm.hideSoftInputFromWindow(search.searchText.getWindowToken(), 0);
					}
				}
				break;
			// Unknown positions count as the listing, matching the adapter's fallback in getItem.
			default:
				MODUtils.getInstance()
						.trackMyEvents("Launcher Screen", "Outfit_Listing_View", PreferenceCacher.getInstance()
								.getCustomerId(), MODUtils.getInstance().getCurrentTime());
		}
	}

	public void loadFragments() {

		search = new SearchFragment();

		outfit_listing = new ListingFragment();

		userDetails = new MyUserDetailsFragment();
		Bundle args = new Bundle();
		// The profile id is read from the cache once, when the fragments are created.
		args.putString("Profile Id", PreferenceCacher.getInstance().getCustomerId());
		userDetails.setArguments(args);
	}

	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment _fragment;
			switch (pos) {
				case 0:
					_fragment = search;
					break;
				case 1:
					_fragment = outfit_listing;
					break;
				case 2:
					_fragment = userDetails;
					break;
				default:
					_fragment = outfit_listing;
					break;
			}
			return _fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			// A recreated pager hands back the pages it restored, so the fields follow those.
			Object page = super.instantiateItem(container, pos);
			// For example, after the activity is recreated, position 1 returns the restored
			// ListingFragment, not the new instance from loadFragments, and outfit_listing is
			// replaced with it.
			if (pos == 0)
				search = (SearchFragment) page;
			else if (pos == 1)
				outfit_listing = (ListingFragment) page;
			else if (pos == 2)
				userDetails = (MyUserDetailsFragment) page;
			return page;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter does not override getItemPosition, so existing pages are kept unchanged.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);

		// Cancelled or failed results fall through with no action.
		if (responseCode == RESULT_OK) {

			// request 1: photo taken with the camera
			if (requestCode == 1) {

				// A camera result carries no intent data, so this path goes straight to cropping;
				// isCoverPic on the profile page picks cover or profile picture.
				Utilities.getInstance().cropImageFromCamera(this, userDetails.isCoverPic, false);
			} else if (data == null) {
				// Only gallery (0) and crop (2) requests report a missing picture; other codes
				// with null data are ignored.
				switch (requestCode) {
					case 0:
					case 2:
						Toast.makeText(this, this.getResources()
								.getString(R.string.no_photo_picked), Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						break;
				}
			} else {
				Bundle extras = data.getExtras();

				switch (requestCode) {

					// photo picked from the gallery
					case 0:

						Uri imageUri = data.getData();

						// The content URI is resolved to a file path, the file is passed to
						// SelectPhoto, and cropping starts just as after a camera shot.
						String imagePath = Utilities.getInstance().getPath(imageUri, this);
						File imageFile = new File(imagePath);

						SelectPhoto.getInstance(this).getImageFromGallery(false, imageFile);

						Utilities.getInstance().cropImageFromCamera(this, userDetails.isCoverPic, false);

						break;
					// cropped photo
					case 2:
						// The cropped bitmap arrives in the "data" extra; if it is absent, the
						// user sees the no-photo message.
						if (extras != null && extras.get("data") != null) {
							SelectPhoto.getInstance(this)
									.makeFileFromBitmap(userDetails.isCoverPic, false, (Bitmap) extras.get("data"));
							File tempFile = SelectPhoto.getInstance(this).getTempFile(false);
							if (tempFile != null) {
								// The temp file is sent to the profile page for upload, and only
								// then does makeOriginal run.
								userDetails.processPhotoUpdate(tempFile);
								SelectPhoto.getInstance(this).makeOriginal(false);
							}
							else {
								Toast.makeText(this, this.getResources()
										.getString(R.string.image_file_not_found), Toast.LENGTH_SHORT)
										.show();
							}
						}
						else {
							Toast.makeText(this, this.getResources()
									.getString(R.string.no_photo_picked), Toast.LENGTH_SHORT)
									.show();

						}

						break;
					// edited comment
					case 100:
						String comment = data.getStringExtra("value");
						String commentId = data.getStringExtra("commentId");
						String outfitId = data.getStringExtra("outfitId");
						// Position defaults to 0 when the extra is missing.
						int position = data.getIntExtra("position", 0);

						// The edit reaches the comment dialog's adapter inside the listing page.
						outfit_listing.outfitListingFragment.mAdapter.commentDialog.mAdapter
								.setDataAndEdit(comment, commentId, outfitId, position);
						break;
					// outfits updated from the outfit listing
					case 123:
						// The list is read from the "updated-outfits" extra with an unchecked cast
						// and passed on only when the listing page and its inner fragment exist.
						ArrayList<MODOutfit> updatedOutfits = (ArrayList<MODOutfit>) extras
								.getSerializable("updated-outfits");

						if (outfit_listing != null && outfit_listing.outfitListingFragment != null) {
							outfit_listing.outfitListingFragment.updateOutfitList(updatedOutfits);
						}
						break;

					// outfits updated from the user details
					case 456:
						// Wardrobes use the same "updated-outfits" key as request 123, so the
						// request code alone decides the element type.
						ArrayList<MODWardrobe> wardrobes = (ArrayList<MODWardrobe>) extras
								.getSerializable("updated-outfits");
						userDetails.updateOutfitList(wardrobes);
						break;
					default:
						break;
				}
			}
		}

	}

	@Override
	public void onProductSelected(MODProduct product) {
		// The details screen takes a product list and a start position, so one product is wrapped
		// in a single-element list at position 0.
		ArrayList<MODProduct> list = new ArrayList<MODProduct>();
		list.add(product);
		Intent i = new Intent(this, ProductDetailsActivity.class);
		i.putExtra("position", 0);
		i.putExtra("products", list);
		startActivity(i);
	}

}
