/*
 * Restyles a CheckBox as a compact toggle with condensed text, right alignment and a custom check
 * graphic. Each constructor calls init() after super. Because the superclass has already applied
 * the layout XML attributes by then, init() overrides any font, size, width, gravity, background,
 * button drawable or text color set there.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import com.welratec.myoutfitdesigner.R;

public class WoWButton extends android.widget.CheckBox {

    public WoWButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WoWButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WoWButton(Context context) {
        super(context);
        init();
    }


    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
        setTypeface(tf, Typeface.NORMAL);
        setTextSize(14.0f);
        // The width comes from the AppCompat material action bar height, in pixels. The button is
        // therefore exactly as wide as a default action bar is tall.
        setWidth(getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material));
        // The text is pushed to the right edge and centered vertically within that fixed width.
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.button_transparent_bg);
        // This replaces the standard check box graphic with the wow_button drawable.
        setButtonDrawable(R.drawable.wow_button);
        setTextColor(getResources().getColor(R.color.tertiary));
    }


}
