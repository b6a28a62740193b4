/*
 * Shows a list of string options with a check mark beside each selected one and reports the
 * choices through okClicked, which subclasses implement. The boolean array passed in holds the
 * selection by index: a tap flips the entry at that position and redraws the list, and OK hands
 * the same array to okClicked before dismissing. The array is stored, not copied, so the caller's
 * array changes with each tap even if the dialog is then cancelled by a touch outside.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiSelectOptionsDialog extends Dialog {

	private ListView options;
	private ListOptionsAdapter mAdapter;
	private Context mContext;
	private String title_txt;
	private TextView title;
	/**
	 * Must have at least as many entries as there are options, since both the tap handler and
	 * getView index it by list position.
	 */
	private boolean[] isCheckedList;

	public MultiSelectOptionsDialog(Context context, List<String> options,
			String title, boolean[] isCheckedList) {
		super(context, R.style.Login_Alert);
		this.mContext = context;
		mAdapter = new ListOptionsAdapter(mContext);
		mAdapter.options = options;
		this.title_txt = title;
		this.isCheckedList = isCheckedList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.multiselect_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		initUI();
	}

	private void initUI() {
		
		options = (ListView) findViewById(R.id.itemList);
		title = (TextView) findViewById(R.id.title);
		Button okButton = (Button) findViewById(R.id.okButton);
		options.setAdapter(mAdapter);
		options.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// E.g. tapping position 2 when the array is [false, false, false] makes it [false,
				// false, true].
				isCheckedList[position] = !isCheckedList[position];
				mAdapter.notifyDataSetChanged();
			}
		});
		title.setText(title_txt);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MultiSelectOptionsDialog.this.okClicked(isCheckedList);
				MultiSelectOptionsDialog.this.dismiss();
			}
		});
	}
	
	public abstract void okClicked(boolean[] isCheckedList);

	/**
	 * As an inner class it reads the dialog's isCheckedList directly to set each row's check mark.
	 */
	public class ListOptionsAdapter extends BaseAdapter {

		public List<String> options = new ArrayList<String>();
		private ViewHolder holder;
		private Context mContext;

		public ListOptionsAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag, a
			// reused row takes its holder from the tag, and both paths then refresh the text and
			// check mark.
			if (convertView == null) {
				convertView = View
						.inflate(mContext, R.layout.comment_options_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.isChecked = (ImageView) convertView.findViewById(R.id.isChecked);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(options.get(position));
			holder.isChecked.setVisibility(isCheckedList[position] ? View.VISIBLE : View.GONE);
			return convertView;
		}

		public class ViewHolder {
			TextView text;
			ImageView isChecked;
		}
	}
}
