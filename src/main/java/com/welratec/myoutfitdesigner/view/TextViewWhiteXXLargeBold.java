/*
 * Gives a text view white 26sp text in a serif font loaded from assets. It extends the platform
 * TextView directly, and each constructor runs init() after super.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewWhiteXXLargeBold extends android.widget.TextView {

    public TextViewWhiteXXLargeBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewWhiteXXLargeBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewWhiteXXLargeBold(Context context) {
        super(context);
        init();
    }

    public final void init() {
        this.setTextSize(26f);
        // The font file is read from assets on each construction. The name must match an asset
        // file exactly.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "DroidSerif-Italic.ttf");
        // Bold is requested from the loaded face. If that face is not bold itself, Android draws a
        // synthetic bold.
        setTypeface(tf, Typeface.BOLD);
        this.setTextColor(getResources().getColor(R.color.white));
    }

}
