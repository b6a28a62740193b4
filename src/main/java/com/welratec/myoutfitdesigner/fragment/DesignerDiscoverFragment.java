/*
 * Hosts the designer's discover screen as two tabs: a radio group swaps a categories fragment and
 * a trending fragment into one frame through the child fragment manager. The categories tab is
 * checked on creation so that it shows first.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welratec.myoutfitdesigner.R;

public class DesignerDiscoverFragment extends Fragment {
	
	Fragment categories;
	Fragment trending;
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		// Made once per view, so switching tabs back and forth reuses the same two instances
		// instead of building new ones.
		categories = new DiscoverCategoriesFragment();
		trending = new DiscoverTrendingFragment();
		View rootView = inflater.inflate(R.layout.designer_discover_fragment, container, false);
		RadioGroup tabs = (RadioGroup)rootView.findViewById(R.id.tabs);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.categoriesTab)
					getChildFragmentManager().beginTransaction().replace(R.id.discoverFrame,categories).commit();
				else
					getChildFragmentManager().beginTransaction().replace(R.id.discoverFrame,trending).commit();
			}
		});
		
		RadioButton defaultTab = (RadioButton) rootView.findViewById(R.id.categoriesTab);
		defaultTab.setChecked(true);
		return rootView;
	}

}
