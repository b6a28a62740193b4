/*
 * A 16sp label in the tertiary color, with the same size and color as TextViewSecondaryLarge; each
 * of the three constructors applies the style through init.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewTertiaryLarge extends TextView {
	public TextViewTertiaryLarge(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewTertiaryLarge(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewTertiaryLarge(final Context context) {
		super(context);
		init();
	}

	/**
	 * Final override of the package TextView hook; a change here leaves TextViewSecondaryLarge as
	 * it is, even though the two styles match.
	 */
	@Override
	public final void init() {
		this.setTextSize(16f);
		this.setTextColor(getResources().getColor(R.color.tertiary));
	}
}
