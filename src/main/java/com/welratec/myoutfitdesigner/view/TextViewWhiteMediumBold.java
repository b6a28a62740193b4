/*
 * Gives a text view white bold text at 14sp. Each constructor runs init() after the superclass is
 * built.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewWhiteMediumBold extends TextView {

    public TextViewWhiteMediumBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewWhiteMediumBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewWhiteMediumBold(Context context) {
        super(context);
        init();
    }

    @Override
    public final void init() {
        this.setTextSize(14f);
        // The current typeface is reused, so the font family stays the same and only bold is
        // requested. If that family has no bold face, Android draws a synthetic bold.
        Typeface tf = getTypeface();
        setTypeface(tf, Typeface.BOLD);
        this.setTextColor(getResources().getColor(R.color.white));
    }
}
