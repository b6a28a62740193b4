/*
 * A removable tag chip: a horizontal LinearLayout holding a TagText and a CloseButton on a
 * rounded, gray-bordered background. A subclass supplies close, which the button calls with the id
 * and tag given to the three-argument constructor; chips built from XML attributes pass null for
 * both.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.welratec.myoutfitdesigner.R;

public abstract class TextViewOutfitTagShare extends LinearLayout {
    private CloseButton button;
    private TagText textView;
    /**
     * Set only by the id/tag constructor, before init runs; otherwise it stays null.
     */
    private String id;
    private String tag;

    public TextViewOutfitTagShare(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewOutfitTagShare(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewOutfitTagShare(final Context context, final String id, final String tag) {
        super(context);
        this.id = id;
        this.tag = tag;
        init();
    }

    public final void init() {
        this.setPadding(0, 0, 0, 0);
        this.setBackgroundResource(R.drawable.bg_white_rounded_gray_border);

        textView = new TagText(getContext());
        addView(textView);

        button = new CloseButton(getContext());
        button.setOnClickListener(closeListener);
        addView(button);

        // These parameters place this chip within its parent: wrap content, an 8px right margin
        // separating it from the next view, and vertical centering.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 8, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);

        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setText(final CharSequence text) {
        // The inner TagText receives the text with "#" in front; the container itself shows no
        // text.
        textView.setText("#" + text);
    }

    public abstract void close(String id, String tag);

    /**
     * Assigned before the init call in each constructor, so the close button always gets this
     * listener.
     */
    private View.OnClickListener closeListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            close(id, tag);
        }
    };
}
