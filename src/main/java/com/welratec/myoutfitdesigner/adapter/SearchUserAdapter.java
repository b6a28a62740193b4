/*
 * Lists users found by a search, each row showing a square profile picture and a name, and opens a
 * message screen for the tapped user. The list passed to the constructor drives getCount and
 * getView, and recycled rows keep their ViewHolder in the view tag. A row click hands that user's
 * id, name and picture to MessageListingActivity.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.MessageListingActivity;
import com.welratec.myoutfitdesigner.bean.MODUser;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends BaseAdapter {

    private Context mContext;
    private ImageFetcher mImageFetcher;

    /**
     * The constructor replaces this empty list with the caller's list object itself, so changes
     * the caller makes to that list are what getCount and getView read.
     */
    public List<MODUser> userList = new ArrayList<MODUser>();

    public SearchUserAdapter(Context context, ImageFetcher imageFetcher, List<MODUser> newUserList) {
        mContext = context;
        mImageFetcher = imageFetcher;
        userList = newUserList;
    }


    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public MODUser getItem(int position) {
        // Rows read userList directly by position, so this returns null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.new_message_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.profileImage = (ImageView) view.findViewById(R.id.profilePic);
            // The picture is a square one seventh of the screen width, e.g. 154 pixels on a
            // 1080-pixel screen after integer division.
            viewHolder.profileImage.setLayoutParams(new LinearLayout.LayoutParams(Utilities.getInstance().getScreenWidth(mContext) / 7, Utilities.getInstance().getScreenWidth(mContext) / 7));
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.message = (TextView) view.findViewById(R.id.message);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The message and time views are looked up but not filled for search results.
        MODUser user = userList.get(position);
        if (user != null) {
            mImageFetcher.loadImage(user.getProfile_url(), viewHolder.profileImage);
            viewHolder.name.setText(user.getName());
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The user is looked up at click time, so the entry at this position when tapped
                // is the one used. A null entry, shown with no name, opens nothing.
                if (userList.get(position) != null)
                    goToMessages(position);
            }
        });

        return view;
    }

    /**
     * Reads the user at pos again, so the caller must first check that the entry is not null, as
     * the row listener does.
     */
    private void goToMessages(int pos) {
        Intent intent = new Intent(mContext, MessageListingActivity.class);
        intent.putExtra("to_customer_id", userList.get(pos).getId());
        intent.putExtra("to_customer_name", userList.get(pos).getName());
        intent.putExtra("to_customer_image", userList.get(pos).getProfile_url());
        mContext.startActivity(intent);
    }

    public class ViewHolder {
        ImageView profileImage;
        TextView name;
        TextView message;
        TextView time;
    }
}
