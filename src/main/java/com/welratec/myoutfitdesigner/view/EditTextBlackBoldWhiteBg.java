/*
 * Restyles EditTextBgRect with bold black text on a white rounded background by overriding init.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class EditTextBlackBoldWhiteBg extends EditTextBgRect {
	
	public EditTextBlackBoldWhiteBg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditTextBlackBoldWhiteBg(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextBlackBoldWhiteBg (Context context) {
		super(context);
		init();
	}

	/**
	 * The parent constructor already calls this override, so it runs twice per instance and the
	 * parent's font loading never happens. Bold is applied to whatever typeface the view gets from
	 * its attributes or theme.
	 */
	public void init(){
		Typeface tf =getTypeface();
		setTypeface(tf, Typeface.BOLD);
		 setTextSize(14);
		 setTextColor(getResources().getColor(android.R.color.black)); 
		 setHintTextColor(getResources().getColor(R.color.transparent_black));
		 setBackgroundResource(R.drawable.bg_white_rounded);
	}
}
