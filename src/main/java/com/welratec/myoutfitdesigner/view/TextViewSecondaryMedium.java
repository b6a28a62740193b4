/*
 * A 14sp label in the tertiary color, between TextViewSecondarySmall (12sp) and
 * TextViewSecondaryLarge (16sp); all three constructors call init.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewSecondaryMedium extends TextView {
	public TextViewSecondaryMedium(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewSecondaryMedium(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewSecondaryMedium(final Context context) {
		super(context);
		init();
	}

	/**
	 * Final override of the package TextView hook; the color comes from the tertiary resource, as
	 * it does for every secondary label here.
	 */
	@Override
	public final void init() {
		this.setTextSize(14f);
		this.setTextColor(getResources().getColor(R.color.tertiary));
	}
}
