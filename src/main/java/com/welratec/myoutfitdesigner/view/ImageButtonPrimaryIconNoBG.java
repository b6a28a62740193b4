package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.welratec.myoutfitdesigner.R;

/**
 * Class: ImageButtonPrimaryIconNoBG
 * Sets the default for the image button icon
 *
 */
public class ImageButtonPrimaryIconNoBG extends ImageButton {
	
	/**
	 * Keeps the untinted source icon so setEnabled can re-tint it.
	 */
	private Drawable originalIcon;

	public ImageButtonPrimaryIconNoBG(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImageButtonPrimaryIconNoBG(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageButtonPrimaryIconNoBG(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Set the background of te image button and sets padding to 0
	 */
	public void init(){
		// Captures the XML src, which super has already applied.
		originalIcon = getDrawable();
		setBackgroundResource(R.drawable.button_no_bg);
		setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Set the specified image resource (defined by the resId parameter) as the content of this ImageView. 
	 * This will overwrite any Drawable and/or bitmap previously set on the ImageView.
	 */
	@Override
	public void setImageResource(int resId) {
		// A new icon appears untinted until setEnabled is called again.
		originalIcon = getResources().getDrawable(resId);
		super.setImageResource(resId);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enabled uses the primary colour, disabled uses tertiary. Without an icon, null is set
		// and the image is cleared.
		setImageDrawable(convertDrawableToGrayScale(enabled));
	}
	
	/**
	 * Set the drawable as colour or grey
	 * @param enabled
	 * @return a drawable object
	 */
	private Drawable convertDrawableToGrayScale(boolean enabled)
	{
		Drawable res;
		if (originalIcon == null) {
			res = null;
		} else {
			// mutate stops the filter from affecting other users of the same drawable. The same
			// instance is returned and re-tinted each call.
			res = originalIcon.mutate();
			res.setColorFilter(enabled ? getResources().getColor(R.color.primary) : getResources().getColor(R.color.tertiary), PorterDuff.Mode.SRC_IN);
		}
		return res;
	}
}
