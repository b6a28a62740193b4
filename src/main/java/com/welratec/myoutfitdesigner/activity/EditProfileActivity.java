/*
 * Edits a customer's first name, last name and the push and email notification switches. The
 * starting values come from intent extras and are kept in fields. Every keystroke or toggle
 * compares the form against those values through isEdited, and the save action is visible only
 * while something differs. Saving validates both names, builds a MODEditProfile and runs
 * EdiProfileLoader behind a progress dialog. The loader's callback shows a toast with the outcome,
 * caches the new full name on success and finishes. Leaving with unsaved changes first asks
 * whether to save.
 */
package com.welratec.myoutfitdesigner.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODEditProfile;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.loader.EdiProfileLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;

public class EditProfileActivity extends BaseActivity 
{
	private EditText firstNameText, lastNameText;
	private SwitchCompat pushSelected, emailSelected;
	private MenuItem saveItem;
	private Intent intent;
	private String validationMessage, customerId, firstName, lastName;
	/**
	 * These hold the values the screen opened with; isEdited compares the live form against them.
	 */
	private boolean isPushNotificationOn, isEmailNotificationOn;

	/**
	 * Both listeners only re-evaluate the save action's visibility, once per text change or
	 * toggle.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	showSaveButton();
	    }

	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    public void afterTextChanged(Editable s) {
	    }
	};
	
	private CompoundButton.OnCheckedChangeListener stateChangedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			showSaveButton();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile_activity);

		intent = getIntent();
		initiUI();
		setUpData();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// saveItem is stored so showSaveButton can toggle it later. The listeners are attached
		// only here, after the item exists and after loadInitialValues filled the form in
		// onCreate, so prefilling never reaches showSaveButton while saveItem is still null.
		saveItem = menu.findItem(R.id.action_save);
		saveItem.setVisible(false);
		setSaveMenuVisibility();
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	private void initiUI() 
	{
		getSupportActionBar().setTitle(getResources().getString(R.string.edit_profile));
		firstNameText = (EditText) findViewById(R.id.firstName);
		lastNameText = (EditText) findViewById(R.id.lastName);
		pushSelected = (SwitchCompat)findViewById(R.id.pushSelected);
		emailSelected = (SwitchCompat)findViewById(R.id.emailSelected);
	}
	
	private void setUpData() 
	{
		// Without an intent, the names stay null and the switches stay false; isEdited then treats
		// a null name as changed.
		if (intent != null) 
		{
			customerId = intent.getStringExtra("customer_id");
			firstName = intent.getStringExtra("first_name");
			lastName = intent.getStringExtra("last_name");
			isPushNotificationOn = intent.getBooleanExtra("push_on", false);
			isEmailNotificationOn = intent.getBooleanExtra("email_on", false);
		}
		loadInitialValues();
	}
	
	private void setSaveMenuVisibility() 
	{
		firstNameText.addTextChangedListener(textWatcher);
		lastNameText.addTextChangedListener(textWatcher);
		
		pushSelected.setOnCheckedChangeListener(stateChangedListener);
		emailSelected.setOnCheckedChangeListener(stateChangedListener);
	}
	
	private void showSaveButton() 
	{
		if(isEdited())
			saveItem.setVisible(true);
		else
			saveItem.setVisible(false);
	}
	
	/**
	 * Returns true when validation fails and leaves the matching message in validationMessage. The
	 * first name is checked first, so when both names are blank only the first-name message is
	 * set.
	 */
	private boolean isValidationFails() 
	{
		boolean isValidationFailed = true;
		validationMessage = "";
		
		if(firstNameText.getText().toString() != null && firstNameText.getText().toString().trim().length() != 0)
		{
			if(lastNameText.getText().toString() != null && lastNameText.getText().toString().trim().length() != 0)
				isValidationFailed = false;
			else
				validationMessage = getResources().getString(R.string.lastname_validation);
		}
		else
			validationMessage = getResources().getString(R.string.firstname_validation);
		return isValidationFailed;
	}
	
