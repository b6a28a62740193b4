package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;

import com.welratec.myoutfitdesigner.R;

/**
 * Text tab indicator: white text when selected and the tertiary color otherwise, on a
 * transparent background.
 */
public class TabButton extends android.widget.Button {

	public TabButton(Context context) {
		super(context);
		init();
	}

	public void init() {
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
		setTypeface(tf, Typeface.NORMAL);
		setTextSize(14);
		setBackgroundResource(R.color.transparent);
		setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { Color.WHITE, getResources().getColor(R.color.tertiary) }));
	}
}
