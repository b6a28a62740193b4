/*
 * Lets the user switch Facebook and Twitter connect and share options on and off, storing each
 * state in PreferenceCacher. The switches first take their stored state, and only then get
 * listeners. A network's row is shown while it is connected, and the shared container is hidden
 * once both connect switches are off. Turning a connect switch off also clears and unchecks its
 * share switch. Turning Facebook connect on without a stored Facebook user id or access token
 * starts a login through Utilities.ConnectToFB, which on success stores the connect flag and
 * reveals the rows, and otherwise unchecks the switch.
 */
package com.welratec.myoutfitdesigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.fragment.FBConnectFragment;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

public class ShareSettingsActivity extends BaseActivity {

    private SwitchCompat fbConnect, fbShare, twitterConnect, twitterShare;
    private RelativeLayout rlFBLayout, rlTwitterLayout;
    private LinearLayout llShareLayout;
    private Intent intent;
    private FBConnectFragment fBConnectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_settings_activity);

        intent = getIntent();
        // The screen's views are wired and titled only when an intent is present.
        if (intent != null) {

            initiUI();
            getSupportActionBar().setTitle(getResources().getString(R.string.share_settings));

        }

    }

    private void initiUI() {

        fbConnect = (SwitchCompat) findViewById(R.id.fbSelected);
        fbShare = (SwitchCompat) findViewById(R.id.fbShare);
        twitterConnect = (SwitchCompat) findViewById(R.id.twitterSelected);
        twitterShare = (SwitchCompat) findViewById(R.id.twitterShare);
        rlFBLayout = (RelativeLayout) findViewById(R.id.rlFBLayout);
        rlTwitterLayout = (RelativeLayout) findViewById(R.id.rlTwitterLayout);
        llShareLayout = (LinearLayout) findViewById(R.id.llShareLayout);

        fbConnect.setChecked(PreferenceCacher.getInstance().isFBConnectOn());
        // A stored share flag also counts as connected. It reveals the rows and, below, forces the
        // connect switch on. The stored connect flag is not rewritten here, because no listener is
        // attached yet.
        if (PreferenceCacher.getInstance().isFBConnectOn() || PreferenceCacher.getInstance().isFBShareOn()) {
            llShareLayout.setVisibility(View.VISIBLE);

            rlFBLayout.setVisibility(View.VISIBLE);
            fbShare.setChecked(PreferenceCacher.getInstance().isFBShareOn());
            if (PreferenceCacher.getInstance().isFBShareOn()) {
                fbConnect.setChecked(true);
            }
        }
        // The listener is attached after the initial setChecked calls, so restoring state never
        // writes preferences or sends tracking events.
        fbConnect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Without stored credentials, the switch stays checked while the login runs. A
                    // failed login unchecks it, which re-enters this listener's off branch and
                    // clears both Facebook flags.
                    if (PreferenceCacher.getInstance().getFacebookUserId() == null || PreferenceCacher.getInstance().getAccessToken() == null) {
                        signUpWithFacebook();
                    } else {
                        PreferenceCacher.getInstance().setFBConnectOn(true);
                        llShareLayout.setVisibility(View.VISIBLE);
                        rlFBLayout.setVisibility(View.VISIBLE);
                        Utilities.getInstance().trackShareClick(getResources().getString(R.string.share_settings), "ON", "FB Connect Clicked");
                    }
                } else {
                    PreferenceCacher.getInstance().setFBConnectOn(false);
                    PreferenceCacher.getInstance().setFBShareOn(false);
                    rlFBLayout.setVisibility(View.GONE);
                    // The shared container is hidden only when Twitter is also off.
                    if (!twitterConnect.isChecked()) {
                        llShareLayout.setVisibility(View.GONE);
                    }
                    // Unchecking the share switch fires its own listener, which stores share off
                    // again and sends an "OFF" share event on top of this connect event.
                    fbShare.setChecked(false);
                    Utilities.getInstance().trackShareClick(getResources().getString(R.string.share_settings), "OFF", "FB Connect Clicked");
                }
            }
        });

        fbShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceCacher.getInstance().setFBShareOn(true);
                    Utilities.getInstance().trackShareClick(getResources().getString(R.string.share_settings), "ON", "FB Connect Share Clicked");
                } else {
                    PreferenceCacher.getInstance().setFBShareOn(false);
                    Utilities.getInstance().trackShareClick(getResources().getString(R.string.share_settings), "OFF", "FB Connect Share Clicked");
                }
            }
        });

        twitterConnect.setChecked(PreferenceCacher.getInstance().isTwitterConnectOn());
        if (PreferenceCacher.getInstance().isTwitterConnectOn() || PreferenceCacher.getInstance().isTwitterShareOn()) {

            llShareLayout.setVisibility(View.VISIBLE);

            rlTwitterLayout.setVisibility(View.VISIBLE);
            twitterShare.setChecked(PreferenceCacher.getInstance().isTwitterShareOn());
            if (PreferenceCacher.getInstance().isTwitterShareOn()) {
                twitterConnect.setChecked(true);
            }

        }
        twitterConnect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (PreferenceCacher.getInstance().getFacebookUserId() == null || PreferenceCacher.getInstance().getAccessToken() == null) {
                        signUpWithTwitter();
                    } else {
                        // With credentials stored, the connect flag is saved and the Twitter rows
                        // are revealed at once.
                        PreferenceCacher.getInstance().setTwitterConnectOn(true);
                        llShareLayout.setVisibility(View.VISIBLE);
                        rlTwitterLayout.setVisibility(View.VISIBLE);
                    }

                    // Unlike Facebook, the "ON" event is sent on both branches.
                    Utilities.getInstance().trackShareClick(getResources().getString(R.string.share_settings), "ON", "Twitter Connect Clicked");
                } else {
                    PreferenceCacher.getInstance().setTwitterConnectOn(false);
                    PreferenceCacher.getInstance().setTwitterShareOn(false);
                    rlTwitterLayout.setVisibility(View.GONE);
                    if (!fbConnect.isChecked()) {
                        llShareLayout.setVisibility(View.GONE);
                    }
                    // As with Facebook, this cascades into the twitterShare listener, which stores
                    // share off and sends its own "OFF" event.
                    twitterShare.setChecked(false);
                    Utilities.getInstance().trackShareClick(getResources().getString(R.string.share_settings), "OFF", "Twitter Connect Clicked");
                }
            }
        });

        twitterShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceCacher.getInstance().setTwitterShareOn(true);
                    Utilities.getInstance().trackShareClick(getResources().getString(R.string.share_settings), "ON", "Twitter Connect Share Clicked");
                } else {
                    PreferenceCacher.getInstance().setTwitterShareOn(false);
                    Utilities.getInstance().trackShareClick(getResources().getString(R.string.share_settings), "OFF", "Twitter Connect Share Clicked");
                }
            }
        });

    }

    private void signUpWithFacebook() {

        // When offline, only an alert is shown and no login starts.
        if (MODUtils.getInstance().isOnline(ShareSettingsActivity.this)) {

            // The local fbConnect shadows the field, so the callbacks reach the switch as
            // ShareSettingsActivity.this.fbConnect.
            Utilities.ConnectToFB fbConnect = Utilities.getInstance().new ConnectToFB(ShareSettingsActivity.this, getResources().getString(R.string.creating_fb_session)) {

                @Override
                public void connectFinished() {

                    // The login counts as failed when no Facebook user id is stored after it
                    // finishes. The UI work for that case is posted to the UI thread.
                    if (PreferenceCacher.getInstance().getFacebookUserId() == null) {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Unchecking here runs the connect listener's off branch, which
                                // stores connect and share off and hides the Facebook row.
                                ShareSettingsActivity.this.fbConnect.setChecked(false);
                                Toast.makeText(ShareSettingsActivity.this, getResources().getString(R.string.fb_login_failed), Toast.LENGTH_LONG).show();
                            }
                        });

                    } else {
                        PreferenceCacher.getInstance().setFBConnectOn(true);
                        llShareLayout.setVisibility(View.VISIBLE);
                        rlFBLayout.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void connectFailed() {
                    // A failed connection unchecks the switch, with the same cascade through the
                    // connect listener.
                    ShareSettingsActivity.this.fbConnect.setChecked(false);
                }

                @Override
                public void creatingSession() {
                }
            };
            fbConnect.execute(ShareSettingsActivity.this);

        } else {
            Utilities.getInstance().showNoInternetAlert(ShareSettingsActivity.this);
        }

    }

    private void signUpWithTwitter() {

    }
}
