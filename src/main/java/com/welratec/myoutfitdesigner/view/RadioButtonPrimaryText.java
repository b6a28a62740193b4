/*
 * A radio button styled for primary text: each of the three constructors applies 12sp Roboto
 * Condensed in the primary color through init, and every string later set through the buffered
 * setText overload is shown upper-cased.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class RadioButtonPrimaryText extends android.widget.RadioButton {
	public RadioButtonPrimaryText(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RadioButtonPrimaryText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RadioButtonPrimaryText(final Context context) {
		super(context);
		init();
	}

	public void init() {
		this.setTextSize(12f);
		// The font is read from assets again for each instance, so the file name must match an
		// asset packaged with the app.
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
		setTypeface(tf, Typeface.NORMAL);
		this.setTextColor(getResources().getColor(R.color.primary));
	}

	@Override
	public void setText(final CharSequence text, final BufferType type) {
		// toUpperCase without a locale uses the device's default locale, so "shirt" becomes
		// "SHIRT" in most locales.
		super.setText(text.toString().toUpperCase(), type);
	}

}
