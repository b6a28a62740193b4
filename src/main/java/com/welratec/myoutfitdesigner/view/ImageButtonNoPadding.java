package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.welratec.myoutfitdesigner.R;

/**
 * Class: ImageButtonNoPadding
 * Sets the default for padding for the button image
 *
 */
public class ImageButtonNoPadding extends ImageButton {

	/**
	 * Each constructor calls init after super, so XML background and padding are overridden.
	 */
	public ImageButtonNoPadding(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImageButtonNoPadding(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageButtonNoPadding(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Sets the background and padding for the button
	 */
	public void init(){
		setBackgroundResource(R.drawable.button_transparent_bg);
		// Padding is cleared after the background is set, because setting a background can apply
		// the drawable's own padding.
		setPadding(0, 0, 0, 0);
	}
}
