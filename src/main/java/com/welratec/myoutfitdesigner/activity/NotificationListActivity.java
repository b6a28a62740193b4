/*
 * Shows the user's notifications as a list that loads in pages, supports pull-to-refresh, and
 * opens a profile or outfit screen when a row is tapped, then marks that row read.
 * fetchNotifications starts a NotificationListLoader for 12 items from an offset, and the shared
 * listener either replaces or appends adapter rows depending on the stored offset and on whether a
 * swipe refresh is active. The scroll listener asks for the next page when the last row is visible
 * and the row count is a multiple of 12. A broadcast with action "NOTIFICATION" reloads from
 * offset zero, but only between onResume and onPause.
 */
package com.welratec.myoutfitdesigner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.adapter.NotificationListAdapter;
import com.welratec.myoutfitdesigner.bean.MODNotification;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.NotificationListLoader;
import com.welratec.myoutfitdesigner.loader.NotificationReadLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class NotificationListActivity extends BaseActivity {
	private ListView notificationList;
	private ProgressBar notificationPBar;
	private TextView infoMsg;
	private NotificationListAdapter mAdapter;
	private ImageFetcher mImageFetcher;
	/**
	 * Set to true when scrolling starts a page load, and cleared by the listener on a null or
	 * non-empty result; while it is true, scroll events start no further loads.
	 */
	public boolean mIsLoading = false;
	
	/**
	 * Holds the offset of the request started most recently, as a string; the listener reads it to
	 * choose between replacing and appending rows.
	 */
	private String offset;
	/**
	 * Row count last reported by the scroll listener; fetchNotifications shows the progress bar
	 * only while this is 0.
	 */
	public int totalItemCount = 0;
	private SwipeRefreshLayout swipeLayout;
	public boolean isRefreshing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_activity);
		PreferenceCacher.getInstance().clearOtherNotifications();
		initiUI();
		// The first page always starts at offset 0.
		fetchNotifications(0);
	}

	private void initiUI() {
		getSupportActionBar().setTitle(
				getResources().getString(R.string.notifications));

		mImageFetcher = Utilities.getInstance()
				.getImageCacheDetails(
						this,
						Utilities.getInstance().getScreenWidth(
								NotificationListActivity.this));

		notificationList = (ListView) findViewById(R.id.notifications);
		notificationPBar = (ProgressBar) findViewById(R.id.notificationPBar);
		infoMsg = (TextView) findViewById(R.id.infoMsg);
		mAdapter = new NotificationListAdapter(this, mImageFetcher);
		notificationList.setAdapter(mAdapter);
		notificationList.setOnItemClickListener((new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String action_id = mAdapter.notifications.get(position)
						.getAction_id();
				// Action ids "1" and "5" open a profile, while "2", "3" and "4" open the outfit.
				// Any other id only shows a toast, and every branch then marks the item read.
				if (action_id.equals("1") || action_id.equals("5")) {

					Intent intent = new Intent(NotificationListActivity.this,
							PublicProfileActivity.class);
					// When the acting user is the current customer, the owner's profile is opened
					// instead, so users are never sent to their own profile from their own action.
					if ((mAdapter.notifications.get(position)
							.getNotification_action() != null)
							&& (PreferenceCacher.getInstance().getCustomerId()
									.equals(mAdapter.notifications
											.get(position)
											.getNotification_action()))) {
						intent.putExtra("Profile Id",
								mAdapter.notifications.get(position)
										.getOwner_customer_id());
						intent.putExtra(
								"Profile Name",
								mAdapter.notifications.get(position)
										.getOwner_first_name()
										+ " "
										+ mAdapter.notifications.get(position)
												.getOwner_last_name());
						intent.putExtra("Profile Picture",
								mAdapter.notifications.get(position)
										.getOwner_profile_url());
					} else {
						intent.putExtra("Profile Id",
								mAdapter.notifications.get(position)
										.getNotification_action());
						intent.putExtra("Profile Name",
								mAdapter.notifications.get(position)
										.getNotification_action_user_name());
						intent.putExtra("Profile Picture",
								mAdapter.notifications.get(position)
										.getNotification_action_user_img());
					}

					startActivity(intent);
				} else if (action_id.equals("2") || action_id.equals("3")
						|| action_id.equals("4")) {

					goToOutfitDetails(position);

				} else {
					Toast.makeText(NotificationListActivity.this,
							"Invalid ", Toast.LENGTH_LONG).show();
				}
				makeNotificationRead(mAdapter.notifications.get(position)
						.getId(), position);
			}
		}));

		notificationList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Qualified because the parameter has the same name; fetchNotifications reads this
				// field.
				NotificationListActivity.this.totalItemCount = totalItemCount;
				// Load the next page once the end of a full page is reached
				if (!mIsLoading
						&& (totalItemCount == firstVisibleItem
								+ visibleItemCount) && totalItemCount > 0
						&& (totalItemCount % 12 == 0)) {

					// Example: with 24 rows, first visible 16 and 8 visible, 16 + 8 = 24 and 24 %
					// 12 == 0, so fetchNotifications(24) asks for rows 24 to 35. The flag is set
					// before the call so that later scroll events cannot start a duplicate
					// request. A short final page leaves a count that is not a multiple of 12, and
					// paging stops.
					mIsLoading = true;

					fetchNotifications(totalItemCount);
				}
			}
		});

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Set before fetching so that fetchNotifications hides the centre progress
						// bar while the swipe spinner is showing.
						isRefreshing = true;
						fetchNotifications(0);
					}
				});
		// Configure the refreshing colors
		swipeLayout.setColorScheme(R.color.tertiary, R.color.white,
				R.color.tertiary, R.color.white);
	}

	private void makeNotificationRead(String notificationId, final int position) {
		NotificationReadLoader loader = new NotificationReadLoader();
		// The item object is captured rather than the position, because the rows can shift or be
		// replaced before the callback runs.
		final MODNotification notification = mAdapter.notifications.get(position);
		loader.listener = new NotificationReadLoader.NotificationReadLoaderListener() {
			@Override
			public void notificationsRead(MODStatus _status) {
				// The list may have been replaced by a refresh before this callback runs, so the
				// row is updated only while it is still listed.
				if (mAdapter.notifications.contains(notification)) {
					if ((_status != null) && _status.isStatus()) {
						// A null or false status sets the row back to unread.
						notification.setRead_status("1");
					} else {
						notification.setRead_status("0");
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		loader.execute(notificationId);
	}

	protected void goToOutfitDetails(int position) {
		Intent intent = new Intent(NotificationListActivity.this,
				OutfitDetailsActivity.class);
		// Index 0 points into the one-element list built below, not into the notification list.
		intent.putExtra("position", 0);
		ArrayList<MODOutfit> outfits = new ArrayList<MODOutfit>();
		MODOutfit outfit = mAdapter.notifications.get(position)
				.getNotification_action_outfit();
		outfits.add(outfit);
		intent.putExtra("updated-outfits", outfits);
		startActivity(intent);
	}

	public void fetchNotifications(int _offset) {

		NotificationListLoader loader = new NotificationListLoader();
		loader.listener = listener;
		offset = Integer.toString(_offset);
		// The page size of 12 must match the multiple checked in the scroll listener, or paging
		// stops after the first page.
		String count = Integer.toString(12);

		loader.execute(offset, count);

		// The progress bar appears only for a load into an empty list that is not a swipe refresh;
		// page loads and refreshes hide it.
		if (totalItemCount == 0 && !isRefreshing) {
			notificationPBar.setVisibility(View.VISIBLE);
		} else {
			notificationPBar.setVisibility(View.GONE);
		}

	}

	/**
	 * A single listener serves every request, so it relies on the offset field to know which
	 * request it is answering.
	 */
	NotificationListLoader.NotificationListLoaderListener listener = new NotificationListLoader.NotificationListLoaderListener() {

		@Override
		public void notificationsLoaded(List<MODNotification> _notifications) {
			notificationPBar.setVisibility(View.GONE);
			if (swipeLayout.isRefreshing()) {
				// Old rows are cleared only when the refresh returned data, so a failed refresh
				// keeps the current list; the spinner stops in either case.
				if (_notifications != null)
					mAdapter.notifications.clear();
				swipeLayout.setRefreshing(false);
				isRefreshing = false;

			}

			if (_notifications == null) {
				// A null result changes no rows and only re-enables paging.
				mIsLoading = false;
				if (mAdapter.notifications.size() > 0) {

				}
			} else if (_notifications.size() <= 0) {
				// The empty-list message appears only when the adapter holds no rows at all.
				if (mAdapter.notifications.size() <= 0) {

					infoMsg.setVisibility(View.VISIBLE);
				}
			} else {

				infoMsg.setVisibility(View.GONE);

				// Offset "0" comes from the initial load, a refresh or a broadcast, and swaps in a
				// new list object. Pending read callbacks for earlier rows then fail their
				// contains check.
				if ("0".equals(offset)) {
					mAdapter.notifications = new ArrayList<MODNotification>();
					addItemsToList(_notifications);
					mAdapter.notifyDataSetChanged();
					mIsLoading = false;
				} else {
					addItemsToList(_notifications);
					mAdapter.notifyDataSetChanged();
					mIsLoading = false;
				}
			}
		}
	};

	private void addItemsToList(List<MODNotification> _list) {
		// Rows are appended in the order the loader returned them.
		for (MODNotification item : _list) {
			mAdapter.notifications.add(item);
		}
	}

	/**
	 * @return the mImageFetcher
	 */
	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Undoes the early-exit flag that onPause sets, so image loading resumes.
		mImageFetcher.setExitTasksEarly(false);

		// register messagereciever
		registerReceiver(mMessageReceiver, new IntentFilter("NOTIFICATION"));
	}

	/**
	 * Any matching broadcast reloads page zero, which replaces the whole list.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			fetchNotifications(0);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Image work is unpaused and told to exit early, and the cache is flushed before the
		// activity leaves the foreground.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();

		// unregister messagereceiver
		unregisterReceiver(mMessageReceiver);
	}

	@Override
	public void onDestroy() {
		// The image cache is closed before the superclass tears down the activity.
		mImageFetcher.closeCache();
		System.gc();
		super.onDestroy();
	}
}
