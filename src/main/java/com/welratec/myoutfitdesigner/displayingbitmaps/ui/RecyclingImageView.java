package com.welratec.myoutfitdesigner.displayingbitmaps.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageWorker;

/**
 * An ImageView for list rows that stops its pending image load when it leaves the window.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		ImageWorker.cancelWork(this);
		super.onDetachedFromWindow();
	}
}
