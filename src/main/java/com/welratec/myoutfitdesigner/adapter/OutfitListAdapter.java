/*
 * Backs a feed of MODOutfit rows. Each bind fills in the outfit image, name, price, designer,
 * counts and tags, and wires clicks for the details screen, the designer's profile, comments, wow,
 * share and buy. A wow toggle changes the outfit object and the checkbox text at once, then sends
 * the change with MakeWoWLoader and tracks it only when the response reports success. The public
 * fields are shared with the host: outfits goes whole to the details screen, isShared records that
 * a share target was picked, and commentDialog points at the latest comment dialog.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.OutfitDetailsActivity;
import com.welratec.myoutfitdesigner.activity.PublicProfileActivity;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.bean.OutfitTag;
import com.welratec.myoutfitdesigner.dialog.CommentDialog;
import com.welratec.myoutfitdesigner.dialog.ShareOptionsDialog;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.MakeWoWLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;
import com.welratec.myoutfitdesigner.view.TextViewOutfitTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the outfit feed. Each row shows the outfit with its designer and tags, and lets the user
 * wow, comment, share and buy it. A tap on the image opens the details with the whole list under
 * request code 123, and the host puts the list it gets back here. mContext must be a
 * BaseActivity.
 */
public class OutfitListAdapter extends BaseAdapter {
    /**
     * Cast to Activity to start the details screen and to BaseActivity for the wow reward, so both
     * casts depend on what is passed here.
     */
    private Context mContext;
    private ImageFetcher mImageFetcher;
    private UiLifecycleHelper uiHelper;
    /**
     * Passed to the tracking, share and buy helpers to name the screen an action came from.
     */
    private String screenName;
    /**
     * Pixel sizes are fixed at construction; a 1080-pixel-wide screen gives an image_height of
     * 1080 and a profile_dimen of 108.
     */
    private int image_height, profile_dimen;

    /**
     * Read by position on every bind, and sent whole as the "updated-outfits" extra when an image
     * is tapped.
     */
    public ArrayList<MODOutfit> outfits = new ArrayList<MODOutfit>();
    // One random row index per loaded page; the host keeps it with the cached list.
    public ArrayList<Integer> randomList;
    // Set when the user picks a share target; the host shows the share reward on resume.
    public boolean isShared;
    // The last comment dialog opened, which gets the comment edited in EditCommentActivity.
    public CommentDialog commentDialog;

    public OutfitListAdapter(Context c, ImageFetcher imageFetcher, UiLifecycleHelper uiHelper, String screenName) {
        mContext = c;
        mImageFetcher = imageFetcher;
        this.uiHelper = uiHelper;
        this.screenName = screenName;
        // The outfit image is square at screen width and the designer picture a tenth of that.
        image_height = Utilities.getInstance().getScreenWidth(mContext);
        profile_dimen = image_height / 10;
    }

