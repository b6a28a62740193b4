/*
 * Gives TabHost, for any tag, a new blank View with zero minimum size, so a tab's content area
 * draws nothing.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

public class MyTabFactory implements TabHost.TabContentFactory {

	private final Context mContext;

	public MyTabFactory(Context context) {
		mContext = context;
	}

	public View createTabContent(String tag) {
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}

}
