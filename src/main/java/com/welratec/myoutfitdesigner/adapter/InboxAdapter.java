/*
 * Binds conversation summaries to rows showing the other party's avatar, name, last message and
 * elapsed time, with a background that marks unread threads. A tap marks the thread read and opens
 * MessageListingActivity for a result from InboxActivity, while a long press offers block or
 * unblock, then cancel, with blocking confirmed first. Marking read, blocking and unblocking each
 * start a loader for the other customer's id. Each one changes the MODInbox only when the returned
 * status reports success. A single option list is shared by all rows, and its first entry is
 * rewritten before each dialog.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratec.modutilities.MODDate;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.InboxActivity;
import com.welratec.myoutfitdesigner.activity.MessageListingActivity;
import com.welratec.myoutfitdesigner.bean.MODInbox;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.dialog.ListOptionsDialog;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.BlockUserLoader;
import com.welratec.myoutfitdesigner.loader.SetMessageAsReadLoader;
import com.welratec.myoutfitdesigner.loader.UnBlockUserLoader;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InboxAdapter extends BaseAdapter {

	private Context mContext;
	private ImageFetcher mImageFetcher;
	/**
	 * Shared by every row: index 0 is swapped between the block and unblock labels on each long
	 * press, and index 1 stays cancel.
	 */
	private List<String> optionList = new ArrayList<String>();
	/**
	 * Filled by the host; all handlers read it by row position.
	 */
	public List<MODInbox> inboxList = new ArrayList<MODInbox>();

	public InboxAdapter(Context context, ImageFetcher fetcher) {
		mContext = context;
		mImageFetcher = fetcher;
		// Starts as block and cancel; the long press handler overwrites index 0 for each row.
		optionList.add(mContext.getResources().getString(R.string.block_user));
		optionList.add(mContext.getResources().getString(R.string.cancel));
	}

	@Override
	public int getCount() {
		return inboxList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.inbox_list_item, null);
			holder = new ViewHolder();

			holder.profileImage = (ImageView) convertView
					.findViewById(R.id.profilePic);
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

		MODInbox inbox = inboxList.get(position);

		if (inbox != null) {
			mImageFetcher.loadImage(
					inbox.getTo_customer_profile_img(), holder.profileImage);

			holder.name.setText(inbox.getTo_customer_name());
			holder.message.setText(inbox.getRecent_message());
			// A count of zero or below gets the read background; any positive count gets the
			// unread one.
			if (inbox.getUnread_count() <= 0) {
				convertView.setBackgroundResource(R.drawable.list_item_read_bg);
			} else {
				convertView
						.setBackgroundResource(R.drawable.list_item_unread_bg);
			}
			// A missing or unparseable updated_at falls back to the current time in parseDate.
			holder.time.setText(MODDate.getElapDate(parseDate(inbox
					.getUpdated_at())));
		}

		// Unlike the text binding, these listeners are set even when the item is null.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToMessages(position, v);
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View clikedView) {
				// Block status 0 offers blocking, and any other value offers unblocking.
				if (inboxList.get(position).getBlock_status() == 0) {
					optionList.set(
							0,
							mContext.getResources().getString(
									R.string.block_user));
				} else {
					optionList.set(0, mContext.getResources().getString(
							R.string.unblock_user));
				}
				ListOptionsDialog optionsDialog = new ListOptionsDialog(
						mContext, optionList) {

					@Override
					public void setClickedValue(String selectedVal, int i) {

						if (selectedVal != null && !"".equals(selectedVal)) {
							if (mContext.getResources()
									.getString(R.string.block_user)
									.equals(selectedVal)) {
								// Blocking waits for a confirmation dialog, but unblocking starts
								// at once.
								showBlockConfirmation(position);
							} else if (mContext.getResources()
									.getString(R.string.unblock_user)
									.equals(selectedVal)) {
								unBlockUser(position);
							} else if (mContext.getResources()
									.getString(R.string.cancel)
									.equals(selectedVal)) {

							}
						}
					}
				};
				optionsDialog.show();
				return true;
			}
		});
		return convertView;
	}

	private void goToMessages(int position, View v) {
		// The read request starts before the screen opens, and its reply clears the unread count
		// later.
		markAsRead(position);

		// The result launch casts the context, so this adapter must belong to InboxActivity; the
		// row index goes along so the result can refer back to it.
		Intent mainIntent = new Intent(mContext, MessageListingActivity.class);
		mainIntent.putExtra("to_customer_id",
				inboxList.get(position).getTo_customer_id());
		mainIntent.putExtra("to_customer_name",
				inboxList.get(position).getTo_customer_name());
		mainIntent.putExtra("to_customer_image",
				inboxList.get(position).getTo_customer_profile_img());
		mainIntent.putExtra("block_status",
				inboxList.get(position).getBlock_status());
		mainIntent.putExtra("inbox_position",
				position);
		((InboxActivity) mContext).startActivityForResult(mainIntent, 506);
	}

	private void markAsRead(final int position) {
		SetMessageAsReadLoader loader = new SetMessageAsReadLoader();
		loader.listener = new SetMessageAsReadLoader.SetMessageAsReadLoaderListener() {

			@Override
			public void setMessageAsRead(MODStatus status) {
				if (status != null && status.isStatus()) {
					// A zero count selects the read background on the redraw that follows.
					inboxList.get(position).setUnread_count(0);
					notifyDataSetChanged();
				}
			}
		};
		loader.execute(inboxList.get(position).getTo_customer_id());
	}

	private void blockUser(final int position) {
		BlockUserLoader loader = new BlockUserLoader(mContext) {

			@Override
			public void userBlocked(MODStatus status) {
				if (status != null && status.isStatus()) {
					// Only the flag changes and nothing is redrawn; the next long press reads it
					// to choose the menu label.
					inboxList.get(position).setBlock_status(1);
				}
			}
		};
		loader.execute(inboxList.get(position).getTo_customer_id());
	}

	private void unBlockUser(final int position) {
		UnBlockUserLoader loader = new UnBlockUserLoader(mContext) {

			@Override
			public void userUnBlocked(MODStatus status) {
				if (status != null && status.isStatus()) {
					inboxList.get(position).setBlock_status(0);

				}
			}
		};
		loader.execute(inboxList.get(position).getTo_customer_id());
	}

	/**
	 * Parses server timestamps in yyyy-MM-dd HH:mm:ss form in the device's default time zone, with
	 * Locale.ENGLISH fixing how the text is read. A null input or a ParseException both leave the
	 * current time, so such rows show no elapsed time.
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

	private void showBlockConfirmation(final int position) {

		// Yes starts the block request; No just closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();

		alertDialog.setMessage(mContext.getResources().getString(
				R.string.block_confirmation)
				+ " "
				+ inboxList.get(position).getTo_customer_name() + " ?");
		alertDialog.setButton(mContext.getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						blockUser(position);
					}
				});

		alertDialog.setButton2(mContext.getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.setIcon(R.drawable.ic_launcher);

		alertDialog.show();
	}

}