	private void updateProfile()
	{
		MODEditProfile modEditProfile = new MODEditProfile();
		
		modEditProfile.setCustomer_id(customerId);
		// A name is put on the bean only when it differs from the original; both notification
		// flags are always sent, as 1 or 0.
		if(firstName == null || !firstName.equals(firstNameText.getText().toString().trim()))
			modEditProfile.setFirst_name(firstNameText.getText().toString().trim());
		if(lastName == null || !lastName.equals(lastNameText.getText().toString().trim()))
			modEditProfile.setLast_name((lastNameText.getText().toString().trim()));
		if(pushSelected.isChecked())
			modEditProfile.setSend_notifications(1);
		else
			modEditProfile.setSend_notifications(0);
		if(emailSelected.isChecked())
			modEditProfile.setSend_emails(1);
		else
			modEditProfile.setSend_emails(0);
		
		// The dialog is dismissed in the loader callback, which runs after either outcome.
		final ProgressDialog dialog = ProgressDialog.show(EditProfileActivity.this, null, getResources().getString(R.string.saving));
		EdiProfileLoader edtProfileLoader = new EdiProfileLoader()
		{
			@Override
			public void profileEdited(MODStatus modStatus) 
			{
				if(modStatus != null && modStatus.isStatus())
				{
					Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.profile_updated), Toast.LENGTH_LONG).show();
					// The cached name joins the trimmed fields with a space; "Ann" and "Lee"
					// become "Ann Lee".
					PreferenceCacher.getInstance().setCustomerName(firstNameText.getText().toString().trim() + " " + lastNameText.getText().toString().trim());
				}
				else
					Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.profile_update_failed), Toast.LENGTH_LONG).show();
				
				dialog.dismiss();
				// The screen closes after a failed save as well as after a successful one.
				EditProfileActivity.this.finish();
			}
		};
		edtProfileLoader.execute(modEditProfile);
	}
	
	/**
	 * Returns true when an original name is null, when a trimmed field differs from its original,
	 * or when a switch differs from its starting state. Original "Ann" with field "Ann " counts as
	 * unchanged because of the trim.
	 */
	private boolean isEdited() 
	{
		return (firstName == null || !firstName.equals(firstNameText.getText().toString().trim())
				|| lastName == null || !lastName.equals(lastNameText.getText().toString().trim()))
				|| isPushNotificationOn != pushSelected.isChecked()
				|| isEmailNotificationOn != emailSelected.isChecked();
	}
	
	private void showConfirmationAlert() 
	{
		// Yes runs the normal save path, which still validates and may only show a warning; No
		// discards the changes and finishes.
		final AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this).create();
		alertDialog.setMessage(getResources().getString(R.string.back_confirmation));
		alertDialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	onSaveButtonClicked();
		    }
		});
		alertDialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	finish();
		    }
		});
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.show();
	}
	
	private void loadInitialValues()
	{
		firstNameText.setText(firstName);
		// Puts the cursor at the end of the prefilled text, or at 0 when there is no name.
		firstNameText.setSelection(firstName != null ? firstName.length(): 0);
		lastNameText.setText(lastName);
		lastNameText.setSelection(lastNameText != null ? lastNameText.getText().length(): 0);
		
		if(isPushNotificationOn)
			pushSelected.setChecked(true);
		else
			pushSelected.setChecked(false);
		
		if(isEmailNotificationOn)
			emailSelected.setChecked(true);
		else
			emailSelected.setChecked(false);
	}
	
	private void onSaveButtonClicked()
	{
		if(isValidationFails()) 
		{
			MODUtils.showAlertDialog(EditProfileActivity.this, validationMessage, getResources().getString(R.string.warning), R.drawable.ic_launcher);
		} 
		else
		{
			updateProfile();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			// Up navigation follows the same unsaved-changes rule as onBackPressed.
			case android.R.id.home : 
				if(isEdited())
					showConfirmationAlert();
				else
					finish();
				break;
			case R.id.action_save : 
				onSaveButtonClicked();
				break;
			default : 
				onSaveButtonClicked();
				break;
		}
		// Returns true for every item, so the menu event is always consumed here.
		return true;
	}

	@Override
	public void onBackPressed() 
	{
		if(isEdited())
			showConfirmationAlert();
		else
			super.onBackPressed();
	}
}
