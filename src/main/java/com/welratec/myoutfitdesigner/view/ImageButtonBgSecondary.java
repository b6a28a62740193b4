package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.welratec.myoutfitdesigner.R;

/**
 * Class: ImageButtonBgSecondary
 * Sets the default settings for the image button   
 *
 */
public class ImageButtonBgSecondary extends ImageButton {

	/**
	 * Each constructor calls init after super, so this background replaces any set in XML.
	 */
	public ImageButtonBgSecondary(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImageButtonBgSecondary(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageButtonBgSecondary(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Set all the default setting of the image button
	 */
	public void init(){
		setBackgroundResource(R.drawable.button_secondary_bg);
	}
}
