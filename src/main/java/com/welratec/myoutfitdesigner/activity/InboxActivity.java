/*
 * Shows the user's message threads in a list, loaded by an InboxLoader whose listener fills the
 * list that backs the shared InboxAdapter. onCreate clears pending message notifications, builds
 * the views in initiUI and then starts the first load. A swipe-to-refresh starts another load
 * whose result replaces the rows instead of appending to them. The image fetcher made in initiUI
 * is handed to the adapter and follows the activity lifecycle: resumed, flushed on pause, closed
 * on destroy. A successful result for request code 506 updates one thread's last message and moves
 * that thread to the top.
 */
package com.welratec.myoutfitdesigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.adapter.InboxAdapter;
import com.welratec.myoutfitdesigner.bean.MODInbox;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.InboxLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.List;

public class InboxActivity extends BaseActivity{

	private InboxAdapter mAdapter;
	private ImageFetcher mImageFetcher;
	/**
	 * isRefreshing tells fetchInbox whether the swipe spinner is already showing progress, so the
	 * separate progress bar can stay hidden.
	 */
	public boolean isRefreshing, mIsLoading = false;
	private SwipeRefreshLayout swipeLayout;
	private ProgressBar inboxPBar;
	private ListView inboxList;
	private TextView infoMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox_activity);
		PreferenceCacher.getInstance().clearMessageNotifications();
		initiUI();
		fetchInbox();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.inbox_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void initiUI() {
		getSupportActionBar().setTitle(getResources().getString(R.string.messages));
		// The fetcher is sized to the screen width and must exist before the adapter is built,
		// because the adapter takes it in its constructor.
		mImageFetcher = Utilities.getInstance().getImageCacheDetails(this, Utilities.getInstance().getScreenWidth(this));
		inboxList = (ListView) findViewById(R.id.inbox);
		inboxPBar = (ProgressBar) findViewById(R.id.inboxPBar);
		infoMsg = (TextView) findViewById(R.id.infoMsg);
		mAdapter = new InboxAdapter(this, mImageFetcher);
		inboxList.setAdapter(mAdapter);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The flag is set before fetchInbox runs so that this load shows only the swipe
				// spinner and not the progress bar.
				isRefreshing = true;
				fetchInbox();
			}
		});
		// sets color of loading icon
		swipeLayout.setColorScheme(R.color.tertiary, R.color.white, R.color.tertiary, R.color.white);
	}

	/**
	 * Each call starts a new loader whose result arrives in listener; the progress bar is shown
	 * only for a load that was not started by a swipe.
	 */
	public void fetchInbox() {
		final InboxLoader loader = new InboxLoader();
		loader.listener = listener;
		loader.execute();
		if (!isRefreshing)
			inboxPBar.setVisibility(View.VISIBLE);
		else
			inboxPBar.setVisibility(View.GONE);
	}

	/**
	 * A null result leaves the rows as they are. An empty result shows the info message only when
	 * the adapter is also empty: a first load returning 0 items shows it, but an empty page after
	 * 20 rows leaves it hidden.
	 */
	InboxLoader.InboxLoaderListener listener = new InboxLoader.InboxLoaderListener() {
		@Override
		public void inboxLoaded(List<MODInbox> inboxList) {
			inboxPBar.setVisibility(View.GONE);
			// A swipe refresh replaces the list: existing rows are cleared before the new page is
			// appended, unless no list came. A plain load only appends.
			if (swipeLayout.isRefreshing()) {
				if (inboxList != null)
					mAdapter.inboxList.clear();
				swipeLayout.setRefreshing(false);
			}
			if (inboxList != null) {
				if (inboxList.size() > 0) {
					infoMsg.setVisibility(View.GONE);
					addItemsToList(inboxList);
					mAdapter.notifyDataSetChanged();
					mIsLoading = false;
				} else {
					if (mAdapter.inboxList.size() <= 0)
						infoMsg.setVisibility(View.VISIBLE);
				}
			} else {
				if (mAdapter.inboxList.size() > 0) {
				}
			}
		}
	};

	/**
	 * Appends in loader order to the adapter's backing list; the caller must then call
	 * notifyDataSetChanged for the rows to redraw.
	 */
	private void addItemsToList(List<MODInbox> inboxes) {
		for (MODInbox item : inboxes) {
			mAdapter.inboxList.add(item);
		}
	}

	public ImageFetcher getImageFetcher() {
		return this.mImageFetcher;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// On pause, background image work is unpaused but told to exit early, and the cache is
		// flushed.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results that carry data are handled; a missing position extra defaults
		// to row 0.
		if (data != null && resultCode == RESULT_OK) {
			switch (requestCode) {
			case 506:
				String lastMessage = data.getStringExtra("message");
				String lastMessageTime = data.getStringExtra("time");
				int inbox_position = data.getIntExtra("inbox_position", 0);
				// The updated conversation is moved to the top, so the most recently active thread
				// is listed first. A list reloaded meanwhile may no longer reach that row.
				MODInbox inbox = inbox_position < mAdapter.inboxList.size() ? mAdapter.inboxList.get(inbox_position) : null;
				if (inbox != null) {
					inbox.setRecent_message(lastMessage);
					inbox.setUpdated_at(lastMessageTime);
					mAdapter.inboxList.remove(inbox);
					mAdapter.inboxList.add(0, inbox);
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_new_message:
			Intent intent = new Intent(this, NewMessageActivity.class);
			startActivity(intent);
			break;
		default:
			super.onOptionsItemSelected(item);
		}

		// Returning true marks every item as handled, even when the superclass is called.
		return true;
	}
}
