/*
 * Shows each facet string as an upper-cased checkbox row that is checked when the selected list
 * contains that exact string. Toggles are reported through the listener inherited from
 * SearchFacetListAdapter, with the row position and the new state. The row reuses the colour
 * filter layout with its swatch hidden. Both lists are held by reference, so the caller keeps the
 * selection in step with the facets.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welratec.myoutfitdesigner.R;

import java.util.List;
import java.util.Locale;

/**
 * Brand, store or style facet list. Selection is tracked by the facet text itself.
 */
public class FacetListAdapter extends SearchFacetListAdapter {

	private Context context;

	private List<String> all_facets;

	public FacetListAdapter(Context context, List<String> facets, List<String> selected) {
		this.context = context;
		this.all_facets = facets;
		this.selected_facet = selected;
	}

	public class ViewHolder
	{
		CheckBox facetName;
	}

	@Override
	public int getCount() {
		return all_facets == null ? 0 : all_facets.size();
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
			// The colour row without its swatch.
			convertView = View.inflate(context, R.layout.color_filter_item,
					null);
			convertView.findViewById(R.id.colorCode).setVisibility(View.GONE);

			holder = new ViewHolder();
			holder.facetName = (CheckBox) convertView
					.findViewById(R.id.colorName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String facet = all_facets.get(position);
		// Only the label is upper-cased, and the selection check below uses the facet as given:
		// "wool" is shown as WOOL but matches only "wool".
		holder.facetName.setText(facet.toUpperCase(Locale.US));

		// The listener is dropped while the row is bound, so only a user toggle reports.
		holder.facetName.setOnCheckedChangeListener(null);
		holder.facetName.setChecked(selected_facet.contains(facet));
		holder.facetName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The position is captured at each bind, so a recycled row reports the position it
				// was most recently bound to.
				listener.facetSelected(position, isChecked);
			}
		});

		return convertView;
	}

}
