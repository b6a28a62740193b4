/*
 * Gives an EditText a shared style: every constructor runs init, which loads the condensed Roboto
 * font from assets and sets a 14sp size, primary text and tertiary hint colours, and a gray
 * rectangle background.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

/**
 * Class: EditTextBgRect
 * Sets the default settings for the edit text
 *
 */
public class EditTextBgRect extends android.widget.EditText {

	public EditTextBgRect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditTextBgRect(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextBgRect(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Initialises the values of the EditText
	 */
	public void init(){
		// A new Typeface is created from the asset file for each instance.
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
		setTypeface(tf, Typeface.NORMAL);
		 setTextSize(14);
		 setTextColor(getResources().getColor(R.color.primary)); 
		 setHintTextColor(getResources().getColor(R.color.tertiary));
		 setBackgroundResource(R.drawable.bg_gray_rect);
	}
}
