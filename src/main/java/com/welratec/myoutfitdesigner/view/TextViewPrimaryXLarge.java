/*
 * A label in the primary color at 18sp, between TextViewPrimaryLarge (16sp) and
 * TextViewPrimaryXXLarge (24sp); every constructor applies the style by calling init.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewPrimaryXLarge extends TextView {
	public TextViewPrimaryXLarge(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewPrimaryXLarge(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewPrimaryXLarge(final Context context) {
		super(context);
		init();
	}

	/**
	 * Final override of the package TextView hook; the size is in sp and scales with the user's
	 * font setting.
	 */
	@Override
	public final void init() {
		this.setTextSize(18f);
		this.setTextColor(getResources().getColor(R.color.primary));
	}
}
