/*
 * Feeds the wardrobe section: each row shows a wardrobe's name with the image of its first outfit,
 * a progress bar while that wardrobe is being added, or, at position 0 on the signed-in customer's
 * own profile, an "add wardrobe" row. The public wardrobes list supplies getCount and the row
 * data, and getView picks one of these three states by switching the visibility of sub-layouts in
 * a recycled row held through a ViewHolder tag. Images load through the shared ImageFetcher, with
 * the mod_icon drawable as fallback.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODWardrobe;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;

/**
 * The Class WardrobeListAdapter is the adapter for the list of wardrobe's shown in the "Wardrobe" section. Each list item 
 * shows one wardrobe created by the designer. If its the users own profile, then the first list item is of "Add a new wardrobe"
 * type.
 */
public class WardrobeListAdapter extends BaseAdapter
{

    /** The m context. */
    private Context mContext;

    /** The wardrobes. */
    public ArrayList<MODWardrobe> wardrobes = new ArrayList<MODWardrobe>();

    /** The m image fetcher. */
    private ImageFetcher mImageFetcher;

    /** The profile id. */
    private String profileId;


    /**
     * The add row needs this flag and also a match between the current customer id and profileId.
     */
    private boolean isMyProfile;

    /**
     * Instantiates a new wardrobe list adapter.
     * 
     * @param context
     *        the context
     * @param imageFetcher
     *        the image fetcher
     * @param profileId
     *        the profile id
     * @param isMyProfile
     *        the is my profile
     */
    public WardrobeListAdapter(Context context, ImageFetcher imageFetcher, String profileId, boolean isMyProfile)
    {
        // The wardrobes list starts empty and is filled by the caller after construction.
        mContext = context;
        mImageFetcher = imageFetcher;
        this.profileId = profileId;
        this.isMyProfile = isMyProfile;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        // A null list counts as zero rows instead of throwing.
        return wardrobes == null ? 0 : wardrobes.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position)
    {
        // Returns the position itself rather than a wardrobe.
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.wardrobe_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.wardrobeName = (TextView) convertView.findViewById(R.id.wardrobeName);
            viewHolder.outfit = (ImageView) convertView.findViewById(R.id.outfitImage);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rlWardrobeItem);
            // Row height is half the screen width, e.g. 540 pixels on a 1080-pixel screen, with
            // width wrapping its content.
            viewHolder.layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Utilities.getInstance().getScreenWidth(
                    mContext) / 2));
            viewHolder.add = (LinearLayout) convertView.findViewById(R.id.llAddWardrobe);
            viewHolder.lloutfits = (LinearLayout) convertView.findViewById(R.id.lloutfits);
            viewHolder.wardrobeHeader = (RelativeLayout) convertView.findViewById(R.id.wardrobeHeader);
            viewHolder.addingWardrobe = (ProgressBar) convertView.findViewById(R.id.addingWardrobe);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // When the add row takes position 0, whatever wardrobes.get(0) holds is not drawn; a null
        // customer id always falls through to a normal row.
        if (isMyProfile && position == 0 && PreferenceCacher.getInstance().getCustomerId() != null && PreferenceCacher.getInstance().getCustomerId().equals(profileId))
        {
            viewHolder.add.setVisibility(View.VISIBLE);
            // Header and outfits go INVISIBLE rather than GONE so the row keeps its size; every
            // branch sets each part because a recycled row may come from another state.
            viewHolder.wardrobeHeader.setVisibility(View.INVISIBLE);
            viewHolder.lloutfits.setVisibility(View.INVISIBLE);
            viewHolder.addingWardrobe.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.add.setVisibility(View.INVISIBLE);
            // A wardrobe marked as adding shows only the progress bar; a null entry skips this and
            // takes the normal branch.
            if (wardrobes.get(position) != null && wardrobes.get(position).isAdding())
            {
                viewHolder.wardrobeHeader.setVisibility(View.INVISIBLE);
                viewHolder.lloutfits.setVisibility(View.INVISIBLE);
                viewHolder.addingWardrobe.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.wardrobeHeader.setVisibility(View.VISIBLE);
                viewHolder.addingWardrobe.setVisibility(View.GONE);
                viewHolder.lloutfits.setVisibility(View.VISIBLE);
                MODWardrobe w = wardrobes.get(position);
                if (w != null)
                {
                    viewHolder.wardrobeName.setText(w.getWardrobe());

                    // Set outfit image.
                    if (w.getOutfits() != null && w.getOutfits().length > 0)
                    {
                        // Only the first outfit is used: its image when present, otherwise
                        // mod_icon, and an empty or null outfits array also gets mod_icon below,
                        // so the picture is always replaced for a non-null wardrobe.
                        if (w.getOutfits()[0] != null)
                        {
                            if (w.getOutfits()[0].getImage() != null)
                            {
                                mImageFetcher.loadImage(w.getOutfits()[0].getImage(), viewHolder.outfit);
                            }
                            else
                            {
                                mImageFetcher.loadImage(R.drawable.mod_icon, viewHolder.outfit);
                            }
                        }
                        else
                        {
                            mImageFetcher.loadImage(R.drawable.mod_icon, viewHolder.outfit);
                        }
                    }
                    else
                    {
                        mImageFetcher.loadImage(R.drawable.mod_icon, viewHolder.outfit);
                    }

                }
            }

        }

        return convertView;
    }

    /**
     * The Class ViewHolder.
     */
    public class ViewHolder
    {

        /** The wardrobe header. */
        RelativeLayout wardrobeHeader;

        /** The wardrobe name. */
        TextView wardrobeName;

        /** The outfit. */
        ImageView outfit;

        /** The add. */
        LinearLayout add;

        /** The layout. */
        RelativeLayout layout;

        /** The lloutfits. */
        LinearLayout lloutfits;

        /** The adding wardrobe. */
        ProgressBar addingWardrobe;
    }

}
