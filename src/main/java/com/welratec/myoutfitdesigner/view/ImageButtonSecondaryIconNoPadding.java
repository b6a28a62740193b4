package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.welratec.myoutfitdesigner.R;

/**
 * Class: ImageButtonSecondaryIconNoPadding
 * Sets the default for padding for the button image
 *
 */
public class ImageButtonSecondaryIconNoPadding extends ImageButton {
	
	/**
	 * Holds the icon read at construction; only that icon is tinted.
	 */
	private Drawable originalIcon;

	public ImageButtonSecondaryIconNoPadding(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImageButtonSecondaryIconNoPadding(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageButtonSecondaryIconNoPadding(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Sets the background and padding for the button
	 */
	public void init(){
		originalIcon = getDrawable();
		// The tertiary tint is applied only here. An image set later through the inherited setters
		// is shown untinted.
		setImageDrawable(convertDrawableToGrayScale());
		setBackgroundResource(R.drawable.button_transparent_bg);
		// Padding is cleared after the background, which may otherwise bring its own padding.
		setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Set the drawable to grey scale colour
	 * @return a grey scale colour drawable
	 *
	 */
	private Drawable convertDrawableToGrayScale()
	{
		Drawable res;
		if (originalIcon == null) {
			res = null;
		} else {
			// mutate keeps the colour filter from reaching other drawables loaded from the same
			// resource.
			res = originalIcon.mutate();
			res.setColorFilter(getResources().getColor(R.color.tertiary), PorterDuff.Mode.SRC_IN);
		}
		return res;
	}
	
}
