/*
 * Gives a text view white text at 16sp. Each constructor applies init() right after the superclass
 * has been built.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewWhiteLarge extends TextView {

    public TextViewWhiteLarge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewWhiteLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewWhiteLarge(Context context) {
        super(context);
        init();
    }

    @Override
    public final void init() {
        // The size is 16 scaled pixels: two below the 18sp action bar variant and two above the
        // 14sp medium one.
        this.setTextSize(16f);
        this.setTextColor(getResources().getColor(R.color.white));
    }

}
