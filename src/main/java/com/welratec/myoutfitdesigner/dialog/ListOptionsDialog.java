/*
 * Shows a list of strings in a dialog whose window is transparent and which closes on a touch
 * outside it. The adapter gets each row from getOptionView, which subclasses can override. A tap
 * passes the row's string and index to the subclass's setClickedValue, then dismisses the dialog.
 * setTitle and displayTitle may be called before or after onCreate: their values are kept in
 * fields and applied when initUI finds the views.
 */
package com.welratec.myoutfitdesigner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;

import java.util.List;

/**
 * Lists the given labels. A tap hands the label and its position to setClickedValue and closes
 * the dialog. The title stays hidden unless displayTitle is called.
 */
public abstract class ListOptionsDialog extends Dialog {

	private ListView options;
	private TextView title;
	/**
	 * Kept so a title set before onCreate can be applied once the title view exists.
	 */
	private CharSequence title_txt;
	private boolean showTitle;
	protected Context mContext;
	protected List<String> optionList;

	public ListOptionsDialog(Context context, List<String> options) {
		super(context, R.style.Login_Alert);
		this.mContext = context;
		this.optionList = options;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.list_options_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		initUI();
	}

	private void initUI() {
		options = (ListView) findViewById(R.id.itemList);
		title = (TextView) findViewById(R.id.title);
		title.setText(title_txt);
		title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		options.setAdapter(new ListOptionsAdapter());
		options.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setClickedValue runs before dismiss, so the subclass handles the choice while
				// the dialog is still showing.
				ListOptionsDialog.this.setClickedValue(optionList.get(position), position);
				ListOptionsDialog.this.dismiss();
			}
		});
	}

	/**
	 * The theme has no window title, so the text goes to the dialog's own title view.
	 */
	@Override
	public void setTitle(CharSequence titleText) {
		super.setTitle(titleText);
		title_txt = titleText;
		// Before onCreate the title view is still null; initUI then applies title_txt instead.
		if (title != null) {
			title.setText(titleText);
		}
	}

	public void displayTitle() {
		showTitle = true;
		if (title != null) {
			title.setVisibility(View.VISIBLE);
		}
	}

	public abstract void setClickedValue(String value, int position);

	/**
	 * One row for the option at position; subclasses may draw richer rows.
	 */
	protected View getOptionView(int position, View convertView) {
		// Reuses the recycled row when the list passes one, and inflates a new row only when there
		// is none.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.comment_options_item, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(optionList.get(position));
		return convertView;
	}

	private class ListOptionsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return optionList.size();
		}

		@Override
		public Object getItem(int position) {
			// No item objects are handed out; the click listener reads optionList by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getOptionView(position, convertView);
		}
	}
}
