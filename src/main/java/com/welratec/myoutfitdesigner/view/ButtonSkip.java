/*
 * Button that sets itself up in every constructor with bold Roboto Condensed, 14 sp text in the
 * transparent_white color and the transparent color resource as its background. Because init runs
 * after the superclass constructor, these values replace matching XML attributes.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class ButtonSkip extends android.widget.Button {

    public ButtonSkip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonSkip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonSkip(Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
        setTypeface(tf, Typeface.BOLD);
        setTextSize(14);
        setBackgroundResource(R.color.transparent);
        setTextColor(getResources().getColor(R.color.transparent_white));
    }
}
