/*
 * Shows the conversation with one other customer, whose id, name, image and block status come in
 * as extras of the launching intent, and lets the user post messages and block or unblock that
 * customer. onCreate builds the action bar before the content because customizeActionBar sets the
 * intent field, the image fetcher and the customer image that initiUI hands to the adapter. Pages
 * of twelve come back through the listener and are placed at the top of the adapter's list;
 * scrolling near the top requests the next page at an offset equal to the item count. A sent
 * message is shown at once and removed if posting fails, and after a successful post finish
 * returns the last message to the caller. A matching broadcast reloads from offset zero.
 */
package com.welratec.myoutfitdesigner.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welratec.modutilities.MODDate;
import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.adapter.MessageListingAdapter;
import com.welratec.myoutfitdesigner.bean.MODMessage;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.BlockUserLoader;
import com.welratec.myoutfitdesigner.loader.MessageListLoader;
import com.welratec.myoutfitdesigner.loader.PostMessageLoader;
import com.welratec.myoutfitdesigner.loader.UnBlockUserLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Display message list details of two users
 * 
 */
public class MessageListingActivity extends BaseActivity {

	private ListView messageList;
	/**
	 * Set before a scroll-triggered page request and cleared when a null or non-empty page
	 * arrives; an empty page leaves it set, so scrolling asks for no further pages.
	 */
	public boolean mIsLoading = false;
	private EditText newMessage;
	private Button postMessage;
	private MessageListingAdapter mAdapter;
	private ProgressBar inboxPBar;
	/**
	 * Offset of the latest request as a string; the listener compares it with "0" to choose
	 * between replacing the list and prepending to it.
	 */
	private String offset = "0";
	/**
	 * Item count last reported by onScroll; while it is zero, fetchMessages shows the full inbox
	 * progress bar instead of the small one in the action bar.
	 */
	public int totalItemCount = 0;
	/**
	 * Becomes true after any successful post and makes finish return the last message as the
	 * result.
	 */
	private boolean isChanged;
	private TextView infoMsg, userName;
	private ImageView userProfileImage;
	private ProgressBar moreProgressBar;
	private String customerImage;
	/**
	 * Zero means not blocked and selects the message_more menu; any other value selects
	 * message_more_blocked.
	 */
	private int blockStatus;
	private Intent intent;
	private ImageFetcher mImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// Must run before initiUI and fetchMessages, which use the intent, image fetcher, customer
		// image and moreProgressBar that it sets.
		customizeActionBar();
		setContentView(R.layout.message_list_activity);
		initiUI();

		// totalItemCount is still zero here, so the first page shows the full progress bar.
		fetchMessages(0);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.message_list_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_more:
			initOverflowPopup(findViewById(R.id.action_more));
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	private void customizeActionBar() {

		intent = getIntent();

		mImageFetcher = Utilities.getInstance().getImageCacheDetails(this,
				Utilities.getInstance().getScreenWidth(this));

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View actionBarView = inflater.inflate(
				R.layout.message_actionbar_layout, null);

		userName = (TextView) actionBarView.findViewById(R.id.userName);
		userProfileImage = (ImageView) actionBarView
				.findViewById(R.id.userProfilePic);
		moreProgressBar = (ProgressBar) actionBarView
				.findViewById(R.id.progressBar);

		userName.setText(intent.getStringExtra("to_customer_name"));

		mImageFetcher.loadImage(
				intent.getStringExtra("to_customer_image"),
				userProfileImage);

		customerImage = intent.getStringExtra("to_customer_image");
		// A missing extra reads as 0, which the overflow menu treats as not blocked.
		blockStatus = intent.getIntExtra("block_status", 0);

		getSupportActionBar().setCustomView(actionBarView);

	}

