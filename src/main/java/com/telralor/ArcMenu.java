package com.telralor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A round menu: tapping the hint button fans the items out on an arc above it, and tapping it
 * again, or an item, folds them back.
 */
public class ArcMenu extends FrameLayout {

	public ArcLayout mArcLayout;
	public ImageView mHintView;
	public ArcMenuInterface listener;

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mArcLayout = new ArcLayout(context);
		addView(mArcLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		// The hint button sits on the arc's centre, which is its bottom centre.
		final int size = (int) (48 * getResources().getDisplayMetrics().density);
		mHintView = new ImageView(context);
		mHintView.setImageResource(android.R.drawable.ic_input_add);
		mHintView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(mHintView, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		mHintView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHintView.startAnimation(createHintSwitchAnimation(mArcLayout.isExpanded()));
				mArcLayout.switchState(true);
				listener.onArcMenuTouched(mArcLayout.isExpanded());
			}
		});
	}

	/**
	 * Adds an item to the arc. A tap folds the menu and then calls the item's listener.
	 */
	public void addItem(View item, final OnClickListener itemListener) {
		mArcLayout.addView(item);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHintView.startAnimation(createHintSwitchAnimation(true));
				mArcLayout.switchState(true);
				itemListener.onClick(v);
			}
		});
	}

	/**
	 * Turns the "+" into an "x" while opening, and back while closing.
	 */
	public static Animation createHintSwitchAnimation(final boolean expanded) {
		Animation animation = new RotateAnimation(expanded ? 45 : 0, expanded ? 0 : 45,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		animation.setFillAfter(true);
		return animation;
	}
}
