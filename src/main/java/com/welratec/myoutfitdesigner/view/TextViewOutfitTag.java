/*
 * A clickable hashtag label for outfit tags: init styles it and attaches the click listener,
 * setText prefixes "#", and a click reads the OutfitTag stored as the view's tag. On the tag
 * listing screen the click refreshes that activity in place; from any other screen it opens the
 * listing with the tag. Every click then reports the tag, with a screen name chosen from the host
 * activity.
 */
package com.welratec.myoutfitdesigner.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.TagOutfitListingActivity;
import com.welratec.myoutfitdesigner.bean.OutfitTag;
import com.welratec.myoutfitdesigner.util.Utilities;

public class TextViewOutfitTag extends TextView {
    public TextViewOutfitTag(Context context) {
        super(context);
        init();
    }

    public TextViewOutfitTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewOutfitTag(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public final void init() {
        this.setPadding(8, 0, 8, 0);
        this.setTextSize(12f);
        this.setTextColor(getResources().getColor(R.color.tertiary));
        this.setOnClickListener(tag_click);

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text is appended as the characters "null", giving "#null".
        super.setText(new StringBuilder().append("#").append(text), type);
    }


    /**
     * Field initializers run after super() returns and before the constructor body, so this
     * listener already exists when init attaches it.
     */
    private View.OnClickListener tag_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String screen_name;
            // The caller must have stored an OutfitTag with setTag; the cast fails for any other
            // object.
            OutfitTag tag = (OutfitTag) TextViewOutfitTag.this.getTag();
            // This cast needs the view to have been created with an Activity context, such as when
            // it is inflated in an activity's layout.
            Activity host = (Activity) getContext();

            // getLocalClassName drops the app's package prefix, so this matches only when the host
            // is TagOutfitListingActivity; a click there refreshes the current screen instead of
            // starting a new one.
            if ("activity.TagOutfitListingActivity".equals(host.
                    getLocalClassName())) {
                ((TagOutfitListingActivity) getContext()).refreshOutfits(tag);
                screen_name = "TAG Outfit Listing";
            } else {
                Intent intent = new Intent(getContext(),
                        TagOutfitListingActivity.class);
                // The OutfitTag is passed under the "tags" key for the listing activity to read.
                intent.putExtra("tags", tag);
                getContext().startActivity(intent);
                if ("activity.OutfitDetailsActivity".equals(host.
                        getLocalClassName())) {
                    screen_name = "Outfit Details";
                } else if ("activity.WardrobeOutfitListingActivity".equals(host.
                        getLocalClassName())) {
                    screen_name = "Wardrobe Outfit Listing";
                } else {
                    screen_name = "Outfit Listing";
                }

            }
            // Runs on both branches, so each click is reported once.
            Utilities.getInstance().trackTagClicked(screen_name, tag);


        }
    };
}
