/*
 * Button with small 10 sp white Roboto Condensed text on the secondary background. Its top
 * compound drawable is tinted white, so an icon shown above the label matches the text. The
 * styling is applied in every constructor after the superclass runs, replacing matching XML
 * attributes.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class ButtonFlatWhiteIcon extends android.widget.Button {

    public ButtonFlatWhiteIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonFlatWhiteIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonFlatWhiteIcon(Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
        setTypeface(tf, Typeface.NORMAL);
        setTextSize(10);
        setBackgroundResource(R.drawable.button_secondary_bg);
        setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Only the top drawable is tinted; left, right and bottom pass through unchanged. mutate keeps
     * the tint from spreading to other users of the same drawable, and a null top drawable is
     * passed on as null.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        Drawable res = top;
        if (res != null) {
            res = top.mutate();
            res.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        super.setCompoundDrawables(left, res, right, bottom);
    }
}
