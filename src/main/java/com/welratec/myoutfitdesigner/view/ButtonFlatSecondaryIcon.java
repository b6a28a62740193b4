/*
 * Button styled with normal-weight Roboto Condensed, 14 sp primary-colored text and a transparent
 * background. Its left compound drawable is always tinted the tertiary color. The styling is
 * applied in every constructor after the superclass runs, so it replaces matching XML attributes.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class ButtonFlatSecondaryIcon extends android.widget.Button {

    public ButtonFlatSecondaryIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonFlatSecondaryIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonFlatSecondaryIcon(Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
        setTypeface(tf, Typeface.NORMAL);
        setTextSize(14);
        setBackgroundResource(R.drawable.button_transparent_bg);
        setTextColor(getResources().getColor(R.color.primary));
    }

    /**
     * Only the left drawable is tinted; top, right and bottom pass through unchanged. mutate keeps
     * the tint from spreading to other users of the same drawable, and a null left drawable is
     * passed on as null.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        Drawable res = left;
        if (res != null) {
            res = left.mutate();
            res.setColorFilter(getResources().getColor(R.color.tertiary), PorterDuff.Mode.SRC_IN);
        }
        super.setCompoundDrawables(res, top, right, bottom);
    }
}
