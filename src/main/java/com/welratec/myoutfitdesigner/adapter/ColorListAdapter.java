/*
 * Lists colour filter choices as checkbox rows, each with a swatch. Every tick or untick is
 * reported through the facet listener inherited from SearchFacetListAdapter. Which colours count
 * as selected comes from selected_facet, which holds the caller's list of colour codes itself.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.Colors;

import java.util.List;
import java.util.Locale;

public class ColorListAdapter extends SearchFacetListAdapter {

	private Context context;
	
	private Colors[] all_colors;
	
	public ColorListAdapter(Context context, Colors[] colors, List<String> selected) {
		this.context = context;
		this.all_colors = colors;
		this.selected_facet = selected;
	}
	
	public class ViewHolder
	{
		CheckBox colorName;
		View colorCode;		
	}
	
	@Override
	public int getCount() {
		return all_colors == null ? 0 : all_colors.length;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.color_filter_item,
					null);

			holder = new ViewHolder();
			holder.colorName = (CheckBox) convertView
					.findViewById(R.id.colorName);
			holder.colorCode = convertView.findViewById(R.id.colorCode);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String color_name = all_colors[position].getColor();
		String color_code = all_colors[position].getCode();
		// Locale.US keeps the upper-casing the same whatever the device's locale is.
		holder.colorName.setText(color_name.toUpperCase(Locale.US));
		// Codes are stored without "#", so "FF0000" becomes "#FF0000". Color.parseColor throws
		// IllegalArgumentException on a code it cannot read.
		holder.colorCode.setBackgroundColor(Color.parseColor("#" + color_code));

		// The listener is replaced before setChecked below. On a recycled row, any state change
		// that setChecked causes reports this row's position, with isChecked matching whether its
		// code is already selected.
		holder.colorName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the position is reported, not the code, so the listener must look the
				// colour up in the same array.
				listener.facetSelected(position, isChecked);
			}
		});
		
		holder.colorName.setChecked(selected_facet.contains(color_code));
		
		return convertView;
	}

}
