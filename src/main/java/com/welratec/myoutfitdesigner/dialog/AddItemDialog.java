/*
 * Provides a reusable dialog shell with a list, a loading panel, a "load more" button, an info
 * message and a text box with an add button. onCreate inflates the layout and binds the views into
 * public fields, which callers and subclasses use directly once the dialog is created. A text
 * watcher keeps the add button enabled only while the box holds non-blank text.
 */
package com.welratec.myoutfitdesigner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;

public class AddItemDialog extends Dialog {

	/**
	 * Set only in initUI, so these fields are null until onCreate has run.
	 */
	public RelativeLayout loadingDetails;
	public Button loadMore;
	public ListView item_list;
	public TextView infoMsg;
	public EditText new_item;
	public Button add_item;

	public AddItemDialog(Context context) {
		super(context, R.style.Login_Alert);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_item_dialog);
		// A transparent window background, so only the layout's own background shows around
		// the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		initUI();
	}

	private void initUI() {

		loadingDetails = (RelativeLayout) findViewById(R.id.loadingDetails);
		loadMore = (Button) findViewById(R.id.loadMore);
		infoMsg = (TextView) findViewById(R.id.infoMsg);
		item_list = (ListView) findViewById(R.id.itemList);
		new_item = (EditText) findViewById(R.id.newItem);
		add_item = (Button) findViewById(R.id.addItem);
		// Field initializers run at construction, so the watcher already exists when onCreate
		// binds it here.
		new_item.addTextChangedListener(new_comment_watcher);
	}

	private TextWatcher new_comment_watcher = new TextWatcher() {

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

			// Whitespace is trimmed first, so "  " leaves the button disabled while " a " enables
			// it.
			if (s.toString().trim().length() > 0) {
				add_item.setEnabled(true);
			} else {
				add_item.setEnabled(false);
			}
		}
	};
}
