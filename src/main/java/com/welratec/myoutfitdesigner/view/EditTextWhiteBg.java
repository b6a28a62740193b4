/*
 * Styles an EditText with a condensed Roboto font at 12sp, primary text and tertiary hint colours,
 * and a white rounded background with a gray border, applied by init from each constructor.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

/**
 * Class: EditTextWhiteBg
 * Sets the default settings for the edit text
 *
 */
public class EditTextWhiteBg extends android.widget.EditText {

	public EditTextWhiteBg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditTextWhiteBg(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextWhiteBg(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Initialises the values of the EditText
	 */
	public void init(){
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
		setTypeface(tf, Typeface.NORMAL);
		 // At 12sp, the text is smaller than the 14sp used by the other styled fields in this
		 // package.
		 setTextSize(12);
		 setTextColor(getResources().getColor(R.color.primary)); 
		 setHintTextColor(getResources().getColor(R.color.tertiary));
		 setBackgroundResource(R.drawable.bg_white_rounded_gray_border);
	}
}
