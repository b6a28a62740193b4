/*
 * A radio button drawn as a filter chip: each constructor calls init, which sets 12sp Roboto
 * Condensed, a text color state list and the radio_filter background, and removes the standard
 * radio indicator.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class RadioButtonSecondaryIcon extends android.widget.RadioButton {
	public RadioButtonSecondaryIcon(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RadioButtonSecondaryIcon(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RadioButtonSecondaryIcon(final Context context) {
		super(context);
		init();
	}

	public void init() {
		this.setTextSize(12f);
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
		setTypeface(tf, Typeface.NORMAL);
		// This is a color state list rather than a single color, so the text color can follow the
		// button's state, such as checked.
		this.setTextColor(getResources().getColorStateList(R.color.radio_button_text_white));
		this.setBackgroundResource(R.drawable.radio_filter);
		// The transparent resource replaces the radio circle, leaving only the background and the
		// text to show the state.
		this.setButtonDrawable(R.color.transparent);
	}
	
	
	
	
}
