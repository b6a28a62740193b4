/*
 * A 16sp label in the tertiary color, identical in size and color to TextViewTertiaryLarge; each
 * constructor applies the style through init.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewSecondaryLarge extends TextView {
	public TextViewSecondaryLarge(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewSecondaryLarge(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewSecondaryLarge(final Context context) {
		super(context);
		init();
	}

	/**
	 * Uses R.color.tertiary, not a separate secondary color, so the secondary and tertiary labels
	 * share one color resource.
	 */
	@Override
	public final void init() {
		this.setTextSize(16f);
		this.setTextColor(getResources().getColor(R.color.tertiary));
	}
}
