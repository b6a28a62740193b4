/*
 * Shows the followers or the following list of a profile, chosen by the "category" extra, fetched
 * in pages of 12 through FollowersListLoader or FollowingListLoader. Both listeners append results
 * to the adapter's followersList and clear mIsLoading. The scroll listener requests the next page
 * when the last row of a page of 12 is visible. The empty-list message depends on whether the
 * profile is the signed-in customer's own. The image fetcher follows the activity lifecycle, and
 * finish returns the adapter's followCount.
 */
package com.welratec.myoutfitdesigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.adapter.FollowersListAdapter;
import com.welratec.myoutfitdesigner.bean.MODUser;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.FollowersListLoader;
import com.welratec.myoutfitdesigner.loader.FollowingListLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.List;

public class FollowersListActivity extends BaseActivity
{

	private Intent intent;
	public String profileId, category;
	private FollowersListAdapter mAdapter;
	private ImageFetcher mImageFetcher;
	private ListView followersList;
	private ProgressBar followersPBar;
	public TextView infoMsg;
	/**
	 * This is the row count from the last onScroll; 0 means nothing has been listed yet, which
	 * makes the fetch methods show the progress bar.
	 */
	public int totalItemCount = 0;
	/**
	 * Prevents overlapping page requests; it is set before a scroll-driven fetch and cleared when
	 * a non-empty page or a null result arrives.
	 */
	public boolean mIsLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followers_list_activity);

		intent = getIntent();

		if(intent != null)
		{
			category = intent.getStringExtra("category");
			// The extra key "Profile Id" contains a space, so callers must use exactly that key.
			profileId = intent.getStringExtra("Profile Id");
			initiUI();

			if("followers".equals(category))
			{
				getSupportActionBar().setTitle(getResources().getString(R.string.followers));
				// The message text is set up front but becomes visible only when the first page
				// comes back empty.
				if(PreferenceCacher.getInstance().getCustomerId().equals(profileId))
					infoMsg.setText(getResources().getString(R.string.no_followers_my_profile));
				else
					infoMsg.setText(getResources().getString(R.string.no_followers_user));
				fetchFollowers(0);
			}
			else if("following".equals(category))
			{
				getSupportActionBar().setTitle(getResources().getString(R.string.following));
				if(PreferenceCacher.getInstance().getCustomerId().equals(profileId))
					infoMsg.setText(getResources().getString(R.string.no_following_my_profile));
				else
					infoMsg.setText(getResources().getString(R.string.no_following_user));
				fetchFollowing(0);
			}
		}
	}

	private void initiUI() 
	{
		mImageFetcher = Utilities.getInstance().getImageCacheDetails(FollowersListActivity.this, Utilities.getInstance().getScreenWidth(FollowersListActivity.this));
		followersList = (ListView)findViewById(R.id.followers);
		followersPBar = (ProgressBar)findViewById(R.id.followersListPBar);
		infoMsg = (TextView)findViewById(R.id.infoMsg);
		mAdapter = new FollowersListAdapter(FollowersListActivity.this, mImageFetcher, category);
		followersList.setAdapter(mAdapter);

		followersList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
			}
		});

		followersList.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int _totalItemCount) 
			{
				totalItemCount = _totalItemCount;
				// Fetch the next page once the end of a full page of 12 items is visible
				if(!mIsLoading && totalItemCount == (firstVisibleItem + visibleItemCount) && totalItemCount > 0 && (totalItemCount%12) == 0)
				{
					// With 24 rows and rows 14 to 23 visible, 14 + 10 == 24 and 24 % 12 == 0, so
					// offset 24 is requested. A short last page, such as 30 rows, never matches,
					// so paging stops.
					mIsLoading = true;
					if("followers".equals(category))
						fetchFollowers(totalItemCount);
					else if("following".equals(category))
						fetchFollowing(totalItemCount);
				}
			}
		});
	}

	public void fetchFollowers(int _offset)
	{
		FollowersListLoader followersListLoader = new FollowersListLoader();
		followersListLoader.listener = followersListener;
		String limit = Integer.toString(12);
		// The loader takes its arguments as strings in the order profile id, offset, limit.
		followersListLoader.execute(profileId, Integer.toString(_offset), limit);

		// The progress bar is shown only for the first page; later pages load without it.
		if(totalItemCount == 0)
			followersPBar.setVisibility(View.VISIBLE);
		else
			followersPBar.setVisibility(View.GONE);
	}

	public void fetchFollowing(int _offset)
	{
		FollowingListLoader followingListLoader = new FollowingListLoader();
		followingListLoader.listener = followingListener;
		String limit = Integer.toString(12);
		followingListLoader.execute(profileId, Integer.toString(_offset), limit);

		if(totalItemCount == 0)
			followersPBar.setVisibility(View.VISIBLE);
		else
			followersPBar.setVisibility(View.GONE);
	}

	FollowersListLoader.FollowersListLoaderListener followersListener = new FollowersListLoader.FollowersListLoaderListener()
	{
		@Override
		public void followersListLoaded(List<MODUser> followers) 
		{
			followersPBar.setVisibility(View.GONE);

			// A null list clears the flag so a later scroll can request the same offset again.
			if(followers == null)
			{
				mIsLoading = false;
				if(mAdapter.followersList.size() > 0)
				{

				}
			}
			else if(followers.size() <= 0)
			{
				if(mAdapter.followersList.size() <= 0)
					infoMsg.setVisibility(View.VISIBLE);
			}
			else
			{
				infoMsg.setVisibility(View.GONE);
				addItemsToList(followers);
				mAdapter.notifyDataSetChanged();
				mIsLoading = false;
			}
		}
	};

	FollowingListLoader.FollowingListLoaderListener followingListener = new FollowingListLoader.FollowingListLoaderListener()
	{
		@Override
		public void followingListLoaded(List<MODUser> followers) 
		{
			followersPBar.setVisibility(View.GONE);

			// Same handling as followersListener, so both categories share the adapter's list and
			// the same paging rules.
			if(followers == null)
			{
				mIsLoading = false;
				if(mAdapter.followersList.size() > 0)
				{

				}
			}
			else if(followers.size() <= 0)
			{
				if(mAdapter.followersList.size() <= 0)
					infoMsg.setVisibility(View.VISIBLE);
			}
			else
			{
				infoMsg.setVisibility(View.GONE);
				addItemsToList(followers);
				mAdapter.notifyDataSetChanged();
				mIsLoading = false;
			}
		}
	};

	private void addItemsToList(List<MODUser> followers)
	{
		for(MODUser follower : followers)
		{
			mAdapter.followersList.add(follower);
		}	
	}

	public ImageFetcher getImageFetcher() 
	{
		return mImageFetcher;
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// Lets image loads run again after onPause told them to exit early.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// Unpauses work so queued loads are not left blocked, and stops and flushes the image
		// cache while the activity is not in front.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() 
	{
		mImageFetcher.closeCache();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void finish() 
	{
		// A result is set only once the adapter exists, carrying its followCount back to the
		// caller.
		if(mAdapter != null)
		{
			Intent data = new Intent();
			data.putExtra("follow_count", mAdapter.followCount);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}
}
