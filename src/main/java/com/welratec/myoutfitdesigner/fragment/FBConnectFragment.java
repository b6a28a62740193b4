/*
 * Shows a single button that starts a Facebook session through Utilities.ConnectToFB when the
 * device is online. The button is disabled while the connect task runs. The task's callbacks
 * either swap in the friends list, once a Facebook user id has been cached, or enable the button
 * again, with a toast when login finished without an id. Without a network connection only the
 * no-internet alert is shown.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;


public class FBConnectFragment extends Fragment {

    private Button modFBLoginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fb_connect_fragment, container, false);
        modFBLoginButton = (Button) rootView.findViewById(R.id.FBButton);
        setingClickHandler();

        return rootView;
    }

    // Here we're setting up our click handler
    private void setingClickHandler() {

        ClickHandler clickHandler = new ClickHandler();
        modFBLoginButton.setOnClickListener(clickHandler);

    }

    // Connects to Facebook and shows the friends list once a user id is known
    private void signUpWithFacebook() {
        // Checked first, so an offline tap leaves the button enabled and only shows the alert.
        if (MODUtils.getInstance().isOnline(getActivity())) {
            Utilities.ConnectToFB fbConnect;
            // ConnectToFB is an inner class of the Utilities singleton, so it is built through
            // that instance, given the activity and the creating_fb_session string.
            fbConnect = Utilities.getInstance().new ConnectToFB(
                    getActivity(),
                    getResources().getString(R.string.creating_fb_session)) {

                @Override
                public void connectFinished() {

                    // As in connectFailed, a fragment already detached updates nothing.
                    if (FBConnectFragment.this.getActivity() == null) {
                        return;
                    }
                    // A finished connect without a cached user id counts as a failed login.
                    if (PreferenceCacher.getInstance().getFacebookUserId() == null) {
                        // Posted to the UI thread because views and toasts can only be changed
                        // there, and the callback may run on another thread.
                        FBConnectFragment.this.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                modFBLoginButton.setEnabled(true);
                                Toast.makeText(FBConnectFragment.this.getActivity(),
                                        FBConnectFragment.this.getResources().getString(R.string.fb_login_failed),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // Replaces whatever sits in R.id.llFBConnect with the friends list; the
                        // button is not enabled again on this path.
                        FBFriendsListFragment fBFriendsListFragment = new FBFriendsListFragment();
                        FBConnectFragment.this.getActivity().getSupportFragmentManager().beginTransaction().
                                replace(R.id.llFBConnect, fBFriendsListFragment).
                                show(fBFriendsListFragment).commit();

                    }
                }

                @Override
                public void connectFailed() {
                    if (FBConnectFragment.this.getActivity() == null) {
                        return;
                    }
                    FBConnectFragment.this.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            modFBLoginButton.setEnabled(true);
                        }
                    });
                }

                @Override
                public void creatingSession() {

                }
            };
            // The callbacks enable the button again where a retry is wanted.
            modFBLoginButton.setEnabled(false);
            fbConnect.execute(getActivity());
        } else {
            Utilities.getInstance().showNoInternetAlert(getActivity());
        }
    }

    private class ClickHandler implements View.OnClickListener {

        public void onClick(View view) {
            // Logs the connect event before connectivity is checked, so offline taps are tracked
            // too.
            if (view == modFBLoginButton) {
                Utilities.getInstance().trackFacebookConnect("Facebook Connect");
                signUpWithFacebook();
            }
        }
    }
}
