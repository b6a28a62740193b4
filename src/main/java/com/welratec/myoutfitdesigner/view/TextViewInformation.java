/*
 * A large information label built directly on the platform TextView, not on the package's TextView
 * base: each constructor applies the Information.ttf face, 28sp size and the information_gray
 * color.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewInformation extends android.widget.TextView {
	public TextViewInformation(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewInformation(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewInformation(final Context context) {
		super(context);
		init();
	}

	/**
	 * Being final, this styling cannot be overridden by a subclass; the font asset is loaded again
	 * for each instance.
	 */
	public final void init() {
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Information.ttf");
		setTypeface(tf, Typeface.NORMAL);
		this.setTextSize(28f);
		this.setTextColor(getResources().getColor(R.color.information_gray));
	}

}
