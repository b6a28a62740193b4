/*
 * Button that sets itself up in every constructor with normal-weight Roboto Condensed, 16 sp white
 * text and the rounded secondary background drawable. Because init runs after the superclass
 * constructor, these values replace matching attributes given in layout XML.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class ButtonRoundedSecondary extends android.widget.Button {

    public ButtonRoundedSecondary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonRoundedSecondary(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonRoundedSecondary(Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
        setTypeface(tf, Typeface.NORMAL);
        setTextSize(16);
        setBackgroundResource(R.drawable.button_rounded_secondary);
        setTextColor(getResources().getColor(R.color.white));
    }
}
