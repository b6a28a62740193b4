/*
 * The smallest secondary label, at 12sp in the tertiary color; it matches TagText's size and color
 * but has no padding. Each constructor calls init.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewSecondarySmall extends TextView {
	public TextViewSecondarySmall(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewSecondarySmall(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewSecondarySmall(final Context context) {
		super(context);
		init();
	}

	/**
	 * Final override of the package TextView hook; the size is in sp and follows the user's font
	 * scale.
	 */
	@Override
	public final void init() {
		this.setTextSize(12f);
		this.setTextColor(getResources().getColor(R.color.tertiary));
	}
}
