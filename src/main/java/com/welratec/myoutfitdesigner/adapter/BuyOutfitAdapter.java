/*
 * Adapts the products of one outfit for a list view. Each row shows a thumbnail, a price prefixed
 * with "$", the name, an optional offer tag and a buy button. Callers fill products and set
 * outfit_id directly. The buy handler receives the product's name, buy URL and id, together with
 * outfit_id and the screen_name given at construction. getItem returns null, so rows are read from
 * products by position.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;

public class BuyOutfitAdapter extends BaseAdapter
{
    private Context mContext;

    private ImageFetcher mImageFetcher;

    private String screen_name;

    public String outfit_id;

    public ArrayList<MODProduct> products = new ArrayList<MODProduct>();

    public BuyOutfitAdapter(Context c, ImageFetcher fetcher, String screen_name)
    {
        mContext = c;
        mImageFetcher = fetcher;
        this.screen_name = screen_name;
    }

    @Override
    public int getCount()
    {
        // A null products list counts as empty instead of failing.
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int pos)
    {
        return null;
    }

    @Override
    public long getItemId(int pos)
    {
        return pos;
    }

    public class ViewHolder
    {
        Button buy;

        ImageView productImage;

        TextView productPrice;

        TextView productTitle;

        TextView offerTag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder;

        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.buy_product_list_item, null);

            holder = new ViewHolder();
            holder.productImage = (ImageView) convertView.findViewById(R.id.productImage);
            holder.productPrice = (TextView) convertView.findViewById(R.id.productPrice);
            holder.productTitle = (TextView) convertView.findViewById(R.id.productTitle);
            holder.offerTag = (TextView) convertView.findViewById(R.id.offerTag);
            holder.buy = (Button) convertView.findViewById(R.id.buy);
            // The image fills the row's width and is one third of the screen width tall; a 1080 px
            // screen gives 360 px.
            RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Utilities.getInstance().getScreenWidth(
                            mContext) / 3);
            holder.productImage.setLayoutParams(layout_params);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        MODProduct item = products.get(position);

        if (item != null)
        {
            holder.productPrice.setText("$" + item.getPrice());
            holder.productTitle.setText(item.getName());
            // When the original image URL is missing or only whitespace, the plain image URL is
            // copied into the product bean itself. The row still loads the thumbnail URL.
            if (item.getOriginal_image_url() == null
                    || item.getOriginal_image_url().trim().length() <= 0)
                item.setOriginal_image_url(item.getImage_url());
            mImageFetcher.loadImage(item.getThumb_url(), holder.productImage);
            // outfit_id is read at each bind, so a row carries whatever value the field held when
            // that row was last bound.
            holder.buy.setOnClickListener(Utilities.getInstance().getBuyClickHandler(mContext,
                    item.getName(), item.getBuyUrl(), item.getId(), outfit_id, screen_name));
        }
        // The tag is made visible first because a recycled row may have been hidden by the last
        // branch below.
        holder.offerTag.setVisibility(View.VISIBLE);

        // Only one tag shows, chosen in this order: new arrival, then best seller, then pre-order.
        // Items with none of these keep the tag's space but hide it.
        if (item.isNew_arrival())
            holder.offerTag.setText(mContext.getResources().getString(R.string.new_arrivals));
        else if (item.isBest_seller())
            holder.offerTag.setText(mContext.getResources().getString(R.string.best_seller));
        else if (item.isPre_order())
            holder.offerTag.setText(mContext.getResources().getString(R.string.pre_order));
        else
            holder.offerTag.setVisibility(View.INVISIBLE);

        return convertView;
    }
}
