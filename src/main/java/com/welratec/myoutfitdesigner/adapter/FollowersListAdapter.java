/*
 * Binds a list of users to rows showing an avatar, a name and outfit and follower counts. A tap
 * opens that user's public profile, and a long press offers profile, follow or unfollow, messages
 * and cancel. Follow and unfollow both end in followUnfollow, which starts a FollowUserLoader
 * request and at once updates the row's user, the followCount tally and, for the viewer's own
 * following list, removes the row. Unfollow asks for confirmation first, and that path casts the
 * context to FollowersListActivity. Analytics are recorded only after the server reports success,
 * labelled by the category given at construction.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.FollowersListActivity;
import com.welratec.myoutfitdesigner.activity.MessageListingActivity;
import com.welratec.myoutfitdesigner.activity.PublicProfileActivity;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.bean.MODUser;
import com.welratec.myoutfitdesigner.dialog.ListOptionsDialog;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.FollowUserLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class FollowersListAdapter extends BaseAdapter {

	private Context mContext;
	private ImageFetcher mImageFetcher;

	/**
	 * Compared against "followers" and "following" in followUnfollow to pick the analytics label;
	 * any other value records nothing.
	 */
	private String category;
	/**
	 * Filled by the host and indexed by row position in getView and followUnfollow; outside
	 * changes need notifyDataSetChanged to show.
	 */
	public List<MODUser> followersList = new ArrayList<MODUser>();

	/**
	 * Net follows made from this list: up one per follow and down one per unfollow, held at zero
	 * as its floor. Nothing in this class reads it.
	 */
	public int followCount;

	public FollowersListAdapter(Context context, ImageFetcher fetcher,
			String type) {
		mContext = context;
		mImageFetcher = fetcher;
		category = type;
	}

	@Override
	public int getCount() {
		return followersList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item, so callers must read followersList by position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Kept in the row's tag so a recycled row reuses its child views without another findViewById.
	 */
	public class ViewHolder {
		ImageView profileImage;
		TextView name;
		TextView outfitCount;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.followers_list_item,
					null);
			holder = new ViewHolder();

			holder.profileImage = (ImageView) convertView
					.findViewById(R.id.profilePic);
			// Square avatar one seventh of the screen width; a 1080 px wide screen gives 1080 / 7
			// = 154 px after integer division.
			holder.profileImage.setLayoutParams(new LinearLayout.LayoutParams(
					Utilities.getInstance().getScreenWidth(mContext) / 7,
					Utilities.getInstance().getScreenWidth(mContext) / 7));

			// The name and counts go into views with the message and time ids of the shared
			// layout.
			holder.name = (TextView) convertView.findViewById(R.id.message);
			holder.outfitCount = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MODUser follower = followersList.get(position);

		if (follower != null) {
			mImageFetcher.loadImage(follower.getProfile_image(), holder.profileImage);

			holder.name.setText(follower.getName());
			// Counts and labels are joined as outfits, one space, label, two spaces, followers,
			// one space, label.
			holder.outfitCount
					.setText(follower.getOutfits() + " " + mContext.getResources().getString(R.string.outifts) + "  " +
							follower.getFollowers() + " " + mContext.getResources().getString(R.string.followers));

			// Listeners are set again on every bind, so a recycled row acts on the user now at
			// this position rather than the one it showed before.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					final List<String> optionList = new ArrayList<String>();
					optionList.add(mContext.getResources().getString(R.string.view_profile));
					// Unfollow is offered only when the user's following_user_id matches the
					// signed-in customer id; a null or other id offers follow.
					if (follower.getFollowing_user_id() != null && follower.getFollowing_user_id().equals(PreferenceCacher.getInstance().getCustomerId())) {
						optionList.add(mContext.getResources().getString(R.string.unfollow));
					} else {
						optionList.add(mContext.getResources().getString(R.string.follow));
					}
					optionList.add(mContext.getResources().getString(R.string.messages));
					optionList.add(mContext.getResources().getString(R.string.cancel));

					// The picked text is matched against the same string resources that built the
					// list, so labels and checks must stay in step; cancel does nothing.
					ListOptionsDialog optionsDialog = new ListOptionsDialog(mContext, optionList) {
						@Override
						public void setClickedValue(String selectedVal, int i) {
							if (selectedVal != null && !"".equals(selectedVal)) {
								if (mContext.getResources().getString(R.string.view_profile).equals(selectedVal)) {
									goToProfile(follower.getId(), follower.getName(), follower.getProfile_image());
								} else if (mContext.getResources().getString(R.string.follow).equals(selectedVal)) {
									followUser(follower, position);
								} else if (mContext.getResources().getString(R.string.unfollow).equals(selectedVal)) {
									unFollowUser(follower, position);
								} else if (mContext.getResources().getString(R.string.messages).equals(selectedVal)) {
									goToMessages(follower);
								} else if (mContext.getResources().getString(R.string.cancel).equals(selectedVal)) {

								}
							}						
						}
					};
					// dont show option dialog, if it belongs to the same user
					if (PreferenceCacher.getInstance().getCustomerId() == null || !PreferenceCacher.getInstance().getCustomerId().equals(follower.getId())) {
						// The viewer's own row gets no menu, but the long press is still consumed.
						optionsDialog.show();
					}
					// Consumed, so lifting the finger does not also open the profile.
					return true;
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// dont open the profile, if it belongs to the same user
					if (PreferenceCacher.getInstance().getCustomerId() == null || !PreferenceCacher.getInstance().getCustomerId().equals(follower.getId())) {
						goToProfile(follower.getId(), follower.getName(), follower.getProfile_image());
					}
				}
			});
		}
		return convertView;
	}

	private void goToProfile(String profileId, String profileName, String profileImage) {
		Intent mainIntent = new Intent(mContext, PublicProfileActivity.class);
		mainIntent.putExtra("Profile Name", profileName);
		mainIntent.putExtra("Profile Id", profileId);
		mainIntent.putExtra("Profile Picture", profileImage);
		mContext.startActivity(mainIntent);
	}

	private void followUser(MODUser user, int pos) {
		// Follow runs at once, while unfollow goes through a confirmation dialog first.
		followUnfollow(user, pos, true); 
	}

	private void unFollowUser(MODUser user, int pos) {
		showUnFollowConfirmation(user, pos);
	}

	/**
	 * Uses the same extra keys as the inbox for opening a conversation.
	 */
	private void goToMessages(MODUser user) {
		Intent mainIntent = new Intent(mContext, MessageListingActivity.class);
		mainIntent.putExtra("to_customer_id", user.getId());
		mainIntent.putExtra("to_customer_name", user.getName());
		mainIntent.putExtra("to_customer_image", user.getProfile_image());
		mContext.startActivity(mainIntent);
	}

	private void followUnfollow(final MODUser user, final int position,
			final boolean follow) {
		// The row is updated before this request finishes; the callback only records analytics,
		// and only on a successful status.
		FollowUserLoader loader = new FollowUserLoader();
		loader.listener = new FollowUserLoader.FollowUserLoaderListener() {

			@Override
			public void userFollowed(MODStatus status, String type) {
				if (status != null && status.isStatus()) {
					if ("followers".equals(category)) {
						MODUtils.getInstance().trackFollowClick("Followers Listing",user.getId() , 
								PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime(),follow);
					}else if ("following".equals(category)) {
						MODUtils.getInstance().trackFollowClick("Following Listing",user.getId() ,
								PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime(),follow);
					}
				}
			}
		};
		// Followers is held as a string; parseInt throws NumberFormatException for null or
		// non-numeric text.
		int followerCount = Integer.parseInt(followersList.get(position).getFollowers());
		if (follow) {
			// The action sent to the loader is the lowercased follow label.
			loader.execute(user.getId(),mContext.getResources().getString(R.string.follow).toLowerCase());
			Toast.makeText(mContext, mContext.getResources().getString(R.string.started_following)+" " + user.getName(),
					Toast.LENGTH_SHORT).show();
			// Setting the viewer's id here makes the next long press on this row offer unfollow.
			followersList.get(position).setFollowing_user_id(PreferenceCacher.getInstance().getCustomerId());
			// For example a count of "30" becomes "31".
			followersList.get(position).setFollowers(Integer.toString(followerCount + 1));
			followCount++;
		} else {
			loader.execute(user.getId(),mContext.getResources().getString(R.string.unfollow).toLowerCase());
			Toast.makeText(mContext, mContext.getResources().getString(R.string.stopped_following) + " " +user.getName(),
					Toast.LENGTH_SHORT).show();
			followersList.get(position).setFollowing_user_id(null);
			// Both counters are held at zero, so unfollowing a row with "0" followers leaves "0".
			if (followCount > 0)
				followCount--;
			else
				followCount = 0;

			if (followerCount > 0) {
				followerCount--;
			} else
				followerCount = 0;
			followersList.get(position).setFollowers(Integer.toString(followerCount));

			// When the screen lists the following of the signed-in customer, an unfollowed user
			// leaves the list and infoMsg shows once the list is empty.
			if("following".equals(((FollowersListActivity)mContext).category) && 
					PreferenceCacher.getInstance().getCustomerId().equals(((FollowersListActivity)mContext).profileId)){				
				followersList.remove(position);
				if(followersList.size()>0){
					((FollowersListActivity)mContext).infoMsg.setVisibility(View.GONE);
				}else{
					((FollowersListActivity)mContext).infoMsg.setVisibility(View.VISIBLE);
				}
			}
		}   	
		// Redraws rows with the new counts and follow state, or without the removed row.
		notifyDataSetChanged();		
	}

	private void showUnFollowConfirmation(final MODUser user, final int position) {

		// Yes runs the unfollow; No just closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();

		alertDialog.setMessage(mContext.getResources().getString(
				R.string.unfollow_confirmation)+ " " + user.getName() + " ?");				
		alertDialog.setButton(mContext.getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						followUnfollow(user, position, false);
					}
				});

		alertDialog.setButton2(mContext.getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.setIcon(R.drawable.ic_launcher);

		alertDialog.show();
	}	

}
