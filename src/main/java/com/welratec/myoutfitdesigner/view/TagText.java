/*
 * A package-private label used inside TextViewOutfitTagShare: init gives it 16px padding on the
 * left and right, 12sp text and the tertiary color, and setText passes text through unchanged.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

class TagText extends TextView {
	public TagText(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TagText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TagText(final Context context) {
		super(context);
		init();
	}

	@Override
	public final void init() {
		this.setPadding(16, 0, 16, 0);
		this.setTextSize(12f);
		this.setTextColor(getResources().getColor(R.color.tertiary));
	}

	@Override
	public void setText(final CharSequence text, final BufferType type) {
		// Nothing is added here; the "#" prefix comes from TextViewOutfitTagShare.setText before
		// the text arrives.
		super.setText(text, type);
	}
}
