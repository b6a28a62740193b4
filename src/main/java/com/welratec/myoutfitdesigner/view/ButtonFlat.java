/*
 * Button that sets itself up in every constructor with the Roboto Condensed asset font, 14 sp
 * text, a transparent-background drawable and the primary text color. Because init runs after the
 * superclass constructor, these values replace matching attributes given in layout XML.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class ButtonFlat extends android.widget.Button {

    public ButtonFlat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonFlat(Context context) {
        super(context);
        init();
    }

    public void init() {
        // The font is loaded from assets again for each button, and createFromAsset throws if the
        // file is missing.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
        setTypeface(tf, Typeface.NORMAL);
        setTextSize(14);
        setBackgroundResource(R.drawable.button_transparent_bg);
        setTextColor(getResources().getColor(R.color.primary));
    }
}
