package com.welratec.myoutfitdesigner.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;

import java.util.List;

/**
 * The share targets, each row an icon and its label. icons must line up index for index with
 * labels.
 */
public abstract class ShareOptionsDialog extends ListOptionsDialog {

	private List<Integer> icons;

	public ShareOptionsDialog(Context context, List<String> labels, List<Integer> icons) {
		super(context, labels);
		this.icons = icons;
	}

	@Override
	protected View getOptionView(int position, View convertView) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.share_options_item, null);
		}
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(icons.get(position));
		((TextView) convertView.findViewById(R.id.text)).setText(optionList.get(position));
		return convertView;
	}
}
