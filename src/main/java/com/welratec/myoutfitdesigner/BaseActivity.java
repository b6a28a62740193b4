/*
 * Base for app screens that wires the home button to close the screen and forwards lifecycle calls
 * and activity results to the Facebook helper. It opens and closes Flurry and Kiip sessions in
 * onStart and onStop, and shows Kiip rewards through a headless fragment. onCreate also sets the
 * shared context that MODUtilsPreferenceCacher and the REST calls depend on. It registers a
 * connectivity receiver and a local receiver that sends the user back to LandingActivity when a
 * call reports an invalid token. Both receivers are released in onDestroy.
 */
package com.welratec.myoutfitdesigner;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.flurry.android.FlurryAgent;
import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.myoutfitdesigner.activity.LandingActivity;
import com.pinterest.pinit.PinItButton;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.KiipFragmentCompat;
import me.kiip.sdk.Poptart;

public class BaseActivity extends ActionBarActivity {

	/**
	 * Registered in onCreate and unregistered in onDestroy; the same instance must be kept for
	 * unregisterReceiver to find it.
	 */
	private ConnectivityChangeReceiver connectivityChangeReceiver = new ConnectivityChangeReceiver();
	
	public UiLifecycleHelper uiHelper;
	private KiipFragmentCompat mKiipFragment;
    /**
     * Listens for the "custom-event-name" broadcast that MODUtilsRestServiceCalls.getAnyResponse
     * sends when a reply says "invalid token".
     */
    private TokenErrorReceiver mTokenErrorReceiver = new TokenErrorReceiver();

    public static final String KIIP_TAG = "kiip_fragment_tag";

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		// The back arrow enabled in onCreate arrives as android.R.id.home and simply finishes this
		// activity.
		case android.R.id.home:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedBundle) {
		super.onCreate(savedBundle);
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedBundle);
		// Must run before any MODUtilsPreferenceCacher.getInstance or REST call, since both use
		// this static context. Storing the application context keeps the static field from holding
		// the activity.
		MODUtilsPreferenceCacher.context = getApplicationContext();
		
        getSupportActionBar().setDisplayShowHomeEnabled(false);  // hide icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);   // show back arrow
         
		registerReceiver(connectivityChangeReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		
        PinItButton.setPartnerId("YOUR_PINTEREST_PARTNER_ID");
        PinItButton.setDebugMode(true);

        // Registered with the app-wide local broadcast manager, so every live BaseActivity has its
        // own receiver and a single token error reaches all of them.
        LocalBroadcastManager.getInstance(MODUtilsPreferenceCacher.context).registerReceiver(mTokenErrorReceiver,
                new IntentFilter("custom-event-name"));

		// Use to restore FragmentCompat state during Activity/Fragment
		// recreation
		if (savedBundle != null) {
			// One will exists and reused if restored
			mKiipFragment = (KiipFragmentCompat) getSupportFragmentManager()
					.findFragmentByTag(KIIP_TAG);
		} else {
			// One doesn't exist, create one
			mKiipFragment = new KiipFragmentCompat();
			// Connect to Kiip using Fragment Manager
			getSupportFragmentManager().beginTransaction()
					.add(mKiipFragment, KIIP_TAG).commit();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Initialize FlurryAgent.
		FlurryAgent.onStartSession(BaseActivity.this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogEvents(true);
		
		// Each start opens a Kiip session that is paired with the endSession call in onStop; a
		// reward returned by either call is shown through onPoptart.
		Kiip kiip = Kiip.getInstance();
		kiip.startSession(new Kiip.Callback() {
		      @Override
		      public void onFailed(Kiip manager, Exception exception) { }

		      @Override
		      public void onFinished(Kiip manager, Poptart poptart) {
		        // It is easy to show poptart anytime with Fragment Compact
		        onPoptart(poptart);
		      }
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
        if(mTokenErrorReceiver == null){
            mTokenErrorReceiver = new TokenErrorReceiver();
            LocalBroadcastManager.getInstance(MODUtilsPreferenceCacher.context).registerReceiver(mTokenErrorReceiver,
                    new IntentFilter("custom-event-name"));
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		Kiip kiip = Kiip.getInstance();
		kiip.endSession(new Kiip.Callback() {
		      @Override
		      public void onFailed(Kiip manager, Exception exception) { }

		      @Override
		      public void onFinished(Kiip manager, Poptart poptart) {
		        // It is easy to show poptart anytime with Fragment Compact
		        onPoptart(poptart);
		      }
		});
	}

	@Override
	public void onDestroy() {
		uiHelper.onDestroy();
		// Both receivers are released before super.onDestroy, so no broadcast reaches a destroyed
		// activity.
		unregisterReceiver(connectivityChangeReceiver);
        LocalBroadcastManager.getInstance(MODUtilsPreferenceCacher.context).unregisterReceiver(mTokenErrorReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The Facebook helper gets the result first and reports a failed share dialog as a toast;
		// the active session, if there is one, then receives the same result.
		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
					@Override
					public void onError(FacebookDialog.PendingCall pendingCall,
							Exception error, Bundle data) {
						Toast.makeText(
								BaseActivity.this,
								getResources().getString(
										R.string.fb_sharing_failed),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onComplete(
							FacebookDialog.PendingCall pendingCall, Bundle data) {
					}
				});

		if (Session.getActiveSession() != null)
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
	}
	
	public void onPoptart(Poptart poptart) {
	    // Relies on mKiipFragment having been set in onCreate, either restored by KIIP_TAG or
	    // newly added.
	    mKiipFragment.showPoptart(poptart);
	  }

    public class TokenErrorReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // getRunningTasks(1) returns the topmost task, and its top activity is compared by
            // class name. If LandingActivity is already on top, nothing happens. Otherwise this
            // activity is finished and LandingActivity is started from it.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // The first in the list of RunningTasks is always the foreground task.
            ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);

            if(!"com.welratec.myoutfitdesigner.activity.LandingActivity".equals(foregroundTaskInfo.topActivity.getClassName()))
            {

                Intent openLandingActivity = new Intent(BaseActivity.this, LandingActivity.class);
                finish();
                startActivity(openLandingActivity);
            }
        }
    }
}
