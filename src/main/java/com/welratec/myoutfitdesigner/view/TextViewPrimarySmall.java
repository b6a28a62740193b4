/*
 * The smallest label in the primary color, at 12sp, below TextViewPrimaryMedium (14sp); the style
 * is applied from each constructor through init.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewPrimarySmall extends TextView {
	public TextViewPrimarySmall(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewPrimarySmall(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewPrimarySmall(final Context context) {
		super(context);
		init();
	}

	/**
	 * Overrides the package TextView hook; changing the size here changes every small primary
	 * label in the app's layouts.
	 */
	@Override
	public final void init() {
		this.setTextSize(12f);
		this.setTextColor(getResources().getColor(R.color.primary));
	}
}
