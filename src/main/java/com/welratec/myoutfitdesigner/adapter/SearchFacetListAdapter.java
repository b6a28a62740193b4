package com.welratec.myoutfitdesigner.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the filter facet lists. selected_facet holds the values checked in the list, and
 * listener hears each toggle by position.
 */
public abstract class SearchFacetListAdapter extends BaseAdapter {

	public FacetSelector listener;

	public List<String> selected_facet = new ArrayList<String>();

	public interface FacetSelector {
		void facetSelected(int position, boolean isChecked);
	}
}
