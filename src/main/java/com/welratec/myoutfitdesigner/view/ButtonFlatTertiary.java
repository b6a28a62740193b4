/*
 * Button that sets itself up in every constructor with bold Roboto Condensed, 14 sp text in the
 * tertiary color and a transparent-background drawable. Because init runs after the superclass
 * constructor, these values replace matching attributes given in layout XML.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class ButtonFlatTertiary extends android.widget.Button {

    public ButtonFlatTertiary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonFlatTertiary(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonFlatTertiary(Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
        setTypeface(tf, Typeface.BOLD);
        setTextSize(14);
        setBackgroundResource(R.drawable.button_transparent_bg);
        setTextColor(getResources().getColor(R.color.tertiary));
    }
}
