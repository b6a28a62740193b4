package com.telralor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Lays its children out on a half circle above its bottom centre. Collapsed, the children are
 * hidden; expanded, they are shown spread evenly over the arc.
 */
public class ArcLayout extends ViewGroup {

	private static final int ANIMATION_DURATION = 200;

	private final int mChildSize;
	private final int mRadius;
	private boolean mExpanded = false;

	public ArcLayout(Context context) {
		super(context);
		final float density = getResources().getDisplayMetrics().density;
		mChildSize = (int) (48 * density);
		mRadius = (int) (96 * density);
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	/**
	 * Opens a collapsed arc or closes an expanded one.
	 */
	public void switchState(final boolean showAnimation) {
		mExpanded = !mExpanded;
		final int visibility = mExpanded ? View.VISIBLE : View.INVISIBLE;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			child.setVisibility(visibility);
			if (showAnimation) {
				Animation animation = mExpanded ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
				animation.setDuration(ANIMATION_DURATION);
				child.startAnimation(animation);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int childSpec = MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childSpec, childSpec);
		}
		setMeasuredDimension(2 * mRadius + mChildSize, mRadius + mChildSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		final int centerX = (r - l) / 2;
		final int centerY = (b - t) - mChildSize / 2;
		for (int i = 0; i < count; i++) {
			// From left (180 degrees) over the top (270) to right (360), half a step in from each end.
			final double angle = Math.toRadians(180 + 180 * (i + 0.5) / count);
			final int x = centerX + (int) (mRadius * Math.cos(angle));
			final int y = centerY + (int) (mRadius * Math.sin(angle));
			getChildAt(i).layout(x - mChildSize / 2, y - mChildSize / 2, x + mChildSize / 2,
					y + mChildSize / 2);
		}
	}
}
