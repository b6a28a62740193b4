/*
 * Backs a list of friends, each row showing a name, outfit and follower counts and a profile
 * picture. A more icon toggles a hidden row of options for profile, messages and follow; each
 * option logs a tracking event, then opens the public profile, opens the message listing, or
 * follows the user. Following fires a background loader and updates the row and follower count at
 * once, recording the id in followedIds so getView draws the row as followed again after
 * recycling.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.MessageListingActivity;
import com.welratec.myoutfitdesigner.activity.PublicProfileActivity;
import com.welratec.myoutfitdesigner.bean.MODFBFriends;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.FollowUserLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;

public class FBFriendsListAdapter extends BaseAdapter{
	
	private Context mContext = null;
	private ImageFetcher mImageFetcher;
	/**
	 * Public and filled from outside; getView indexes it by position, and followUser rewrites an
	 * entry's follower count in place.
	 */
	public ArrayList<MODFBFriends> modUsers = new ArrayList<MODFBFriends>();
	/**
	 * User ids followed from this list, so a recycled row shows the follow state of its own user.
	 */
	private ArrayList<String> followedIds = new ArrayList<String>();
	/**
	 * Used only to scroll a row into view when its options open.
	 */
	private ListView listView;
	
	public FBFriendsListAdapter(Context context, ImageFetcher imageFetcher, ListView listView){
		mContext = context;
		mImageFetcher = imageFetcher;
		this.listView = listView;
	}
	
	public int getCount() {
		return modUsers.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates or recycles the row with a holder in its tag, then rebinds every per-user field,
	 * including the follow state, since a recycled row still shows the last user bound to it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView == null) {
			
			convertView = View.inflate(mContext, R.layout.people_i_know_list_item, null);
			
			holder = new ViewHolder();
			holder.profileImage = (ImageView) convertView.findViewById(R.id.profilePic);
			holder.moreIcon = (ImageView) convertView.findViewById(R.id.moreIcon);
			holder.profileLayout = (LinearLayout) convertView.findViewById(R.id.profileLayout);
			holder.moreOptionLayout = (LinearLayout) convertView.findViewById(R.id.optionsLayout);
			holder.profileOptionLayout = (LinearLayout) convertView.findViewById(R.id.profileLL);
			holder.messageOptionLayout = (LinearLayout) convertView.findViewById(R.id.messageLL);
			holder.followOptionLayout = (LinearLayout) convertView.findViewById(R.id.followLL);
			holder.follow = (TextView) convertView.findViewById(R.id.follow);
			holder.profileName = (TextView) convertView.findViewById(R.id.name);
			holder.profileImage.setLayoutParams(new LinearLayout.LayoutParams(Utilities.getInstance().getScreenWidth(mContext)/7, Utilities.getInstance().getScreenWidth(mContext)/7));
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.profileIcon = (ImageView) convertView.findViewById(R.id.profileIcon);
			holder.messageIcon = (ImageView) convertView.findViewById(R.id.messageIcon);
			holder.followIcon = (ImageView) convertView.findViewById(R.id.followIcon);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final MODFBFriends user = modUsers.get(position);
		
		if(user != null){
			
			holder.profileName.setText(user.getName());
			// Builds one line from the outfit count, the outfits label, two spaces, the follower
			// count and the followers label.
			holder.count.setText(user.getOutfits() + " " + mContext.getResources().getString(R.string.outifts) + "  " + user.getFollowers() + " " + mContext.getResources().getString(R.string.followers));
			mImageFetcher.loadImage(user.getProfilePicUrl(), holder.profileImage);
			convertView.setOnTouchListener(Utilities.getInstance().getItemTouchEffect());
			// Follow state comes from followedIds, not the bean, so only users followed through
			// this adapter show as Following; all others show the follow icon and an enabled
			// Follow option.
			boolean followed = followedIds.contains(user.getUser_id());
			holder.followIcon.setVisibility(followed ? View.GONE : View.VISIBLE);
			holder.follow.setText(followed ? R.string.following : R.string.follow);
			holder.followOptionLayout.setEnabled(!followed);
			settingClickHandlers(holder, user, position);
		}
		
		return convertView;
	}
	
	/**
	 * Listeners are set again on every bind, so the closures always hold the user, position and
	 * holder of the row as currently bound.
	 */
	private void settingClickHandlers(final ViewHolder holder, final MODFBFriends user, final int position) {
		
		holder.profileImage.setEnabled(false);
		
		holder.profileOptionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Utilities.getInstance().trackPeopleIKnow("People I Know", user.getUser_id(), "Profile Clicked");
				goToProfile(user.getUser_id(), user.getName(), user.getProfilePicUrl());
			}
		});
		
		holder.messageOptionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Utilities.getInstance().trackPeopleIKnow("People I Know", user.getUser_id(), "Message Clicked");
				goToMessages(user);
			}
		});
		
		holder.followOptionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Utilities.getInstance().trackPeopleIKnow("People I Know", user.getUser_id(), "Follow Clicked");
				followUser(user, position, holder);
			}
		});
		
		holder.moreIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Toggle the options row and scroll to the item when it opens
				switch (holder.moreOptionLayout.getVisibility()) {
				case View.VISIBLE:
					holder.moreOptionLayout.setVisibility(View.GONE);
					break;
					
				case View.INVISIBLE:				
					
				case View.GONE:		
					holder.moreOptionLayout.setVisibility(View.VISIBLE);
					listView.setSelection(position);
					break;

				default:
					break;
				}
				
				Utilities.getInstance().trackPeopleIKnow("People I Know", user.getUser_id(), "More Clicked");
			}
		});
	}
	
	/**
	 * Passes the user id, name and picture URL under keys that contain spaces, which any reader of
	 * these extras has to match exactly.
	 */
	private void goToProfile(String followerId, String followerName, String profileUrl) {
		
		Intent i = new Intent(mContext, PublicProfileActivity.class);
		i.putExtra("Profile Name", followerName);
		i.putExtra("Profile Id", followerId);
		i.putExtra("Profile Picture", profileUrl);
		mContext.startActivity(i);
	}
	
	/**
	 * Passes user.getId() as the recipient, while the profile and follow paths use getUser_id().
	 */
	private void goToMessages(MODFBFriends user) {
		
		Intent i = new Intent(mContext, MessageListingActivity.class);
		i.putExtra("to_customer_id", user.getId());
		i.putExtra("to_customer_name", user.getName());
		i.putExtra("to_customer_image", user.getProfilePicUrl());
		mContext.startActivity(i);		
	}
	
	/**
	 * Sends the user id and the lowercased Follow label as the loader's arguments; the success
	 * listener only logs a follow-click tracking event stamped with the current time, and a failed
	 * status changes nothing already shown.
	 */
	private void followUser(final MODFBFriends user, final int position, final ViewHolder holder) {
		
		FollowUserLoader loader = new FollowUserLoader();
		
		loader.listener = new FollowUserLoader.FollowUserLoaderListener() {
			
			@Override
			public void userFollowed(MODStatus status, String action) {
				
				if (status != null && status.isStatus()) {
					MODUtils.getInstance().trackFollowClick("Followers Listing", user.getId(), PreferenceCacher.getInstance().getCustomerId(),
							MODUtils.getInstance().getCurrentTime(), true);
				}
			}

		};
		loader.execute(new String[] { user.getUser_id(), mContext.getResources().getString(R.string.follow).toLowerCase() });
		Toast.makeText(mContext, mContext.getResources().getString(R.string.started_following) + " " + user.getName(), Toast.LENGTH_SHORT).show();
		
		// Recorded before notifyDataSetChanged so the rebind in getView keeps this row shown as
		// Following.
		followedIds.add(user.getUser_id());
		// The UI is updated optimistically, before the server answers
		holder.followIcon.setVisibility(View.GONE);
		holder.follow.setText(mContext.getString(R.string.following));
		holder.followOptionLayout.setEnabled(false);		
		
		// Parses the follower string, adds one and stores it back as a string, e.g. "41" becomes
		// "42"; the redraw below then shows the new count.
		modUsers.get(position).setFollowers(Integer.toString(Integer.parseInt(user.getFollowers())+1));
		
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps a row's child views in its tag so text, visibility and listeners can be rebound
	 * without new lookups.
	 */
	public class ViewHolder {		
		ImageView profileImage;
		ImageView moreIcon;
		ImageView messageIcon;
		ImageView followIcon;
		ImageView profileIcon;
		LinearLayout profileLayout;
		LinearLayout moreOptionLayout;
		LinearLayout profileOptionLayout;
		LinearLayout messageOptionLayout;
		LinearLayout followOptionLayout;
		TextView follow;
		TextView profileName;
		TextView count;		
	}
}
