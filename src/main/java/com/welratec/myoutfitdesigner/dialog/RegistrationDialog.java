/*
 * Collects first name, last name, email, password and gender, validates them, and sends them as a
 * registration request. onCreate must find the views in initUI before setEditTextFeatures and
 * setClickHandlers use them. Email and password are checked when they lose focus. A press of the
 * button, or Enter/Done on the password field, checks all four fields through loginBtnClicked and
 * validateFields. If they pass, checkGenderAndRegister requires a chosen gender before
 * registerMODUser starts UserRegistrationLoader. On a successful reply the profile data is stored
 * and the dialog closes. gender and isAllFieldsValidated are the state these steps share.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.bean.MODSignIn;
import com.welratec.myoutfitdesigner.loader.UserRegistrationLoader;
import com.welratec.myoutfitdesigner.util.Utilities;
import com.welratec.myoutfitdesigner.view.EditTextWithValidation;

public class RegistrationDialog extends Dialog {
	private Context context;
	private EditTextWithValidation fNameTxt, lNameTxt, emailTxt, passwordTxt;
	private ImageButton femaleBtn, maleBtn;
	/**
	 * An empty string means no gender has been picked yet. The click handlers set it to "female"
	 * or "male", and that exact value is sent in the request.
	 */
	private String gender = "";
	private Button logInButton;
	/**
	 * validateFields sets this, and checkGenderAndRegister clears it before every registration
	 * attempt.
	 */
	private boolean isAllFieldsValidated;

	public RegistrationDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.registration_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setCanceledOnTouchOutside(true);
        initUI();
        setEditTextFeatures();
        setClickHandlers();
	}
	
	private void initUI() {
		fNameTxt = (EditTextWithValidation) findViewById(R.id.firstNameTxt);
		lNameTxt = (EditTextWithValidation) findViewById(R.id.lastNameTxt);
		emailTxt = (EditTextWithValidation) findViewById(R.id.emailTxt);
		passwordTxt = (EditTextWithValidation) findViewById(R.id.passwordTxt);
		femaleBtn = (ImageButton) findViewById(R.id.femaleButton);
		maleBtn = (ImageButton) findViewById(R.id.maleButton);
		logInButton = (Button) findViewById(R.id.logInButton);
	}

	/**
	 * The field decides which validator runs when focus leaves the text box. A failure shows
	 * popUpString next to the field, and a pass shows the success icon.
	 */
	private void setFocusLostListener(
			final EditTextWithValidation editText, final FIELD field,
			final String popUpString, final int width, int height) {
		editText.focusLostListener = new EditTextWithValidation.FocusLostListener() {
			@Override
			public void onFocusLost() {
				// Starts as true, so any field kind without a rule in the switch counts as valid
				// and gets the success icon.
				boolean check = true;
				switch (field) {
				case EMAIL:
					check = Utilities.getInstance().isValidEmail(
							editText.getText());
					break;
				case PASSWORD:
					check = Utilities.getInstance().isValidPassword(
							editText.getText());
					break;
				default:
					break;
				}
				if (!check)
					Utilities.getInstance().showPopUpText(editText,
							popUpString);
				else
					Utilities.getInstance().showSuccessIcon(editText);
			}
		};
	}

	/**
	 * Field kinds, used only to choose the validation rule in the focus-lost listener.
	 */
	private enum FIELD {
		FNAME, LNAME, USERNAME, EMAIL, PASSWORD;
	}

	/**
	 * Gives each of the four fields an InputType variation and a string resource. Focus-lost
	 * checks go only on email and password, and a text watcher goes on all four.
	 */
	private void setEditTextFeatures() {
		fNameTxt.setEditTextFeatures(InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
				context.getResources().getString(R.string.firstname));
		lNameTxt.setEditTextFeatures(InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
				context.getResources().getString(R.string.lastname));
		emailTxt.setEditTextFeatures(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS,
				context.getResources().getString(
				R.string.Email));
		passwordTxt.setEditTextFeatures(InputType.TYPE_TEXT_VARIATION_PASSWORD,
				context.getResources().getString(R.string.password));

		setFocusLostListener(emailTxt, FIELD.EMAIL, context.getResources()
				.getString(R.string.please_enter_valid_email_id), 280, 50);
		setFocusLostListener(passwordTxt, FIELD.PASSWORD, context
				.getResources().getString(
						R.string.password_validation_msg), 430, 50);
		Utilities.getInstance().setTextWatcher(fNameTxt);
		Utilities.getInstance().setTextWatcher(lNameTxt);
		Utilities.getInstance().setTextWatcher(emailTxt);
		Utilities.getInstance().setTextWatcher(passwordTxt);
	}
	
	private void setClickHandlers() {
		femaleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = "female";
				setGenderButton(gender);
			}
		});
		maleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = "male";
				setGenderButton(gender);
			}
		});
		logInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The connectivity check comes before any validation. When offline, only the
				// no-internet alert is shown and no field is checked.
				if (MODUtils.getInstance().isOnline(context)) {
					logInButton.setFocusable(true);
					loginBtnClicked();
				} else
					Utilities.getInstance().showNoInternetAlert(context);
			}
		});
		// The hardware Enter key and the keyboard's Done action both take the same path as the
		// button, and like it do nothing while a request runs. Returning true marks the event as
		// handled.
		passwordTxt.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId,
		            KeyEvent event) {
		        // event is null when the action comes from the soft keyboard's Done key, so it is
		        // checked before reading its key code. The isEnabled test blocks a second submit
		        // while registerMODUser has the button disabled.
		        if ((((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
		                || (actionId == EditorInfo.IME_ACTION_DONE)) && logInButton.isEnabled()) {
		            if (MODUtils.getInstance().isOnline(context)) {
						loginBtnClicked();
					} else
						Utilities.getInstance().showNoInternetAlert(context);
		            return true;
		        }
		        return false;
		    }
		});
	}

	/**
	 * Checks every field, without stopping at the first failure, so all errors appear at once. An
	 * empty value gets the mandatory-field message before any format check runs. For example,
	 * email "" and an invalid password give the mandatory popup on email and the password rule
	 * popup, the flag ends false, and nothing is sent. A field that passes gets the success icon.
	 */
	private void validateFields(String email, String password,
			String firstNmae, String lastName) {
		isAllFieldsValidated = true;
		if ("".equals(email)) {
			Utilities.getInstance().showPopUpText(emailTxt,
					context.getResources().getString(R.string.field_is_mandatory));
			isAllFieldsValidated = false;
		} else if (!Utilities.getInstance().isValidEmail(email)) {
			Utilities.getInstance().showPopUpText(
					emailTxt,
					context.getResources().getString(
							R.string.please_enter_valid_email_id));
			isAllFieldsValidated = false;
		} else
			Utilities.getInstance().showSuccessIcon(emailTxt);

		if ("".equals(password)) {
			Utilities.getInstance().showPopUpText(passwordTxt,
					context.getResources().getString(R.string.field_is_mandatory));
			isAllFieldsValidated = false;
		} else if (!Utilities.getInstance().isValidPassword(password)) {
			Utilities.getInstance().showPopUpText(
					passwordTxt,
					context.getResources().getString(R.string.password_validation_msg));
			isAllFieldsValidated = false;
		} else
			Utilities.getInstance().showSuccessIcon(passwordTxt);

		if ("".equals(firstNmae)) {
			Utilities.getInstance().showPopUpText(fNameTxt,
					context.getResources().getString(R.string.field_is_mandatory));
			isAllFieldsValidated = false;
		} else
			Utilities.getInstance().showSuccessIcon(fNameTxt);

		if ("".equals(lastName)) {
			Utilities.getInstance().showPopUpText(lNameTxt,
					context.getResources().getString(R.string.field_is_mandatory));
			isAllFieldsValidated = false;
		} else
			Utilities.getInstance().showSuccessIcon(lNameTxt);

		// Registration starts straight from here once every field passes.
		if (isAllFieldsValidated)
			checkGenderAndRegister();
	}

	/**
	 * Any value other than "female", including "", selects the male button. Only the click
	 * handlers call this, with a set value.
	 */
	private void setGenderButton(String gender) {
		if ("female".equals(gender)) {
			femaleBtn.setSelected(true);
			maleBtn.setSelected(false);
		} else {
			femaleBtn.setSelected(false);
			maleBtn.setSelected(true);
		}
	}
	
	/**
	 * Calls showEmptyField on all four fields, then runs the full validation with their current
	 * text.
	 */
	private void loginBtnClicked() {
		if (isAllFieldsValidated)
			checkGenderAndRegister();
		else {
			Utilities.getInstance().showEmptyField(fNameTxt);
			Utilities.getInstance().showEmptyField(lNameTxt);
			Utilities.getInstance().showEmptyField(emailTxt);
			Utilities.getInstance().showEmptyField(passwordTxt);
			validateFields(emailTxt.getText(),
					passwordTxt.getText(), fNameTxt.getText(),
					lNameTxt.getText());
		}
	}

	private void checkGenderAndRegister() {
		// The fields may be edited before the next press, so that press validates them again.
		isAllFieldsValidated = false;
		// Without a gender a centered toast asks for one and no request is made. The fields are
		// then validated again on the next press.
		if ("".equals(gender))
			Utilities.getInstance().showToastInCenter(context,context.getResources().getString(R.string.choose_your_gender), Toast.LENGTH_LONG);
		else
			registerMODUser();

	}

	private void registerMODUser() {
		UserRegistrationLoader loader = new UserRegistrationLoader(context,
				context.getResources().getString(R.string.registration_in_process));
		loader.listener = new UserRegistrationLoader.UserRegistrationLoaderListener() {

			@Override
			public void userRegistrationLoadingFinished(
					MODRegistration registration) {
				// Re-enabled before the result is checked, so the user can try again after any
				// failure.
				logInButton.setEnabled(true);
				if (registration != null) {
					if (registration.getStatus()) {
						// Profile data is saved before dismiss, while the context is still in use.
						Utilities.getInstance().setInitialProfileData(registration,context);
						dismiss();
					} else
						Toast.makeText(context, registration.getMsg(),
								Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(context, "Server Not Responding",
							Toast.LENGTH_LONG).show();
			}
		};
		// Disabling here also stops the Enter/Done path, which checks isEnabled.
		logInButton.setEnabled(false);
		MODSignIn params = new MODSignIn();
		params.setDevice("ANDROID");
		params.setEmail(emailTxt.getText().toLowerCase());
		params.setGender(gender);
		params.setFirstname(fNameTxt.getText());
		params.setLastname(lNameTxt.getText());
		params.setPassword(passwordTxt.getText());
		params.setSource("MOD");
		loader.execute(params);
	}

	
}
