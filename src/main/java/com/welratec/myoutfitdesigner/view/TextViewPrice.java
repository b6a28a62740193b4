/*
 * A price label styled by init with 14sp white text, 16px padding on every side and a
 * transparent_black background color, applied from each of the three constructors.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewPrice extends TextView {
	public TextViewPrice(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewPrice(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewPrice(final Context context) {
		super(context);
		init();
	}

	/**
	 * The padding is in raw pixels and is not scaled by density, while the text size is in sp.
	 */
	@Override
	public final void init() {
		this.setTextSize(14f);
		this.setPadding(16, 16, 16, 16);
		this.setTextColor(getResources().getColor(R.color.white));
		this.setBackgroundColor(getResources().getColor(R.color.transparent_black));
	}
}
