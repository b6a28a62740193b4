/*
 * Image button for an action-bar tab on a transparent background. Its icon is tinted the tertiary
 * color when unselected and white when selected. setImageResource keeps the loaded drawable, and
 * every setSelected call re-tints that same drawable. Calling setSelected before any image
 * resource is set clears the image, because the tint step then returns null.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.welratec.myoutfitdesigner.R;

public class ActionBarTab extends ImageButton {
    private Drawable originalIcon;

    public ActionBarTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ActionBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionBarTab(Context context) {
        super(context);
        init();
    }

    public void init () {
        setBackgroundResource(R.color.transparent);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        originalIcon = getResources().getDrawable(resId);
        setImageDrawable(convertDrawableToGrayScale(false));
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setImageDrawable(convertDrawableToGrayScale(selected));
    }

    private Drawable convertDrawableToGrayScale(boolean isSelected) {
        Drawable res = null ;
        if  (originalIcon == null) {
            return null;
        }
        // mutate keeps the color filter from changing other users of the same drawable resource.
        // Later calls re-tint this one object.
        res = originalIcon.mutate() ;
        res.setColorFilter(isSelected ? Color.WHITE :getResources().getColor(R.color.tertiary), PorterDuff.Mode.SRC_IN) ;
        return res ;
    }
}
