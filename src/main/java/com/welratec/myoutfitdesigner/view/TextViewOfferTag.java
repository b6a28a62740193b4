/*
 * An offer label drawn as a diagonal ribbon: init sets 8sp white text on the secondary color with
 * 16px padding, and each setText rotates the view 45 degrees and shifts it by amounts derived from
 * its own measured width.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewOfferTag extends TextView {
    public TextViewOfferTag(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewOfferTag(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewOfferTag(final Context context) {
        super(context);
        init();
    }

    @Override
    public final void init() {
        this.setTextSize(8f);
        this.setTextColor(getResources().getColor(R.color.white));
        this.setBackgroundColor(getResources().getColor(R.color.secondary));
        this.setPadding(16, 16, 16, 16);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        super.setText(text, type);

        //set the rotation
        setRotation(45);

        //measure the view to get its width
        measure(0, 0);
        // measure(0, 0) passes unspecified specs, so the width is the text plus padding with no
        // limit from the parent. A width of 120px moves the view 80px right (120/1.5) and 60px
        // down (120/2). Rotation and translation are set, not added, so calling setText again does
        // not accumulate.
        final int width = getMeasuredWidth();
        setTranslationX((int) ((float) width / 1.5));
        setTranslationY((int) ((float) width / 2));
    }
}
