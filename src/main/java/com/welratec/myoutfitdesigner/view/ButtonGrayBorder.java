/*
 * Button that sets itself up in every constructor with normal-weight Roboto Condensed, 14 sp
 * tertiary-colored text, the gray border background and padding of 8, 4, 8 and 4 pixels. Because
 * init runs after the superclass constructor, these values replace matching attributes given in
 * layout XML.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class ButtonGrayBorder extends android.widget.Button {

    public ButtonGrayBorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonGrayBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonGrayBorder(Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
        setTypeface(tf, Typeface.NORMAL);
        setPadding(8, 4, 8, 4);
        setTextSize(14);
        setBackgroundResource(R.drawable.button_gray_border);
        setTextColor(getResources().getColor(R.color.tertiary));
    }
}
