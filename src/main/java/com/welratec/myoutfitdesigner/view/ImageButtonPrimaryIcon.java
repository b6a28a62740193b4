/*
 * Tints an image button's icon with the primary colour when enabled or selected and with the
 * tertiary colour otherwise, on a transparent background without padding. originalIcon holds the
 * icon to tint: init takes it from the XML source, and setImageResource replaces it.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.welratec.myoutfitdesigner.R;

/**
 * Class: ImageButtonPrimaryIcon
 * Sets the default for the image button icon
 *
 */
public class ImageButtonPrimaryIcon extends ImageButton {
	
	private Drawable originalIcon;

	public ImageButtonPrimaryIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImageButtonPrimaryIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageButtonPrimaryIcon(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Set the background of te image button and sets padding to 0
	 */
	public void init(){
		originalIcon = getDrawable();
		setBackgroundResource(R.drawable.button_transparent_bg);
		setPadding(0, 0, 0, 0);
	}
	
	@Override
	public void setImageResource(int resId) {
		originalIcon = getResources().getDrawable(resId);
		super.setImageResource(resId);
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Selection and enabled state each retint from their own flag alone, so the last call
		// wins. For example, setEnabled(true) followed by setSelected(false) leaves the icon
		// tertiary.
		setImageDrawable(convertDrawableToGrayScale(selected));
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setImageDrawable(convertDrawableToGrayScale(enabled));
	}
	
	private Drawable convertDrawableToGrayScale(boolean enabled)
	{
		Drawable res;
		if (originalIcon == null) {
			res = null;
		} else {
			// mutate keeps the filter off other users of the same drawable resource, and SRC_IN
			// keeps the icon's alpha while filling it with one colour.
			res = originalIcon.mutate();
			res.setColorFilter(enabled ? getResources().getColor(R.color.primary) : getResources().getColor(R.color.tertiary), PorterDuff.Mode.SRC_IN);
		}
		return res;
	}
}
