/*
 * A sub-line for information text: init overrides the package TextView hook to set 18sp and the
 * same information_gray color used by TextViewInformation, but not its custom font.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewInformationSubText extends TextView {
	public TextViewInformationSubText(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewInformationSubText(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewInformationSubText(final Context context) {
		super(context);
		init();
	}

	/**
	 * Runs from each constructor once the superclass constructor has returned.
	 */
	@Override
	public final void init() {
		this.setTextSize(18f);
		this.setTextColor(getResources().getColor(R.color.information_gray));
	}
}