	private void initiUI() {
		messageList = (ListView) findViewById(R.id.messageList);
		newMessage = (EditText) findViewById(R.id.newMessage);
		newMessage.addTextChangedListener(newMessageWatcher);
		newMessage.setOnEditorActionListener(sendTextListener);
		postMessage = (Button) findViewById(R.id.postMessage);
		inboxPBar = (ProgressBar) findViewById(R.id.inboxPBar);
		infoMsg = (TextView) findViewById(R.id.infoMsg);

		mAdapter = new MessageListingAdapter(this, mImageFetcher,
				customerImage);
		messageList.setAdapter(mAdapter);
		messageList.setSelection(mAdapter.getCount() - 1);

		postMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button path sends the text untrimmed, while the keyboard Send action trims
				// it; the text watcher keeps this button disabled while the trimmed text is empty.
				String newMsg = newMessage.getText().toString();
				if (newMsg != null) {
					sendNewMessage(newMsg);
				}
			}

		});

		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
			}
		});

		messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				MessageListingActivity.this.totalItemCount = totalItemCount;
				// load older messages when the top of the list is reached
				if (mIsLoading == false
						&& firstVisibleItem <= 2 && totalItemCount > 0) {
					mIsLoading = true;
					// The request offset equals the rows already shown, e.g. with 12 messages
					// loaded and the top row visible this asks for offset 12, count 12.
					fetchMessages(totalItemCount);
				}
			}
		});

	}

	/**
	 * Passes the customer id, offset and a fixed page size of 12 to the loader as strings.
	 */
	public void fetchMessages(int _offset) {
		MessageListLoader loader = new MessageListLoader();
		loader.listener = listener;
		offset = Integer.toString(_offset);
		String count = Integer.toString(12);
		loader.execute(intent.getStringExtra("to_customer_id"),
				offset, count);
		if (totalItemCount == 0) {
			inboxPBar.setVisibility(View.VISIBLE);
			moreProgressBar.setVisibility(View.GONE);
		} else {
			moreProgressBar.setVisibility(View.VISIBLE);
			inboxPBar.setVisibility(View.GONE);
		}
	}

	MessageListLoader.MessageListLoaderListener listener = new MessageListLoader.MessageListLoaderListener() {

		@Override
		public void messageListLoaded(List<MODMessage> messageList) {
			inboxPBar.setVisibility(View.GONE);
			moreProgressBar.setVisibility(View.GONE);

			// A null list is a failed load; clearing the flag lets the same page be requested
			// again.
			if (messageList == null) {
				// a failed page may be asked for again on the next scroll
				mIsLoading = false;
				if (mAdapter.messageList.size() > 0) {

				}
			} else {
				if (messageList.size() > 0) {
					infoMsg.setVisibility(View.GONE);
					if ("0".equals(offset)) {
						// first page replaces the current list
						mAdapter.messageList = new ArrayList<MODMessage>();
						addItemsToList(messageList);
						mAdapter.notifyDataSetChanged();
						mIsLoading = false;
						// The list parameter shadows the ListView field, so the index is the page
						// size minus one: for a first page of 12 it selects index 11, the newest
						// message at the bottom.
						MessageListingActivity.this.messageList.setSelection(messageList.size() - 1);
					} else {
						addItemsToList(messageList);
						mAdapter.notifyDataSetChanged();
						mIsLoading = false;
						// After prepending, index page size minus one is the last row of the new
						// page, just above the rows shown before, e.g. 12 old plus 12 new selects
						// index 11.
						MessageListingActivity.this.messageList.setSelection(messageList.size() - 1);
					}
				} else {
					// An empty page shows the info text only when nothing is displayed at all.
					if (mAdapter.messageList.size() <= 0) {
						// if there is no data to display
						infoMsg.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

	/**
	 * Inserts each item at index 0, which reverses the page: for a page A, B, C the list starts C,
	 * B, A followed by the earlier rows.
	 */
	private void addItemsToList(List<MODMessage> messages) {

		for (MODMessage item : messages) {
			mAdapter.messageList.add(0, item);
		}

	}

	private void initOverflowPopup(View view) {

		PopupMenu popup = new PopupMenu(this, view);

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()) {
				case R.id.view_profile:
					// This local intent shadows the field, so the launching intent is reached
					// through MessageListingActivity.this.
					Intent intent = new Intent(MessageListingActivity.this,
							PublicProfileActivity.class);
					intent.putExtra("Profile Name",
							MessageListingActivity.this.intent
									.getStringExtra("to_customer_name"));
					intent.putExtra(
							"Profile Id",
							MessageListingActivity.this.intent
									.getStringExtra("to_customer_id"));
					intent.putExtra(
							"Profile Picture",
							MessageListingActivity.this.intent
									.getStringExtra("to_customer_image"));

					MessageListingActivity.this.startActivity(intent);
					break;
				case R.id.block_user:
					showBlockConfirmation();
					break;
				case R.id.unblock_user:
					unBlockUser();
					break;

				}

				return false;
			}
		});

		MenuInflater inflater = popup.getMenuInflater();

		// blockStatus is read each time the popup opens, so a completed block or unblock changes
		// the next menu shown.
		if (blockStatus == 0) {
			inflater.inflate(R.menu.message_more, popup.getMenu());
		} else {
			inflater.inflate(R.menu.message_more_blocked, popup.getMenu());
		}

		popup.show();
	}

	private void blockUser() {
		BlockUserLoader loader = new BlockUserLoader(
				MessageListingActivity.this) {
			@Override
			public void userBlocked(MODStatus status) {
				if (status != null && status.isStatus()) {
					// Only a non-null status reporting success changes blockStatus; the launching
					// intent's block_status and the activity result are left unchanged.
					blockStatus = 1;
				}
			}
		};
		loader.execute(intent.getStringExtra("to_customer_id"));
	}

	private void unBlockUser() {
		UnBlockUserLoader loader = new UnBlockUserLoader(
				MessageListingActivity.this) {
			@Override
			public void userUnBlocked(MODStatus status) {
				if (status != null && status.isStatus()) {
					// Same rule as blocking: only a successful status resets blockStatus to 0.
					blockStatus = 0;
				}
			}
		};
		loader.execute(intent.getStringExtra("to_customer_id"));
	}

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
		// Registered here and unregistered in onPause, so the receiver only reloads while the
		// activity is in the foreground.
		registerReceiver(mMessageReceiver,
				new IntentFilter("MESSAGE"));
	}

	@Override
	public void onPause() {
		super.onPause();
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		// Flushes the image cache on every pause; onDestroy closes it.
		mImageFetcher.flushCache();
		unregisterReceiver(mMessageReceiver);
	}

	@Override
	public void onDestroy() {
		mImageFetcher.closeCache();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void finish() {

		// No result is set unless a post succeeded; the last list entry is the newest, since sent
		// messages are appended at the end.
		if (isChanged) {
			Intent data = new Intent();
			if (mAdapter.messageList.size() > 0) {
				MODMessage lastMessage = mAdapter.messageList
						.get(mAdapter.messageList.size() - 1);
				if (lastMessage != null) {
					data.putExtra("message",
							lastMessage.getMessage());
					data.putExtra("time",
							lastMessage.getCreated_at());
					data.putExtra("inbox_position", getIntent()
							.getIntExtra("inbox_position", 0));
					setResult(RESULT_OK, data);
				}
			}

		}
		super.finish();
	}

	private TextWatcher newMessageWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Enables the button only for text with a non-whitespace character, e.g. "  " keeps it
			// disabled.
			postMessage.setEnabled(s.toString().trim().length() > 0);
		}
	};

	private TextView.OnEditorActionListener sendTextListener = new TextView.OnEditorActionListener() {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Done only hides the keyboard, while Send trims and posts the text; both report
			// handled.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				// hide the soft keyboard
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				handled = true;
			} else if (actionId == EditorInfo.IME_ACTION_SEND) {
				// send action from the keyboard
				if (newMessage != null) {
					String sendString = newMessage.getText().toString().trim();
					if (sendString != null && sendString.length() > 0) {
						sendNewMessage(sendString);
					}
				}
				handled = true;
			}
			return handled;
		}
	};

	private void sendNewMessage(String newMsg) {

		infoMsg.setVisibility(View.GONE);
		// The message is shown before the server answers and removed again if the post fails.
		final MODMessage message = new MODMessage();
		message.setMessage(newMsg);
		message.setFrom_customer_id(PreferenceCacher.getInstance()
				.getCustomerId());
		message.setCreated_at(MODDate.convertLocalTimeToUTC());
		mAdapter.messageList.add(message);
		mAdapter.notifyDataSetChanged();
		// The field is cleared before the answer arrives, and the text is not restored on failure.
		newMessage.setText("");
		PostMessageLoader loader = new PostMessageLoader();
		loader.listener = new PostMessageLoader.PostMessageLoaderListener() {

			@Override
			public void newMessagePosted(MODStatus status) {
				// A null status (no answer) is a failed post.
				if (status != null && status.isStatus()) {
					isChanged = true;
				} else {
					// not posted and need to show alert
					mAdapter.messageList.remove(message);
					mAdapter.notifyDataSetChanged();
					// A non-empty server message is shown in a dialog; otherwise the generic
					// sending-failed toast is used.
					if (status != null && status.getMessage() != null
							&& status.getMessage().length() > 0) {
						AlertDialog alertDialog = new AlertDialog.Builder(
								MessageListingActivity.this).create();

						// Setting Dialog Message
						alertDialog.setMessage(status.getMessage());

						// Setting OK Button
						alertDialog.setButton(getResources().getString(
								R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});

						// Setting Icon to Dialog
						alertDialog.setIcon(R.drawable.ic_launcher);

						// Showing Alert Message
						alertDialog.show();

					} else {
						Toast.makeText(
								MessageListingActivity.this,
								getResources().getString(R.string.msg_sending_failed),
								Toast.LENGTH_LONG).show();

					}

				}
			}
		};
		loader.execute(intent.getStringExtra("to_customer_id"),
				newMsg);
		// Scrolls to the appended message at the end of the list.
		messageList.setSelection(mAdapter.getCount() - 1);

	}

	private void showBlockConfirmation() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		// Setting Dialog Message
		alertDialog.setMessage(getResources().getString(R.string.block_confirmation)
				+ " " + userName.getText() + " ?");

		// Setting OK Button
		alertDialog.setButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only Yes starts the block request; No just closes the dialog.
						blockUser();
					}
				});

		alertDialog.setButton2(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.ic_launcher);

		// Showing Alert Message
		alertDialog.show();
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent messageIntent) {
			String customer_id = messageIntent.getStringExtra("customer_id");
			// Reacts only to broadcasts whose customer_id matches this conversation; the reload
			// goes through the first-page path and replaces the list.
			if (customer_id != null
					&& customer_id.equals(intent
							.getStringExtra("to_customer_id"))) {
				fetchMessages(0);
			}
		}
	};
	
}
