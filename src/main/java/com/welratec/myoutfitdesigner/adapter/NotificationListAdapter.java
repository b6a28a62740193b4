/*
 * Binds the public notifications list to inbox rows, inflating each row once and caching its views
 * in a ViewHolder. Each bind loads the acting user's picture through the shared ImageFetcher and
 * sets the name and the message. It also turns created_at into age text by passing the parseDate
 * result to MODDate.getElapDate. The background is set on every bind, so a recycled row never
 * keeps the read state of the notification it showed before.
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
import com.welratec.myoutfitdesigner.bean.MODNotification;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One row per notification: the acting user's picture and name, the text and its age. Unread rows
 * ("read_status" other than "1") get the unread background. The host handles taps.
 */
public class NotificationListAdapter extends BaseAdapter {

	private Context mContext;
	private ImageFetcher mImageFetcher;
	/**
	 * Starts empty, and getCount reads its size without a null check, so this field has to stay
	 * non-null.
	 */
	public List<MODNotification> notifications = new ArrayList<MODNotification>();

	public NotificationListAdapter(Context context, ImageFetcher fetcher) {
		mContext = context;
		mImageFetcher = fetcher;
	}

	@Override
	public int getCount() {
		return notifications.size();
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
		ImageView profileImage;
		TextView name;
		TextView message;
		TextView time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.inbox_list_item, null);
			holder = new ViewHolder();

			holder.profileImage = (ImageView) convertView
					.findViewById(R.id.profilePic);
			// The picture is a square a seventh of the screen wide; 1080 / 7 gives 154 pixels with
			// integer division. It is sized only when the row is first inflated.
			holder.profileImage.setLayoutParams(new LinearLayout.LayoutParams(
					Utilities.getInstance().getScreenWidth(mContext) / 7,
					Utilities.getInstance().getScreenWidth(mContext) / 7));

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MODNotification notification = notifications.get(position);

		mImageFetcher.loadImage(
				notification.getNotification_action_user_img(), holder.profileImage);

		holder.name.setText(notification.getNotification_action_user_name());
		holder.message.setText(notification.getMessage());
		holder.time.setText(MODDate.getElapDate(parseDate(notification
				.getCreated_at())));
		// The literal comes first, so a null read_status picks the unread background instead of
		// throwing.
		if ("1".equals(notification.getRead_status())) {
			convertView.setBackgroundResource(R.drawable.list_item_read_bg);
		} else {
			convertView
					.setBackgroundResource(R.drawable.list_item_unread_bg);
		}
		return convertView;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss"; a missing or unreadable date counts as now.
	 */
	private Date parseDate(String created_at) {
		// The current time is the fallback, kept when created_at is null or fails to parse, so
		// such rows are aged from the moment they are bound.
		Date date = new Date();
		if (created_at != null) {
			try {
				// A new formatter is built on each call; the pattern has no zone, so the text is
				// read in the device's default time zone.
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
						Locale.ENGLISH).parse(created_at);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
}
