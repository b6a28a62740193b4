/*
 * Renders a conversation as chat bubbles and decides for each message whether the signed-in
 * customer sent it. Sent messages show the right-hand layout with the customer's own small profile
 * image, while received ones show the left-hand layout with the image passed at construction. Each
 * bind fills both sides' avatars and times, then hides the side that does not apply and sets the
 * matching callout background. Timestamps go through parseDate, which uses the same rules as the
 * inbox.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratec.modutilities.MODDate;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODMessage;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageListingAdapter extends BaseAdapter {

	private Context mContext;
	private ImageFetcher mImageFetcher;
	/**
	 * The other party's avatar, shown beside every incoming message.
	 */
	private String customerImage;
	public List<MODMessage> messageList = new ArrayList<MODMessage>();

	public MessageListingAdapter(Context context, ImageFetcher fetcher,
			String image) {
		mContext = context;
		mImageFetcher = fetcher;
		customerImage = image;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item, so callers read messageList by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds both sides of a row so one layout serves sent and received messages by toggling
	 * visibility.
	 */
	public class ViewHolder {
		ImageView userProfileImage;
		ImageView myProfileImage;
		TextView message;
		TextView userTime;
		TextView myTime;
		LinearLayout userLayout;
		LinearLayout myLayout;
		LinearLayout msgLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.message_list_item, null);
			holder = new ViewHolder();

			holder.userProfileImage = (ImageView) convertView
					.findViewById(R.id.userProfilePic);
			// Each avatar is a square one seventh of the screen width, for example 154 px on a
			// 1080 px screen.
			holder.userProfileImage.setLayoutParams(new LinearLayout.LayoutParams(
					Utilities.getInstance().getScreenWidth(mContext) / 7,
					Utilities.getInstance().getScreenWidth(mContext) / 7));

			holder.myProfileImage = (ImageView) convertView
					.findViewById(R.id.myProfilePic);
			holder.myProfileImage.setLayoutParams(new LinearLayout.LayoutParams(
					Utilities.getInstance().getScreenWidth(mContext) / 7,
					Utilities.getInstance().getScreenWidth(mContext) / 7));

			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.userTime = (TextView) convertView
					.findViewById(R.id.userTime);
			holder.myTime = (TextView) convertView.findViewById(R.id.myTime);
			holder.userLayout = (LinearLayout) convertView
					.findViewById(R.id.userLayout);
			holder.myLayout = (LinearLayout) convertView
					.findViewById(R.id.myLayout);
			holder.msgLayout = (LinearLayout) convertView
					.findViewById(R.id.msgLayout);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MODMessage message = messageList.get(position);
		if (message != null) {
			// Both avatars and both times are set on every bind, so a recycled row is correct
			// whichever side ends up visible.
			mImageFetcher.loadImage(customerImage,
					holder.userProfileImage);
			mImageFetcher.loadImage(PreferenceCacher.getInstance().getCustomerProfileSmallImage(),
					holder.myProfileImage);

			holder.userTime.setText(MODDate.getElapDate(parseDate(message.getCreated_at())));
			holder.myTime.setText(MODDate.getElapDate(parseDate(message.getCreated_at())));

			// Calls equals on the stored customer id, so a signed-in id is needed here; a null
			// sender id simply counts as received.
			if (PreferenceCacher.getInstance().getCustomerId()
					.equals(message.getFrom_customer_id())) {
				holder.userLayout.setVisibility(View.GONE);
				holder.myLayout.setVisibility(View.VISIBLE);
				holder.msgLayout
						.setBackgroundResource(R.drawable.message_callout_right);
			} else {
				holder.userLayout.setVisibility(View.VISIBLE);
				holder.myLayout.setVisibility(View.GONE);
				holder.msgLayout
						.setBackgroundResource(R.drawable.message_callout_left);
			}
			holder.message.setText(message.getMessage());
		}
		return convertView;
	}
	
	/**
	 * A null or unparseable created_at falls back to the current time, read as yyyy-MM-dd HH:mm:ss
	 * in the default time zone.
	 */
	public Date parseDate(String publishedAt) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		if (publishedAt != null) {
			try {
				date = sdf.parse(publishedAt);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return date;
	}
}