    @Override
    public int getCount() {
        return outfits == null ? 0 : outfits.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // All child views are looked up and sized once per inflated row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.outfit_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.outfit = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.outfit_name = (TextView) convertView.findViewById(R.id.outfit_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.wow = (CheckBox) convertView.findViewById(R.id.wow);
            viewHolder.impressions = (TextView) convertView.findViewById(R.id.impressions);
            viewHolder.userProfilePic = (ImageView) convertView.findViewById(R.id.userProfilePic);
            viewHolder.rlDesignerDetails = (RelativeLayout) convertView.findViewById(R.id.rlDesignerDetails);
            viewHolder.outfit_tags = (LinearLayout) convertView.findViewById(R.id.outfit_tags);
            viewHolder.comments = (Button) convertView.findViewById(R.id.comments);
            viewHolder.share = (Button) convertView.findViewById(R.id.share);
            viewHolder.buy = (Button) convertView.findViewById(R.id.buy);
            // The outfit image spans the row width at a height equal to the screen width, which
            // makes it square in a full-width list.
            viewHolder.outfit.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, image_height));
            viewHolder.userProfilePic.setLayoutParams(new RelativeLayout.LayoutParams(profile_dimen, profile_dimen));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MODOutfit modOutfit = outfits.get(position);

        viewHolder.outfit_name.setText(modOutfit.getOutfit_name());
        // A price that is null or only whitespace hides the label with INVISIBLE, which keeps its
        // space in the layout; "49.5" is shown as "$49.5", while "  " is hidden.
        if (modOutfit.getTotal_price() != null && modOutfit.getTotal_price().trim().length() > 0) {
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.price.setText("$" + modOutfit.getTotal_price());
        } else {
            viewHolder.price.setVisibility(View.INVISIBLE);
        }
        viewHolder.name.setText(modOutfit.getDesigner_name());
        // The counts are ints and are turned into text first, because setText with an int would
        // treat it as a string resource id.
        viewHolder.impressions.setText(Integer.toString(modOutfit.getImpressions()));
        viewHolder.comments.setText(Integer.toString(modOutfit.getComments()));
        mImageFetcher.loadImage(modOutfit.getImage(), viewHolder.outfit);
        mImageFetcher.loadImage(modOutfit.getDesigner_profile_image(), viewHolder.userProfilePic);

        // Wow state and tags are bound again each time, because a recycled row still holds the
        // previous outfit's checkbox state and tag views.
        bindWow(viewHolder.wow, modOutfit);
        bindTags(viewHolder.outfit_tags, modOutfit);

        // Listeners are replaced on every bind and capture this row's position and outfit, so a
        // recycled view never acts on the outfit it showed before.
        viewHolder.outfit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OutfitDetailsActivity.class);
                intent.putExtra("position", position);
                // The whole list goes along with the starting position; as a Serializable extra,
                // every MODOutfit in it has to be serializable.
                intent.putExtra("updated-outfits", outfits);
                ((Activity) mContext).startActivityForResult(intent, 123);
            }
        });
        viewHolder.outfit.setOnTouchListener(Utilities.getInstance().getItemTouchEffect());

        viewHolder.rlDesignerDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PublicProfileActivity.class);
                intent.putExtra("Profile Name", modOutfit.getDesigner_name());
                intent.putExtra("Profile Id", modOutfit.getUser_id());
                intent.putExtra("Profile Picture", modOutfit.getDesigner_profile_image());
                mContext.startActivity(intent);
            }
        });

        viewHolder.comments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, and only the latest one is remembered in
                // commentDialog.
                final CommentDialog dialog = new CommentDialog(mContext, mImageFetcher, modOutfit);
                commentDialog = dialog;
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // The dialog's count includes comments posted or deleted in it.
                        if (dialog.isLoaded) {
                            // A dialog dismissed before its comments loaded leaves the row's count
                            // as it was; otherwise the new count is written back and the list
                            // redrawn.
                            modOutfit.setComments(dialog.getCommentCount());
                            notifyDataSetChanged();
                        }
                    }
                });
                dialog.show();
            }
        });

        viewHolder.share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openShareDialog(modOutfit);
            }
        });

        // The buy listener comes ready-made from Utilities and is built for this outfit and
        // screen.
        viewHolder.buy.setOnClickListener(Utilities.getInstance().openBuyDialog(mContext, modOutfit, screenName));

        return convertView;
    }

    /**
     * Same rules as the search results: the box is checked when the recorded wow user is the
     * customer, and a tap changes the count locally before the request is sent.
     */
    private void bindWow(CheckBox wow, final MODOutfit modOutfit) {
        wow.setText(Integer.toString(modOutfit.getWow()));
        // Checked only when wow_user_id is set and equals the customer id once both are trimmed; "
        // 42" and "42 " match, and a null id leaves the box unchecked.
        wow.setChecked(modOutfit.getWow_user_id() != null
                && PreferenceCacher.getInstance().getCustomerId().trim().equals(modOutfit.getWow_user_id().trim()));
        wow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checkbox has already toggled itself when onClick runs, so isChecked is the
                // new state.
                final boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    // The count rises only when no wow user is recorded: a wow count of 5 with no
                    // user becomes 6, with the customer recorded.
                    if (modOutfit.getWow_user_id() == null) {
                        modOutfit.setWow(modOutfit.getWow() + 1);
                        modOutfit.setWow_user_id(PreferenceCacher.getInstance().getCustomerId().trim());
                    }
                } else {
                    // The count falls only when the recorded user is this customer: 6 goes back to
                    // 5 and the user is cleared.
                    if (modOutfit.getWow_user_id() != null && PreferenceCacher.getInstance().getCustomerId().trim().equals(modOutfit.getWow_user_id().trim())) {
                        modOutfit.setWow(modOutfit.getWow() - 1);
                        modOutfit.setWow_user_id(null);
                    }
                }
                ((CheckBox) v).setText(Integer.toString(modOutfit.getWow()));

                // The request is sent whether or not the local count changed, with "wow" or
                // "unwow" taken from the box's new state.
                MakeWoWLoader wowLoader = new MakeWoWLoader();
                wowLoader.listener = new MakeWoWLoader.MakeWoWLoaderListener() {

                    @Override
                    public void outfitWoWed(MODStatus status) {
                        // Tracking, and for a wow the reward, run only when the response reports
                        // success.
                        if (status != null && status.isStatus()) {
                            MODUtils.getInstance().trackWowClick(screenName, modOutfit.getId(), modOutfit.getUser_id(), PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime(), isChecked);
                            if (isChecked) {
                                Utilities.getInstance().showKIIPRewardsForWowing((BaseActivity) mContext);
                            }
                        }
                    }
                };
                wowLoader.execute(modOutfit.getId(), isChecked ? "wow" : "unwow");
            }
        });
    }

    private void bindTags(LinearLayout outfit_tags, MODOutfit modOutfit) {
        // Tag views left from a recycled row are removed before this outfit's tags are added.
        outfit_tags.removeAllViews();
        if (modOutfit.getTags() != null) {
            for (OutfitTag t : modOutfit.getTags()) {
                // Each tag is stamped with its outfit id and stored on its view, so the tag object
                // found on a view carries the outfit it belongs to.
                t.setOutfit_id(modOutfit.getId());
                TextViewOutfitTag tv = new TextViewOutfitTag(mContext);
                tv.setText(t.getLabel());
                tv.setTag(t);
                outfit_tags.addView(tv);
            }
        }
    }

    /**
     * The option and icon lists are built in the same order (Facebook, Twitter, Pinterest, mail),
     * so entry i of one matches entry i of the other.
     */
    private void openShareDialog(final MODOutfit modOutfit) {
        List<String> optionList = new ArrayList<String>();
        optionList.add(mContext.getResources().getString(R.string.facebook));
        optionList.add(mContext.getResources().getString(R.string.twitter));
        optionList.add(mContext.getResources().getString(R.string.pinterest));
        optionList.add(mContext.getResources().getString(R.string.mail));
        List<Integer> iconList = new ArrayList<Integer>();
        iconList.add(R.drawable.ic_share_facebook);
        iconList.add(R.drawable.ic_share_twitter);
        iconList.add(R.drawable.ic_share_pinterest);
        iconList.add(R.drawable.ic_share_mail);

        ShareOptionsDialog shareOptionsDialog = new ShareOptionsDialog(mContext, optionList, iconList) {

            @Override
            public void setClickedValue(String value, int position) {
                // A null or empty choice does nothing and leaves isShared unchanged.
                if (value == null || "".equals(value)) {
                    return;
                }
                isShared = true;
                // Choices are matched by their displayed string rather than by position, so the
                // branches below do not depend on the list order.
                if (mContext.getResources().getString(R.string.facebook).equals(value)) {
                    Utilities.getInstance().initShareIntent(mContext, "facebook.katana", modOutfit, uiHelper, screenName);
                } else if (mContext.getResources().getString(R.string.twitter).equals(value)) {
                    Utilities.getInstance().initShareIntent(mContext, "twitter", modOutfit, uiHelper, screenName);
                } else if (mContext.getResources().getString(R.string.mail).equals(value)) {
                    Utilities.getInstance().sendEmail(mContext, modOutfit, screenName);
                } else if (mContext.getResources().getString(R.string.pinterest).equals(value)) {
                    Utilities.getInstance().initShareIntent(mContext, "pinterest", modOutfit, uiHelper, screenName);
                }
            }
        };
        shareOptionsDialog.show();
    }

    /**
     * Holds one row's child views, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView outfit, userProfilePic;
        TextView name, price, impressions, outfit_name;
        CheckBox wow;
        RelativeLayout rlDesignerDetails;
        LinearLayout outfit_tags;
        Button comments, share, buy;
    }
}
