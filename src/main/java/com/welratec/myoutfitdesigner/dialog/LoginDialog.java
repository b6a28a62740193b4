/*
 * Collects an email and password, signs in through UserLoginLoader, and leaves the Facebook route
 * and the reaction to a successful login to subclasses through the two abstract methods. onCreate
 * inflates the layout, binds the fields, sets their input types, hints and watchers, then wires
 * three triggers: Enter or Done on the password field, the login button and the Facebook button.
 * Each trigger first checks connectivity and shows a no-internet alert instead when offline.
 */
package com.welratec.myoutfitdesigner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.loader.UserLoginLoader;
import com.welratec.myoutfitdesigner.util.Utilities;
import com.welratec.myoutfitdesigner.view.EditTextWithValidation;

public abstract class LoginDialog extends Dialog {

	private EditTextWithValidation userNameTxt;
	private EditTextWithValidation passwordTxt;
	private Button logInButton;
	private Button modFBLoginButton;
	private Context context;

	public LoginDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		initUI();
		setEditTextFeatures();
		setClickHandlers();
	}

	private void initUI() {
		userNameTxt = (EditTextWithValidation) findViewById(R.id.userNameTxt);
		passwordTxt = (EditTextWithValidation) findViewById(R.id.passwordTxt);
		logInButton = (Button) findViewById(R.id.logInButton);
		modFBLoginButton = (Button) findViewById(R.id.FBButton);
	}

	private void setEditTextFeatures() {
		userNameTxt.setEditTextFeatures(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS, context
				.getResources().getString(R.string.Email));
		passwordTxt.setEditTextFeatures(InputType.TYPE_TEXT_VARIATION_PASSWORD,
				context.getResources().getString(R.string.password));
		Utilities.getInstance().setTextWatcher(userNameTxt);
		Utilities.getInstance().setTextWatcher(passwordTxt);
	}

	private void setClickHandlers() {
		passwordTxt.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// The event can be null when the action comes from the soft keyboard, so it is
				// checked before its key code is read; Done is matched by actionId alone.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					if (MODUtils.getInstance().isOnline(context)) {
						loginBtnClicked();
					} else {
						Utilities.getInstance().showNoInternetAlert(context);
					}
					// Returning true consumes the Enter or Done action so no default handling
					// follows; other actions return false.
					handled = true;
				}
				return handled;
			}
		});
		logInButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MODUtils.getInstance().isOnline(context)) {
					loginBtnClicked();
				} else {
					Utilities.getInstance().showNoInternetAlert(context);
				}
			}
		});
		modFBLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MODUtils.getInstance().isOnline(context)) {
					facebookLogin();
					// The dialog closes right after facebookLogin returns, without waiting for any
					// result.
					dismiss();
				} else {
					Utilities.getInstance().showNoInternetAlert(context);
				}
			}
		});
	}

	private void loginBtnClicked() {
		if (isAllFieldsEntered(userNameTxt.getText(), passwordTxt.getText())) {
			// Disabled so repeated taps don't start parallel logins; the callback re-enables it on
			// every outcome.
			logInButton.setEnabled(false);
			loginToMOD();
		} else {
			// Both fields go to showEmptyField, even when only one of them is blank.
			Utilities.getInstance().showEmptyField(userNameTxt);
			Utilities.getInstance().showEmptyField(passwordTxt);
		}
	}

	private boolean isAllFieldsEntered(String userName, String password) {
		// Only an exact empty string fails; whitespace such as " " counts as entered.
		if (("").equals(userName) || ("").equals(password)) {
			return false;
		} else {
			return true;
		}
	}

	private void loginToMOD() {
		UserLoginLoader loader = new UserLoginLoader(context);
		loader.listener = new UserLoginLoader.UserLoginLoaderListener() {

			@Override
			public void userLoginLoadingFinished(MODRegistration registration) {
				logInButton.setEnabled(true);
				if (registration != null) {
					// A false status shows the server's message and keeps the dialog open; only a
					// true status stores the profile, calls loginSuccess and dismisses.
					if (registration.getStatus()) {
						Utilities.getInstance().setInitialProfileData(
								registration, context);
						loginSuccess();
						dismiss();
					} else {
						Toast.makeText(context, registration.getMsg(),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, "Server Not Responding",
							Toast.LENGTH_LONG).show();
				}
			}
		};
		// The email is lowercased before sending, while the password is sent unchanged.
		loader.execute(userNameTxt.getText().toLowerCase(),
				passwordTxt.getText(), "MOD");
	}

	public abstract void facebookLogin();

	public abstract void loginSuccess();
}
