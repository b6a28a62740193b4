/*
 * Gives a text view white 24sp text in a condensed font. It extends the platform TextView
 * directly, so init() here overrides nothing. Each constructor calls init() after super.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewWhiteXXLarge extends android.widget.TextView {

    public TextViewWhiteXXLarge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewWhiteXXLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewWhiteXXLarge(Context context) {
        super(context);
        init();
    }

    public final void init() {
        this.setTextSize(24f);
        // createFromAsset loads the font file from the app's assets every time one of these views
        // is built. The name must match a file in that folder exactly.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
        setTypeface(tf, Typeface.BOLD);
        this.setTextColor(getResources().getColor(R.color.white));
    }

}
