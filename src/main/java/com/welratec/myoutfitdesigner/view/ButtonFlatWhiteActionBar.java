/*
 * Button for the action bar with 18 sp white text on a transparent-background drawable and padding
 * of 2, 4, 8 and 4 pixels. Unlike the other buttons here it keeps the default typeface. Everything
 * is applied in every constructor after the superclass runs.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class ButtonFlatWhiteActionBar extends android.widget.Button {

    public ButtonFlatWhiteActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonFlatWhiteActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonFlatWhiteActionBar(Context context) {
        super(context);
        init();
    }

    public void init() {
        setPadding(2, 4, 8, 4);
        setTextSize(18);
        setBackgroundResource(R.drawable.button_transparent_bg);
        setTextColor(Color.WHITE);
    }
}
