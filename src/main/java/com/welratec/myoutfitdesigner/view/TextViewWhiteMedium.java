/*
 * Gives a text view white 14sp text and tints its left compound drawable white to match. Every
 * call to setCompoundDrawables passes the left slot through convertDrawableToWhiteScale before
 * handing it to the platform. The top, right and bottom drawables are passed on unchanged.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.welratec.myoutfitdesigner.R;

public class TextViewWhiteMedium extends TextView {

    public TextViewWhiteMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewWhiteMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewWhiteMedium(Context context) {
        super(context);
        init();
    }

    @Override
    public final void init() {
        this.setTextSize(14f);
        this.setTextColor(getResources().getColor(R.color.white));
    }
    
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Only the left slot is tinted, so an icon on any other side keeps its own colors.
        left = convertDrawableToWhiteScale(left);
        super.setCompoundDrawables(left, top, right, bottom);
    }
    
    private Drawable convertDrawableToWhiteScale(Drawable originalIcon) {
        Drawable res;
        // An empty slot stays null, which the superclass treats as no drawable.
        if(originalIcon == null) {
            res = null;
        } else {
            // mutate gives this drawable its own state, so the color filter does not carry over to
            // other drawables loaded from the same resource.
            res = originalIcon.mutate();
            // With SRC_IN the icon keeps its alpha but takes on the color: opaque pixels turn
            // white and transparent ones stay clear.
            res.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        return res;
    }

}
