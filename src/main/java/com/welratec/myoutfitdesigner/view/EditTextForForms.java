/*
 * Gives form fields a condensed Roboto font at 14sp with dialog text and hint colours on a
 * transparent background, applied by init from every constructor.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class EditTextForForms extends android.widget.EditText {

	/**
	 * Edit Text extended class for forms
	 */
	public EditTextForForms(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditTextForForms(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextForForms(Context context) {
		super(context);
		init();
	}
	
	public void init(){
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
		setTypeface(tf, Typeface.NORMAL);
		 setTextSize(14);
		 setTextColor(getResources().getColor(R.color.dialog_txt)); 
		 setHintTextColor(getResources().getColor(R.color.dialog_hint_txt));
		 // A transparent colour rather than a drawable, so the field draws no background of its
		 // own and whatever lies behind it shows through.
		 setBackgroundColor(getResources().getColor(R.color.transparent));
	}
}
