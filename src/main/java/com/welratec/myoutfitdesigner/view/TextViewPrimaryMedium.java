/*
 * A label in the primary color at 14sp, between TextViewPrimarySmall (12sp) and
 * TextViewPrimaryLarge (16sp); all three constructors call init.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewPrimaryMedium extends TextView {
	public TextViewPrimaryMedium(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewPrimaryMedium(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewPrimaryMedium(final Context context) {
		super(context);
		init();
	}

	/**
	 * Final, so subclasses keep this size and color; getColor resolves the primary resource for
	 * the current theme.
	 */
	@Override
	public final void init() {
		this.setTextSize(14f);
		this.setTextColor(getResources().getColor(R.color.primary));
	}
}
