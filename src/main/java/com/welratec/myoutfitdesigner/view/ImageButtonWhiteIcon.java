package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.welratec.myoutfitdesigner.R;

/**
 * Class: ImageButtonWhiteIcon
 * Sets the default for the image button icon
 *
 */
public class ImageButtonWhiteIcon extends ImageButton {
	
	/**
	 * Holds the icon read at construction; only that icon is tinted.
	 */
	private Drawable originalIcon;

	public ImageButtonWhiteIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImageButtonWhiteIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageButtonWhiteIcon(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Converts the button to a white image
	 */
	public void init(){
		originalIcon = getDrawable();
		// The white tint is applied once, at construction. Images set later are not tinted, and
		// the default padding is kept.
		setImageDrawable(convertDrawableToWhiteScale());
		setBackgroundResource(R.drawable.button_transparent_bg);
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
