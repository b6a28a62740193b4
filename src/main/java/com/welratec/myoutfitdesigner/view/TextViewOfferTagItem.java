/*
 * A variant of TextViewOfferTag with the same 8sp white-on-secondary style and 45 degree rotation,
 * but a smaller shift after each setText: width/2.25 across and width/4.5 down.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewOfferTagItem extends TextView {
    public TextViewOfferTagItem(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewOfferTagItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewOfferTagItem(final Context context) {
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
        // The width comes from an unconstrained measure, so it includes text and padding. A 90px
        // width gives a 40px shift right and 20px down; 120px gives 53.33 and 26.67, truncated to
        // 53 and 26. Both values replace the previous ones on each call.
        final int width = getMeasuredWidth();
        setTranslationX((int) ((float) width / 2.25));
        setTranslationY((int) ((float) width / 4.5));
    }
}
