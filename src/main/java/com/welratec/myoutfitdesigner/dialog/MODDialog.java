/*
 * Prompts for a single line of text under a title, with a hint and an optional starting value. OK
 * is enabled only while the trimmed text is non-empty; tapping it passes the untrimmed text to the
 * public listener and dismisses the dialog.
 */
package com.welratec.myoutfitdesigner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.view.TextView;

public class MODDialog extends Dialog {

	private String title;
	private String hint;
	private TextView txt;
	private Button okButton;
	/**
	 * Must be assigned before OK is tapped, since the click handler calls it without a check.
	 */
	public ButtonClickedListner listener;
	private EditText valueTxt;
	private String text;

	public MODDialog(Context context, String title, String hint) {
		super(context, R.style.Login_Alert);
		this.title = title;
		this.hint = hint;
	}
	
	public MODDialog(Context context, String title, String hint, String text) {
		super(context, R.style.Login_Alert);
		this.title = title;
		this.hint = hint;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mod_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		initUI();
		setClickHandlers();
	}

	private void initUI() {
		valueTxt = (EditText) findViewById(R.id.valueTxt);
		txt = (TextView) findViewById(R.id.txt);
		okButton = (Button) findViewById(R.id.okButton);
		valueTxt.setHint(hint);
		// The text is set before the watcher is attached, so a starting value does not trigger it,
		// and the next line leaves OK disabled until the user edits the text.
		valueTxt.setText(text);
		valueTxt.addTextChangedListener(watcher);
		okButton.setEnabled(false);
		txt.setText(title);
	}

	private void setClickHandlers() {
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.buttonClicked(valueTxt.getText().toString());
				MODDialog.this.dismiss();
			}
		});
	}

	public interface ButtonClickedListner {
		public void buttonClicked(String text);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Trimming means "  " keeps OK disabled while " a " enables it.
			if (s.toString().trim().length() > 0) {
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
		}
	};
}
