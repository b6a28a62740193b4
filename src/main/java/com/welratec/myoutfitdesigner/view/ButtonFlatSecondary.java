/*
 * Button that sets itself up in every constructor with the Roboto Condensed asset font at normal
 * weight, 14 sp text, the secondary background drawable and white text. Because init runs after
 * the superclass constructor, these values replace matching attributes given in layout XML.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class ButtonFlatSecondary extends android.widget.Button {

    public ButtonFlatSecondary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonFlatSecondary(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonFlatSecondary(Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
        setTypeface(tf, Typeface.NORMAL);
        setTextSize(14);
        setBackgroundResource(R.drawable.button_secondary_bg);
        setTextColor(getResources().getColor(R.color.white));
    }
}
