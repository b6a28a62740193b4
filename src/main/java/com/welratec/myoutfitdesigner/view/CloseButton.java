package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.widget.ImageButton;

import com.welratec.myoutfitdesigner.R;

/**
 * The close "x" of a tag chip.
 */
public class CloseButton extends ImageButton {

	public CloseButton(Context context) {
		super(context);
		init();
	}

	public void init() {
		setImageResource(R.drawable.ic_close);
		setBackgroundResource(R.drawable.button_transparent_bg);
		// Cleared after the background, which can set its own padding.
		setPadding(0, 0, 0, 0);
	}
}
