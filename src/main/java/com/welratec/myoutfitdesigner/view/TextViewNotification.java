/*
 * Small badge text: init sets 10sp white text, centers it, and puts it on the
 * bg_notification_circle drawable, from each of the three constructors.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.welratec.myoutfitdesigner.R;

public class TextViewNotification extends TextView {
	public TextViewNotification(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewNotification(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewNotification(final Context context) {
		super(context);
		init();
	}

	@Override
	public final void init() {
		this.setTextSize(10f);
		// Centering keeps short text, such as one or two digits, in the middle of the circular
		// background whatever size the view is given.
		this.setGravity(Gravity.CENTER);
		this.setTextColor(getResources().getColor(R.color.white));
		this.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_notification_circle));
	}
}
