/*
 * Shows outfit search results as list rows, each with the outfit image, name, optional price,
 * designer name and picture, impression count and a "wow" check box. The public outfits list is
 * the only data source: getCount reads its size, and getView binds the entry at a position into a
 * recycled row whose ViewHolder is kept in the view tag. Tapping wow changes that outfit's count
 * and wow owner in the list at once, then sends the change through MakeWoWLoader; a successful
 * status triggers tracking and, for a wow, rewards. Tapping the image opens the outfit details and
 * tapping the designer area opens the designer's profile.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.OutfitDetailsActivity;
import com.welratec.myoutfitdesigner.activity.PublicProfileActivity;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.MakeWoWLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Filled by the caller; wow clicks edit its entries in place, and the whole list goes into the
     * details intent, so that screen receives the updated counts.
     */
    public ArrayList<MODOutfit> outfits = new ArrayList<MODOutfit>();
    private ImageFetcher mImageFetcher;
    private int image_height, profile_width, profile_height;

    public SearchResultAdapter(Context c, ImageFetcher imageFetcher) {
        mContext = c;
        mImageFetcher = imageFetcher;
        // Sizes derive from screen width: on a 1080-pixel screen the designer picture is 108 by
        // 108 after integer division by 10.
        image_height = Utilities.getInstance().getScreenWidth(mContext);
        profile_width = image_height / 10;
        profile_height = image_height / 10;

    }

    @Override
    public int getCount() {
        return outfits.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read outfits directly by position, so getItem is not used to fetch data and returns
        // null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookups run only when no recycled row is passed in; a reused row
        // brings its ViewHolder back through its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.search_outfit_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.outfit = (ImageView) convertView
                    .findViewById(R.id.image);
            viewHolder.outfit_name = (TextView) convertView
                    .findViewById(R.id.outfit_name);
            viewHolder.price = (TextView) convertView
                    .findViewById(R.id.price);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.name);
            viewHolder.wow = (CheckBox) convertView.findViewById(R.id.wow);
            viewHolder.impressions = (TextView) convertView
                    .findViewById(R.id.impressions);
            viewHolder.userProfilePic = (ImageView) convertView.findViewById(R.id.userProfilePic);
            // The outfit image spans the row width and is half the screen width tall, e.g. 540
            // pixels on a 1080-pixel screen.
            viewHolder.outfit.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, Utilities
                    .getInstance().getScreenWidth(mContext) / 2));
            viewHolder.userProfilePic.setLayoutParams(new RelativeLayout.LayoutParams(profile_width,profile_height));
            viewHolder.rlDesignerDetails = (RelativeLayout) convertView.findViewById(R.id.rlDesignerDetails);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MODOutfit modOutfit = outfits.get(position);

        viewHolder.outfit_name.setText(modOutfit.getOutfit_name());
        // A null, empty or whitespace-only price is hidden as INVISIBLE so the row keeps its
        // space; a visible price gets a dollar sign prefix.
        if (modOutfit.getTotal_price() != null && modOutfit.getTotal_price().trim().length() > 0) {
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.price.setText("$" + modOutfit.getTotal_price());
        } else {
            viewHolder.price.setVisibility(View.INVISIBLE);
        }
        viewHolder.name.setText(modOutfit.getDesigner_name());
        viewHolder.wow.setText(Integer.toString(modOutfit.getWow()));
        // The box is checked only when the stored wow owner and the current customer id match
        // after trimming; every branch sets the state because a recycled row may still show
        // another outfit's check.
        if (modOutfit.getWow_user_id() != null) {
            if (PreferenceCacher.getInstance().getCustomerId().trim().equals(modOutfit.getWow_user_id().trim())) {
                viewHolder.wow.setChecked(true);
            } else {
                viewHolder.wow.setChecked(false);
            }
        } else {
            viewHolder.wow.setChecked(false);
        }
        // A new listener replaces the one left from any earlier binding of this recycled row, so
        // the click acts on this position.
        viewHolder.wow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check box has already toggled when onClick runs, so isChecked is the new
                // state the user chose.
                final boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    // A wow adds one only when no owner is stored, and an unwow subtracts one only
                    // when the stored owner is this customer. Example: count 4 with no owner, tap
                    // gives 5 with the owner set; tap again gives 4 with the owner cleared.
                    if (outfits.get(position).getWow_user_id() == null) {
                        outfits.get(position).setWow(outfits.get(position).getWow() + 1);
                        outfits.get(position).setWow_user_id(PreferenceCacher.getInstance().getCustomerId().trim());
                    }
                } else {
                    if (outfits.get(position).getWow_user_id() != null && PreferenceCacher.getInstance().getCustomerId().trim().equals(outfits.get(position).getWow_user_id().trim())) {
                        outfits.get(position).setWow(outfits.get(position).getWow() - 1);
                        outfits.get(position).setWow_user_id(null);
                    }
                }

                ((CheckBox) v).setText(Integer.toString(outfits.get(position).getWow()));

                // The request goes out after the local change; its listener only tracks and
                // rewards on success and does not restore the count.
                MakeWoWLoader wowLoader = new MakeWoWLoader();
                wowLoader.listener = new MakeWoWLoader.MakeWoWLoaderListener() {

                    @Override
                    public void outfitWoWed(MODStatus status) {
                        if (status != null) {
                            if (status.isStatus()) {
                                MODUtils.getInstance().trackWowClick("Outfit Listing", modOutfit.getId(), modOutfit.getUser_id(), PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime(), isChecked);
                                if (isChecked) {
                                    // mContext must be a BaseActivity here, or this cast throws.
                                    Utilities.getInstance().showKIIPRewardsForWowing((BaseActivity) mContext);
                                }
                            }
                        }
                    }
                };
                // The loader gets the outfit id and "wow" or "unwow" according to the new box
                // state.
                wowLoader.execute(modOutfit.getId(), isChecked ? "wow" : "unwow");
            }

        });

        viewHolder.impressions.setText(Integer.toString(modOutfit
                .getImpressions()));
        // Both images load through the shared fetcher into the recycled views, replacing what the
        // row showed before.
        mImageFetcher.loadImage(modOutfit.getImage(), viewHolder.outfit);
        mImageFetcher.loadImage(modOutfit.getDesigner_profile_image(), viewHolder.userProfilePic);

        viewHolder.outfit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        OutfitDetailsActivity.class);
                // Details open for a result with request code 345, carrying the tapped position
                // and the whole list including local wow changes; mContext must be an Activity for
                // the cast below.
                intent.putExtra("position", position);
                intent.putExtra("updated-outfits", outfits);
                ((Activity) mContext)
                        .startActivityForResult(intent, 345);
            }
        });
        viewHolder.outfit.setOnTouchListener(Utilities.getInstance().getItemTouchEffect());

        viewHolder.rlDesignerDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        PublicProfileActivity.class);
                // The profile screen gets the designer's name, user id and picture under these
                // keys.
                intent.putExtra("Profile Name", modOutfit.getDesigner_name());
                intent.putExtra("Profile Id", modOutfit.getUser_id());
                intent.putExtra("Profile Picture", modOutfit.getDesigner_profile_image());
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView outfit;
        TextView name, price, impressions, outfit_name;
        CheckBox wow;
        RelativeLayout rlDesignerDetails;
        ImageView userProfilePic;
    }
}
