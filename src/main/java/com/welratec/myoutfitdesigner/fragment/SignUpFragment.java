/*
 * Sign-up screen with three routes: a login dialog, a Facebook sign-in followed by registration
 * with the app's server, and an in-app registration dialog. One ClickHandler chooses the route by
 * comparing the tapped view. Each route disables its control while it runs and enables it again on
 * failure or on dismissal. Every successful route ends in goToLauncher, which marks the intro
 * funnel shown, opens LauncherActivity and finishes the host activity. The Facebook route chains
 * two background tasks: ToggleLoginLogout fills the Facebook user in PreferenceCacher, and its
 * callback builds a MODSignIn from that user for UserRegistrationLoader.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.LauncherActivity;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.bean.MODSignIn;
import com.welratec.myoutfitdesigner.dialog.LoginDialog;
import com.welratec.myoutfitdesigner.dialog.RegistrationDialog;
import com.welratec.myoutfitdesigner.loader.UserRegistrationLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

public class SignUpFragment extends Fragment {
	private Button modFBLoginButton;
	private Button modMODLoginButton;
	private TextView loginNowTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.signup_fragment, container,
				false);
		loginNowTxt = (TextView) rootView.findViewById(R.id.loginNowTxt);
		modFBLoginButton = (Button) rootView.findViewById(R.id.FBButton);
		modMODLoginButton = (Button) rootView.findViewById(R.id.MODLoginButton);
		// Listeners can be attached only after the three views are found above.
		setingClickHandler();
		return rootView;
	}

	private void setingClickHandler() {
		ClickHandler clickHandler = new ClickHandler();
		loginNowTxt.setOnClickListener(clickHandler);
		modFBLoginButton.setOnClickListener(clickHandler);
		modMODLoginButton.setOnClickListener(clickHandler);
	}

	private class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == loginNowTxt) {
				// Stays disabled until the dialog is dismissed, whatever the outcome, so a
				// repeated tap cannot open a second dialog.
				loginNowTxt.setEnabled(false);
				LoginDialog loginDialog = new LoginDialog(getActivity(),
						R.style.Login_Alert) {
					@Override
					public void loginSuccess() {
						goToLauncher();
					}

					@Override
					public void facebookLogin() {
						signUpWithFacebook();
					}
				};
				loginDialog.show();
				loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						loginNowTxt.setEnabled(true);

					}
				});
			}
			if (v == modFBLoginButton) {
				signUpWithFacebook();
			}
			if (v == modMODLoginButton) {
				modMODLoginButton.setEnabled(false);
				RegistrationDialog registrationDialog = new RegistrationDialog(
						getActivity(), R.style.Login_Alert);
				registrationDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Success in the registration dialog is detected only by a stored
								// customer id once the dialog is dismissed; without one, the
								// button is enabled again.
								if (PreferenceCacher.getInstance()
										.getCustomerId() != null) {
									goToLauncher();
								} else {
									modMODLoginButton.setEnabled(true);
								}
							}
						});
				registrationDialog.show();
			}
		}
	}

	private void signUpWithFacebook() {
		// When offline, only an alert is shown and the button stays enabled.
		if (MODUtils.getInstance().isOnline(getActivity())) {
			Utilities.ToggleLoginLogout login = Utilities.getInstance()
					.new ToggleLoginLogout(getActivity(), getResources()
							.getString(R.string.creating_fb_session)) {
				@Override
				public void loginLogoutFinished() {
					// As in loginLogoutFailed, a fragment no longer attached updates nothing.
					if (getActivity() == null)
						return;
					// No stored Facebook user id after the task means the login failed, so the
					// button is enabled again and a toast is shown on the UI thread.
					if (PreferenceCacher.getInstance().getFacebookUserId() == null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								modFBLoginButton.setEnabled(true);
								Toast.makeText(
										getActivity(),
										getResources().getString(
												R.string.fb_login_failed),
										Toast.LENGTH_LONG).show();
							}
						});

					} else {
						UserRegistrationLoader loader = new UserRegistrationLoader(
								getActivity(), getResources().getString(
										R.string.logging_to_mod));
						loader.listener = new UserRegistrationLoader.UserRegistrationLoaderListener() {
							@Override
							public void userRegistrationLoadingFinished(
									final MODRegistration registration) {
								// As above, a fragment no longer attached updates nothing.
								if (getActivity() == null)
									return;
								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												// A null registration gives a generic message; a
												// false status shows the server's message; only a
												// true status stores the profile and moves on.
												if (registration != null) {
													if (registration.getStatus()) {
														Utilities.getInstance().setInitialProfileData(registration, getActivity());
														goToLauncher();
													} else {
														modFBLoginButton
																.setEnabled(true);
														Toast.makeText(
																getActivity(),
																registration.getMsg(),
																Toast.LENGTH_LONG)
																.show();
													}
												} else {
													modFBLoginButton
															.setEnabled(true);
													Toast.makeText(
															getActivity(),
															"Server Not Responding",
															Toast.LENGTH_LONG)
															.show();
												}

											}
										});
							}
						};
						// The request is built entirely from the cached Facebook user, tagged with
						// device "ANDROID" and source "FACEBOOK".
						MODSignIn params = new MODSignIn();
						params.setDevice("ANDROID");
						params.setEmail(PreferenceCacher.getInstance()
								.getFacebookUser().getEmail());
						params.setGender(PreferenceCacher.getInstance()
								.getFacebookUser().getGender());
						params.setFirstname(PreferenceCacher.getInstance()
								.getFacebookUser().getFirstName());
						params.setLastname(PreferenceCacher.getInstance()
								.getFacebookUser().getLastName());
						params.setSource("FACEBOOK");
						params.setLocale(PreferenceCacher.getInstance()
								.getFacebookUser().getLocale());
						params.setFb_id(PreferenceCacher.getInstance()
								.getFacebookUserId());
						params.setLink(PreferenceCacher.getInstance()
								.getFacebookUser().getLink());
						loader.execute(new MODSignIn[]{params});
					}
				}

				@Override
				public void creatingSession() {
				}

				@Override
				public void loginLogoutFailed() {
					// A failure that arrives after detaching is ignored, because there is no
					// activity to post to.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								modFBLoginButton.setEnabled(true);
							}
						});
					}
				}
			};
			// The callbacks enable the button again where a retry is wanted.
			modFBLoginButton.setEnabled(false);
			login.execute(new Context[]{getActivity()});
		} else {
			Utilities.getInstance().showNoInternetAlert(getActivity());
		}
	}

	/**
	 * Needs an attached activity for both the intent and finish.
	 */
	private void goToLauncher() {
		PreferenceCacher.getInstance().setIntroFunnelShown();
		Intent intent = new Intent(getActivity(), LauncherActivity.class);
		startActivity(intent);
		getActivity().finish();
	}

}
