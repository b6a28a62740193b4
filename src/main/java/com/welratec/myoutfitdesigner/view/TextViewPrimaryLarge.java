/*
 * A label in the primary color at 16sp, between TextViewPrimaryMedium (14sp) and
 * TextViewPrimaryXLarge (18sp); each constructor applies the style through init.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewPrimaryLarge extends TextView {
	public TextViewPrimaryLarge(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewPrimaryLarge(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewPrimaryLarge(final Context context) {
		super(context);
		init();
	}

	/**
	 * Overrides the package TextView's init hook; the size is in sp, so it follows the user's font
	 * scale.
	 */
	@Override
	public final void init() {
		this.setTextSize(16f);
		this.setTextColor(getResources().getColor(R.color.primary));
	}
}
