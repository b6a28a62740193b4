/*
 * Backs a product grid. The caller fills the public products list, and getCount reads its size,
 * treating a null list as empty. getView inflates a cell only when the grid has none to recycle,
 * caches its child views in a ViewHolder stored as the view's tag, and fixes the image height and
 * text visibility at that point. Title, price, thumbnail and offer tag are set on every call,
 * because a recycled cell still shows the last product bound to it.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;

/**
 * Product grid cells: image, offer tag and, when showText is set, name and price. The host handles
 * taps through the grid's item click listener.
 */
public class ProductsListAdapter extends BaseAdapter
{
    private Context mContext;

    private ImageFetcher mImageFetcher;

    private boolean showText;

    /**
     * Public and replaceable, so it can be null; getCount guards against that, but getView reads
     * it directly.
     */
    public ArrayList<MODProduct> products = new ArrayList<MODProduct>();

    public ProductsListAdapter(Context c, ImageFetcher fetcher)
    {
        // Text is shown by default.
        this(c, fetcher, true);
    }

    public ProductsListAdapter(Context c, ImageFetcher fetcher, boolean showText)
    {
        mContext = c;
        mImageFetcher = fetcher;
        this.showText = showText;
    }

    @Override
    public int getCount()
    {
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
        // The id is the position, so it is not stable when the list changes order.
        return pos;
    }

    /**
     * Looked up once per inflated cell and reused on each recycle.
     */
    public class ViewHolder
    {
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
            // The buy row without its button; the whole cell is the tap target here.
            convertView = View.inflate(mContext, R.layout.buy_product_list_item, null);
            // Hidden once at inflation; recycled cells keep this state.
            convertView.findViewById(R.id.buy).setVisibility(View.GONE);

            holder = new ViewHolder();
            holder.productImage = (ImageView) convertView.findViewById(R.id.productImage);
            holder.productPrice = (TextView) convertView.findViewById(R.id.productPrice);
            holder.productTitle = (TextView) convertView.findViewById(R.id.productTitle);
            holder.offerTag = (TextView) convertView.findViewById(R.id.offerTag);
            // The image is as tall as a column is wide, e.g. 540 px in two columns on 1080 px.
            int columns = parent instanceof GridView && ((GridView) parent).getNumColumns() > 0 ? ((GridView) parent).getNumColumns() : 2;
            // The height is fixed only at inflation, so a recycled cell keeps the column width it
            // was built with.
            holder.productImage.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Utilities.getInstance().getScreenWidth(mContext) / columns));
            // showText is fixed for the adapter's lifetime, so setting visibility once per
            // inflated cell is enough.
            holder.productTitle.setVisibility(showText ? View.VISIBLE : View.GONE);
            holder.productPrice.setVisibility(showText ? View.VISIBLE : View.GONE);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // position comes from the grid and stays below getCount, which is the list's size.
        MODProduct item = products.get(position);

        holder.productTitle.setText(item.getName());
        // The price is shown as it arrives with "$" in front, e.g. "25" becomes "$25".
        holder.productPrice.setText("$" + item.getPrice());
        // Called on every bind so a recycled image view switches to the new product's thumbnail.
        mImageFetcher.loadImage(item.getThumb_url(), holder.productImage);

        // One tag at most, in the order new arrival, best seller, pre-order.
        holder.offerTag.setVisibility(View.VISIBLE);
        // Visibility is reset above first, because an earlier item may have set it to INVISIBLE on
        // this recycled cell.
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
