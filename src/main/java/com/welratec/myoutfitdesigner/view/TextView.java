package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Base of the app's text views: sets the app font, then calls init, which subclasses override
 * with their size and colour.
 */
public class TextView extends android.widget.TextView {
	public TextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Condensed.ttf"));
		init();
	}

	public TextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Condensed.ttf"));
		init();
	}

	public TextView(final Context context) {
		super(context);
		setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Condensed.ttf"));
		init();
	}

	public void init() {
	}
}
