/*
 * The largest label in the primary color, at 24sp, above TextViewPrimaryXLarge (18sp); each of its
 * three constructors calls init to apply the style.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewPrimaryXXLarge extends TextView {
	public TextViewPrimaryXXLarge(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewPrimaryXXLarge(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewPrimaryXXLarge(final Context context) {
		super(context);
		init();
	}

	/**
	 * Final override of the package TextView hook; only the size and the color are set, and
	 * padding and font are left at their defaults.
	 */
	@Override
	public final void init() {
		this.setTextSize(24f);
		this.setTextColor(getResources().getColor(R.color.primary));
	}
}
