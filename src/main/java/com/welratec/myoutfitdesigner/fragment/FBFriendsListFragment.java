/*
 * Shows the user's social friends in a list, loaded in pages of 100 through FBFriendsListLoader
 * and narrowed by a name prefix typed into the search box. fetchFBFriends starts each request and
 * advances fetchCount. fbFriendsListener appends each non-empty page to completeList, points the
 * adapter at that list, and asks for the next page while the result reports more to load. Searches
 * never change completeList; they give the adapter a filtered copy, so a shorter or empty query
 * widens the list again. The ImageFetcher made in onCreateView follows the fragment's resume,
 * pause and destroy callbacks.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.LauncherActivity;
import com.welratec.myoutfitdesigner.adapter.FBFriendsListAdapter;
import com.welratec.myoutfitdesigner.bean.MODFBFriends;
import com.welratec.myoutfitdesigner.bean.MODFBInviteList;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.FBFriendsListLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;
import com.welratec.myoutfitdesigner.view.EditTextBgRect;

import java.util.ArrayList;
import java.util.List;

public class FBFriendsListFragment extends Fragment {
	private ListView fbFriendsList;
	public EditTextBgRect searchText;
	private ImageButton searchButton;
	private ProgressBar followersPBar;
	private FBFriendsListAdapter mAdapter;
	/**
	 * totalCount holds the item count last reported by onScroll, and mIsLoading blocks
	 * scroll-triggered fetches until a page with items arrives.
	 */
	public int totalCount = 0;
	public boolean mIsLoading = false;
	/**
	 * Number of page requests started so far; it sets the offset of the next request.
	 */
	private int fetchCount;
	private ImageButton clearButton;
	public TextView infoMsg;
	TextWatcher watcher = new TextWatcher() {

		// Filters on every edit, but only once the adapter holds a list. The clear button shows
		// while the text is non-empty and hides when it becomes empty.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.toString() != null) {
				clearButton.setVisibility(View.VISIBLE);
				if (mAdapter != null && mAdapter.modUsers != null) {
					performSearch(s.toString());
				}
				if (s.toString().length() == 0) {
					clearButton.setVisibility(View.GONE);
				}
			}

			else {
				clearButton.setVisibility(View.GONE);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};
	public ImageFetcher mImageFetcher;
	/**
	 * Every friend received across all pages, in arrival order; the adapter shows either this list
	 * or a filtered copy of it.
	 */
	private ArrayList<MODFBFriends> completeList = new ArrayList<MODFBFriends>();
	private Button skipButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fb_friends_list_fragment,
				container, false);

		fbFriendsList = (ListView) rootView.findViewById(R.id.fbFriends);
		searchText = (EditTextBgRect) rootView.findViewById(R.id.searchTxt);
		followersPBar = (ProgressBar) rootView
				.findViewById(R.id.followersListPBar);
		infoMsg = (TextView) rootView.findViewById(R.id.infoMsg);
		searchButton = (ImageButton) rootView.findViewById(R.id.searchButton);
		clearButton = (ImageButton) rootView.findViewById(R.id.clearButton);

		mImageFetcher = Utilities.getInstance().getImageCacheDetails(
				getActivity(),
				Utilities.getInstance().getScreenWidth(getActivity()));
		mAdapter = new FBFriendsListAdapter(getActivity(), mImageFetcher,
				fbFriendsList);
		fbFriendsList.setAdapter(mAdapter);
		// The first call runs with fetchCount 0, so it asks for offset 0 and shows the progress
		// bar.
		fetchFBFriends();

		fbFriendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});
		fbFriendsList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				totalCount = totalItemCount;
				// Requests another page when the last row is on screen, the list is non-empty and
				// its size is a multiple of 12. With 24 rows, first visible 16 and 8 visible: 16 +
				// 8 = 24 and 24 % 12 == 0, so a fetch starts. With 25 rows, none does.
				if (mIsLoading == false
						&& totalCount == firstVisibleItem + visibleItemCount
						&& totalCount > 0 && totalCount % 12 == 0) {
					mIsLoading = true;
					fetchFBFriends();
				}
			}
		});
		searchText.addTextChangedListener(watcher);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchText.getText() != null) {
					performSearch(searchText.getText().toString());
				}

			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Emptying the text fires the watcher, which filters with an empty prefix and so
				// shows every friend that has a name.
				searchText.setText("");
				clearButton.setVisibility(View.GONE);
			}
		});

		return rootView;

	}

	private void goToLauncher() {
		PreferenceCacher.getInstance().setIntroFunnelShown();
		Intent intent = new Intent(getActivity(), LauncherActivity.class);
		startActivity(intent);
		getActivity().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Gives the adapter a new filtered list; completeList stays untouched.
	 */
	private void performSearch(String searchString) {
		mAdapter.modUsers = filterBasedOnName(searchString);
		mAdapter.notifyDataSetChanged();
	}

	public void fetchFBFriends() {
		FBFriendsListLoader loader = new FBFriendsListLoader();
		loader.listener = fbFriendsListener;
		// The offset is fetchCount times the page size of 100, so the third call, with fetchCount
		// 2, asks for items from offset "200". The loader takes the access token, the offset and
		// the count, in that order.
		String count = Integer.toString(100);
		String offset = Integer.toString(fetchCount * 100);

		loader.execute(PreferenceCacher.getInstance().getAccessToken(), offset,
				count);
		// Only the first page shows the progress bar; later pages load without it.
		if (fetchCount == 0) {
			followersPBar.setVisibility(View.VISIBLE);
		} else {
			followersPBar.setVisibility(View.GONE);
		}
		// The counter rises after execute, so this request used the old value for its offset.
		fetchCount++;
	}

	FBFriendsListLoader.FBFriendsListLoaderListener fbFriendsListener = new FBFriendsListLoader.FBFriendsListLoaderListener() {

		@Override
		public void fbFriendsListLoaded(MODFBInviteList inviteList) {
			followersPBar.setVisibility(View.GONE);
			// getResources needs the fragment attached to an activity, so the message text is set
			// only then.
			if (isAdded()) {
				infoMsg.setText(getResources().getString(
						R.string.no_friends_to_follow));
			}
			if (inviteList != null) {

				List<MODFBFriends> userList = Utilities.getInstance()
						.convertMODUserArrayToFBList(inviteList.getFBFriends());

				// The info message appears only if nothing has been loaded before; an empty later
				// page leaves the existing rows visible.
				if (userList == null) {
					if (mAdapter.modUsers.size() <= 0) {
						infoMsg.setVisibility(View.VISIBLE);
					}
				} else {
					if (userList.size() <= 0) {
						if (mAdapter.modUsers.size() <= 0) {
							infoMsg.setVisibility(View.VISIBLE);
						}
					} else {
						infoMsg.setVisibility(View.GONE);
						addItemsToList(userList);
						// The adapter now shares completeList itself, so any filter active before
						// this page is replaced by the full list.
						mAdapter.modUsers = completeList;
						mAdapter.notifyDataSetChanged();
						// mIsLoading is cleared only here, so a page with no items keeps scroll
						// paging blocked.
						mIsLoading = false;
						if (mAdapter.modUsers.size() == 0) {
							infoMsg.setVisibility(View.VISIBLE);
						} else {
							infoMsg.setVisibility(View.GONE);
						}
					}

					// Keeps paging without scrolling while the result reports more. Each chained
					// call goes through fetchFBFriends, so the offset keeps advancing by 100. This
					// check runs only when the converted list is non-null.
					if (inviteList.isLoadMore()) {
						infoMsg.setVisibility(View.GONE);
						followersPBar.setVisibility(View.VISIBLE);
						fetchFBFriends();
					}
				}

			}
		}
	};

	private void addItemsToList(List<MODFBFriends> users) {
		for (MODFBFriends item : users) {
			completeList.add(item);
		}

	}

	/**
	 * Case-insensitive prefix match on names that skips null items and null names. For example,
	 * "an" matches "Anna" and "ANDY" but not "Joanna". An empty query returns every named item.
	 */
	private ArrayList<MODFBFriends> filterBasedOnName(String searchString) {

		ArrayList<MODFBFriends> filteredList = new ArrayList<MODFBFriends>();

		for (MODFBFriends item : completeList) {
			if (item != null && item.getName() != null) {
				if (item.getName().toLowerCase()
						.startsWith(searchString.toLowerCase())) {
					filteredList.add(item);
				}
			}
		}

		return filteredList;

	}

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets image work run again after a pause.
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// While paused, image tasks are told to exit early and the cache is flushed; onDestroy
		// closes the cache.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();

	}

	@Override
	public void onDestroy() {

		mImageFetcher.closeCache();

		super.onDestroy();
	}

}
