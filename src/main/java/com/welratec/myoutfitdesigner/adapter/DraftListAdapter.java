/*
 * Binds the public drafts list to grid cells, each showing a thumbnail loaded through the shared
 * ImageFetcher and the draft's outfit name. A cell is inflated once and its views are cached in a
 * ViewHolder, so rebinding a recycled cell only swaps the image and the name. The list is read by
 * position on every getView, so callers change drafts and then call notifyDataSetChanged.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.OutfitDraft;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;

/**
 * Grid of saved drafts: a square thumbnail a third of the screen wide and the draft's name. The
 * caller fills drafts directly and handles taps.
 */
public class DraftListAdapter extends BaseAdapter
{
    static class ViewHolder
    {
        TextView outfit_name;

        ImageView outfit;
    }

    /**
     * Starts empty rather than null, and getCount still treats null as zero rows.
     */
    public ArrayList<OutfitDraft> drafts = new ArrayList<OutfitDraft>();

    private int image_height;

    private LayoutInflater inflater;

    private ImageFetcher mImageFetcher;

    public DraftListAdapter(Context context, ImageFetcher fetcher)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageFetcher = fetcher;
        // Integer division, so a 1080-pixel-wide screen gives a 360-pixel square.
        image_height = Utilities.getInstance().getScreenWidth(context) / 3;
    }

    @Override
    public int getCount()
    {
        return drafts == null ? 0 : drafts.size();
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
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.archived_outfit_list_item, null);
            holder = new ViewHolder();
            holder.outfit = (ImageView) convertView.findViewById(R.id.image);
            holder.outfit_name = (TextView) convertView.findViewById(R.id.outfit_name);

            // The image is sized once, at inflation, to image_height on each side and centred in
            // its LinearLayout parent; recycled cells keep that size.
            LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(image_height,
                    image_height);
            layout_params.gravity = Gravity.CENTER;
            holder.outfit.setLayoutParams(layout_params);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each bind reads the draft at this position, so the thumbnail and name always come from
        // the current list.
        OutfitDraft draft = drafts.get(position);
        mImageFetcher.loadImage(draft.getImage(), holder.outfit);
        holder.outfit_name.setText(draft.getOutfit_name());
        // The touch effect is set again on every bind.
        convertView.setOnTouchListener(Utilities.getInstance().getItemTouchEffect());
        return convertView;
    }
}
