/*
 * Button that sets itself up in every constructor with bold Roboto Condensed, 14 sp white text and
 * the secondary background. Padding is zeroed after the background is set, so any padding from XML
 * attributes is dropped, since init runs after the superclass constructor.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class ButtonFlatSecondaryBold extends android.widget.Button {

    public ButtonFlatSecondaryBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonFlatSecondaryBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonFlatSecondaryBold(Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
        setTypeface(tf, Typeface.BOLD);
        setTextSize(14);
        setPadding(0, 0, 0, 0);
        setBackgroundResource(R.drawable.button_secondary_bg);
        setTextColor(getResources().getColor(R.color.white));
    }
}
