/*
 * Searches for users as the search field changes and shows matches in a list. Each text change
 * starts a SearchUserLoader with the whole current text, and its listener replaces the adapter's
 * list: it clears the list on a null result, an empty result or an emptied search field, and shows
 * the info text only for an empty result. The image fetcher created in initiUI is handed to the
 * adapter and is paused, flushed and closed with the activity's lifecycle.
 */
package com.welratec.myoutfitdesigner.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.adapter.SearchUserAdapter;
import com.welratec.myoutfitdesigner.bean.MODUser;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.SearchUserLoader;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class NewMessageActivity extends BaseActivity {

	private EditText searchText;
	private SearchUserAdapter mAdapter;
	private ListView userListView;
	private List<MODUser> userList = new ArrayList<MODUser>();
	private TextView infoMsg;
	private ProgressBar searchPBar;
	private ImageFetcher mImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		customizeActionBar();
		setContentView(R.layout.new_message_activity);
		initiUI();

	}

	private void customizeActionBar() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View actionBarView = inflater.inflate(
				R.layout.new_message_actionbar_layout, null);

		// The progress bar lives in the custom action bar view, so it exists before
		// setContentView.
		searchPBar = (ProgressBar) actionBarView.findViewById(R.id.progressBar);
		getSupportActionBar().setCustomView(actionBarView);

	}

	private void initiUI() {

		mImageFetcher = Utilities.getInstance().getImageCacheDetails(this,
				Utilities.getInstance().getScreenWidth(this));

		userListView = (ListView) findViewById(R.id.userList);
		searchText = (EditText) findViewById(R.id.searchText);
		searchText.addTextChangedListener(watcher);
		infoMsg = (TextView) findViewById(R.id.infoMsg);

		mAdapter = new SearchUserAdapter(this, mImageFetcher, userList);
		userListView.setAdapter(mAdapter);

	}

	/**
	 * Starts a new loader on every call; earlier loaders are not cancelled here, so each result
	 * reaches the listener separately.
	 */
	public void searchUser(String searchString) {
		SearchUserLoader loader = new SearchUserLoader();
		loader.listener = listener;
		loader.execute(searchString);
		searchPBar.setVisibility(View.VISIBLE);
		infoMsg.setVisibility(View.GONE);
	}

	SearchUserLoader.SearchUserLoaderListener listener = new SearchUserLoader.SearchUserLoaderListener() {

		@Override
		public void userList(List<MODUser> userList) {
			// A null result empties the list but leaves the info text hidden.
			if (userList == null) {
				mAdapter.userList = new ArrayList<MODUser>();
				mAdapter.notifyDataSetChanged();
				if (mAdapter.userList.size() > 0) {

				}
			} else {
				if (userList.size() > 0) {
					infoMsg.setVisibility(View.GONE);
					// Keeps the returned list in the activity field, while the adapter gets its
					// own copy from addItemsToList.
					NewMessageActivity.this.userList = userList;

					// Results that arrive after the field was emptied are dropped, so clearing the
					// text leaves an empty list instead of stale matches.
					if (searchText.getText() != null
							&& searchText.getText().toString().length() > 0) {
						addItemsToList(userList);
					} else {
						mAdapter.userList = new ArrayList<MODUser>();
						mAdapter.notifyDataSetChanged();
					}

				} else {

					// if there is no data to display
					infoMsg.setVisibility(View.VISIBLE);
					mAdapter.userList = new ArrayList<MODUser>();
					mAdapter.notifyDataSetChanged();

				}
			}
			// Hidden after every result, whichever branch ran.
			searchPBar.setVisibility(View.GONE);
		}

	};

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Fires on every edit, including the one that empties the field, which searches for an
			// empty string.
			if (s.toString() != null) {
				searchUser(s.toString());
			}

		}
	};

	
	private void addItemsToList(List<MODUser> users) {
		// Copies the users into a fresh list so later changes to the loader's list do not alter
		// the adapter's rows.
		mAdapter.userList = new ArrayList<MODUser>();
		for (MODUser item : users) {
			mAdapter.userList.add(item);
		}
		mAdapter.notifyDataSetChanged();
	}

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Image loading is stopped early and the cache flushed on each pause; onResume re-enables
		// loading.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		mImageFetcher.closeCache();
		System.gc();
		super.onDestroy();
	}
}
