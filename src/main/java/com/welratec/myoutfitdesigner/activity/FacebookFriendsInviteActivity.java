/*
 * Hosts one fragment in R.id.llFBConnect, chosen once at creation. The friends list fragment is
 * shown when both a Facebook user id and an access token are cached; otherwise the connect
 * fragment is shown. Nothing is set up, and the title is not set, when there is no intent.
 */
package com.welratec.myoutfitdesigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.fragment.FBConnectFragment;
import com.welratec.myoutfitdesigner.fragment.FBFriendsListFragment;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;

public class FacebookFriendsInviteActivity extends BaseActivity
{

	public TextView infoMsg;
	private Intent intent;
	private FBFriendsListFragment fBFriendsListFragment;
	private FBConnectFragment fBConnectFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb_friends_invite_activity);

		intent = getIntent();

		if(intent != null)
		{
			initiUI();
			getSupportActionBar().setTitle(getResources().getString(R.string.people_i_know));
		}
	}

	private void initiUI() 
	{
		// Both values must be non-null; if either is missing, the connect fragment is used.
		if(null != PreferenceCacher.getInstance().getFacebookUserId() && PreferenceCacher.getInstance().getAccessToken() != null)
		{
			fBFriendsListFragment = new FBFriendsListFragment();
			Bundle bundle = new Bundle();
			fBFriendsListFragment.setArguments(bundle);
			// replace removes whatever fragment the container already holds before adding this
			// one.
			getSupportFragmentManager().beginTransaction().replace(R.id.llFBConnect, fBFriendsListFragment).show(fBFriendsListFragment).commit();
		}
		else
		{
			fBConnectFragment = new FBConnectFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.llFBConnect, fBConnectFragment).show(fBConnectFragment).commit();
		}
	}
}
