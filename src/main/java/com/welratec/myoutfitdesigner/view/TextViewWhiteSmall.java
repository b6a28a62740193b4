/*
 * Gives a text view white text at 12sp, the smallest of the white sizes. Each constructor applies
 * init() after super.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewWhiteSmall extends TextView {

    public TextViewWhiteSmall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewWhiteSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewWhiteSmall(Context context) {
        super(context);
        init();
    }

    @Override
    public final void init() {
        // The size is 12 scaled pixels, which is two below the 14sp medium variants.
        this.setTextSize(12f);
        this.setTextColor(getResources().getColor(R.color.white));
    }

}
