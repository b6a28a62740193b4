/*
 * Adapts a list of archived outfits for a list view, with each row showing a square image and the
 * outfit name. Callers fill the public outfits list directly, and getCount follows its size.
 * getItem returns null, so consumers read outfits by position. Images are requested from the
 * shared ImageFetcher by file name.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODArchives;
import com.welratec.myoutfitdesigner.dialog.CommentDialog;
import com.welratec.myoutfitdesigner.displayingbitmaps.ui.RecyclingImageView;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;

public class ArchiveOutfitListAdapter extends BaseAdapter
{
    static class ViewHolder
    {
        TextView outfit_name;

        RecyclingImageView outfit;
    }

    public ArrayList<MODArchives> outfits = new ArrayList<MODArchives>();

    public CommentDialog commentDialog;

    private int image_height;

    private LayoutInflater inflater;

    private ImageFetcher mImageFetcher;

    public ArchiveOutfitListAdapter(Context context, ImageFetcher fetcher)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageFetcher = fetcher;
        // Each image is a square with a side of 90% of the screen width, so a 1080 px wide screen
        // gives 972 by 972. The value is computed once, at construction.
        image_height = Utilities.getInstance().getScreenWidth(context) * 90 / 100;
    }

    @Override
    public int getCount()
    {
        return outfits.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // The size and centring are set only when a row is first inflated. Recycled rows keep
        // them, so only the bound data changes per position.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.archived_outfit_list_item, null);
            holder = new ViewHolder();
            holder.outfit = (RecyclingImageView) convertView.findViewById(R.id.image);
            holder.outfit_name = (TextView) convertView.findViewById(R.id.outfit_name);

            LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(image_height,
                    image_height);
            layout_params.gravity = Gravity.CENTER;
            holder.outfit.setLayoutParams(layout_params);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        MODArchives modOutfit = outfits.get(position);
        // Every bind asks the fetcher for this position's file name on the reused image view, so a
        // recycled row is pointed at its new outfit.
        mImageFetcher.loadImage(modOutfit.getFile_name(), holder.outfit);
        holder.outfit_name.setText(modOutfit.getOutfit_name());
        // The touch listener is set again on each bind, whether the row is new or recycled.
        convertView.setOnTouchListener(Utilities.getInstance().getItemTouchEffect());
        return convertView;
    }
}
