/*
 * Gives a text view white 18sp text for use in an action bar. Each constructor calls the
 * superclass first and then init(), so views built from layout XML and views built in code get the
 * same style.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewWhiteActionBar extends TextView {

    public TextViewWhiteActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewWhiteActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewWhiteActionBar(Context context) {
        super(context);
        init();
    }

    @Override
    public final void init() {
        // The float overload of setTextSize reads 18 in scaled pixels, so the size follows the
        // user's font scale.
        this.setTextSize(18f);
        this.setTextColor(getResources().getColor(R.color.white));
    }

}
