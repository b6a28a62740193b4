package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.welratec.myoutfitdesigner.R;

/**
 * Class: ImageButtonWhiteIconNoPadding
 * Sets the default for the image button icon
 *
 */
public class ImageButtonWhiteIconNoPadding extends ImageButton {
	
	/**
	 * Holds the icon read at construction; only that icon is tinted.
	 */
	private Drawable originalIcon;

	public ImageButtonWhiteIconNoPadding(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImageButtonWhiteIconNoPadding(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageButtonWhiteIconNoPadding(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Converts the button to a white image
	 */
	public void init(){
		originalIcon = getDrawable();
		// The white tint is applied once here; images set later through the inherited setters stay
		// untinted.
		setImageDrawable(convertDrawableToWhiteScale());
		setBackgroundResource(R.drawable.button_transparent_bg);
		// Padding is cleared after the background, which can otherwise set its own padding.
		setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Get the icon and convert it to a white icon
	 * @return the white icon, or null if there is no icon
	 */
	private Drawable convertDrawableToWhiteScale()
	{
		Drawable res;
		if (originalIcon == null) {
			res = null;
		} else {
			// mutate keeps the filter from changing other drawables loaded from the same resource.
			// Without an icon, null is returned.
			res = originalIcon.mutate();
			res.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
		}
		return res;
	}
}
