package com.welratec.myoutfitdesigner.view;

import android.content.Context;

/**
 * The app's plain image view, used for the arc menu items.
 */
public class ImageView extends android.widget.ImageView {
	public ImageView(Context context) {
		super(context);
	}
}
