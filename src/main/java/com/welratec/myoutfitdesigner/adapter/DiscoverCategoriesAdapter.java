/*
 * Binds an array of MODCategory entries to reusable grid tiles whose height is a third of the
 * screen width, with the image loaded through the shared ImageFetcher and the name set as text.
 * Each tile is inflated once and its two views are cached in a ViewHolder tag, so a recycled tile
 * only rebinds its name and image.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODCategory;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.util.Utilities;

/**
 * Grid of the subcategories of one gender, each a square tile with image and name like the shop's
 * category tiles. categories stays null until the host loads them; the host handles taps.
 */
public class DiscoverCategoriesAdapter extends BaseAdapter {

	private Context mContext;
	private ImageFetcher mImageFetcher;
	public MODCategory[] categories;
	private int tile_size;

	public DiscoverCategoriesAdapter(Context context, ImageFetcher fetcher) {
		mContext = context;
		mImageFetcher = fetcher;
		// Three tiles a row, the size the host's fetcher loads.
		tile_size = Utilities.getInstance().getScreenWidth(context) / 3;
	}

	@Override
	public int getCount() {
		// The grid shows no tiles until categories is assigned.
		return categories == null ? 0 : categories.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ImageView categoryImage;
		TextView categoryName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.category_list_item,
					null);
			// The height is fixed to tile_size, so a tile a third of the screen wide comes out
			// square; for example, a 1080-pixel-wide screen gives rows 360 pixels tall.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, tile_size));
			holder = new ViewHolder();
			holder.categoryImage = (ImageView) convertView
					.findViewById(R.id.categoryImage);
			holder.categoryName = (TextView) convertView
					.findViewById(R.id.categoryName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MODCategory item = categories[position];
		holder.categoryName.setText(item.getName());
		mImageFetcher.loadImage(item.getImageUrl(), holder.categoryImage);
		// The touch effect is set again on every bind, whether the tile is new or recycled.
		convertView.setOnTouchListener(Utilities.getInstance().getItemTouchEffect());
		return convertView;
	}
}
