/*
 * Extends the add-item dialog into a paged comment thread for one outfit. Comments load 12 at a
 * time; each page goes in front of those already shown, and fetchCount, counting pages that
 * returned comments, sets the next offset. Posting disables input until the loader answers, then
 * appends the returned comment at the end and raises both the outfit's and this dialog's comment
 * counts.
 */
package com.welratec.myoutfitdesigner.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.welratec.myoutfitdesigner.adapter.CommentListAdapter;
import com.welratec.myoutfitdesigner.bean.MODCommentList;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODOutfitComments;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.CommentListingLoader;
import com.welratec.myoutfitdesigner.loader.PostCommentLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.List;

public class CommentDialog extends AddItemDialog {

	private Context context;
	private ImageFetcher mImageFetcher;
	private MODOutfit outfit;
	public CommentListAdapter mAdapter;
	public int totalItemCount = 0;
	public boolean mIsLoading = false;
	private int fetchCount;
	private int totalCommentCount;
	public boolean isLoaded;

	public CommentDialog(Context context, ImageFetcher mImageFetcher,
			MODOutfit outfit) {
		super(context);
		this.context = context;
		this.mImageFetcher = mImageFetcher;
		this.outfit = outfit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base class's initUI is private, so super.onCreate has already bound the views with
		// it; this call then wires the comment-specific handlers onto those views.
		initUI();
		fetchComments(0);
	}

	private void initUI() {

		add_item.setOnClickListener(post_comment_listener);

		mAdapter = new CommentListAdapter(context, mImageFetcher, outfit, this);
		item_list.setBackgroundColor(Color.TRANSPARENT);
		item_list.setAdapter(mAdapter);
		item_list.setSelection(mAdapter.getCount() - 1);
		
		loadMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The offset counts whole pages: after two successful loads fetchCount is 2, so
				// the next request starts at 24.
				fetchComments(fetchCount * 12);
			}
		});
	}

	public void fetchComments(int _offset) {
		CommentListingLoader loader = new CommentListingLoader();
		loader.listener = commentsLoader;
		String offset = Integer.toString(_offset);
		String count = Integer.toString(12);
		loader.execute(outfit.getId(), offset, count);
		loadingDetails.setVisibility(View.VISIBLE);
		loadMore.setVisibility(View.GONE);
		infoMsg.setVisibility(View.GONE);
	}

	private CommentListingLoader.CommentListingLoaderListener commentsLoader = new CommentListingLoader.CommentListingLoaderListener() {

		@Override
		public void commentsLoaded(MODCommentList comments) {
			loadingDetails.setVisibility(View.GONE);
			// A null result only hides the panel; isLoaded and fetchCount keep their values.
			if (comments == null) {
				if (mAdapter.comments.size() > 0) {

				}
				return;
			}
			isLoaded = true;
			totalCommentCount = comments.getCount();
			MODOutfitComments[] comment_array = comments.getComments();
			List<MODOutfitComments> comment_list = Utilities.getInstance()
					.convertCommentArrayToList(comment_array);
			if (comment_list.size() <= 0) {
				if (mAdapter.comments.size() <= 0)
					infoMsg.setVisibility(View.VISIBLE);
			} else {
				infoMsg.setVisibility(View.GONE);
				addItemsToList(comment_list);
				mAdapter.notifyDataSetChanged();
				mIsLoading = false;
				fetchCount++;
				// New comments occupy indices 0 to n-1, so this scrolls to the last of them, just
				// above the comments already shown.
				item_list.setSelection(comment_list.size() - 1);
				// Only a full page of 12 shows "load more"; a shorter page leaves it hidden.
				if (comment_list.size() == 12)
					loadMore.setVisibility(View.VISIBLE);
			}
		}
	};

	private void addItemsToList(List<MODOutfitComments> new_comments) {
		for (MODOutfitComments item : new_comments) {
			// Each item goes to index 0, so a page [a, b, c] ends up as c, b, a ahead of the older
			// entries.
			mAdapter.comments.add(0, item);
		}
	}
	
	public int getCommentCount() {
		// Counts of 0 or 1 fall back to the outfit's own count; e.g. a total of 1 returns
		// outfit.getComments().
		return totalCommentCount > 1 ? totalCommentCount : outfit.getComments();
	}
	
	public void setCommentCount(int count) {
		totalCommentCount = count;
	}

	public MODOutfitComments getLastComment() {
		return mAdapter != null && mAdapter.comments != null && mAdapter.comments.size() > 0 ? mAdapter.comments.get(mAdapter.comments.size() - 1) : null;
	}
	
	private String the_comment = "";
	private View.OnClickListener post_comment_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			the_comment = new_item.getText().toString().trim();
			if (the_comment != null) {
				PostCommentLoader loader = new PostCommentLoader();
				loader.listener = new PostCommentLoader.PostCommentLoaderListener() {

					@Override
					public void newCommentPosted(
							MODOutfitComments returned_comment) {
						// The server's comment is completed with the local customer's name,
						// picture and id from preferences and with the text that was sent.
						if (returned_comment != null) {
							returned_comment.setName(PreferenceCacher
									.getInstance().getCustomerName());
							returned_comment.setComment(the_comment);
							returned_comment
									.setProfile_image(PreferenceCacher
											.getInstance()
											.getCustomerProfileSmallImage());
							returned_comment.setUser_id(PreferenceCacher
									.getInstance().getCustomerId());
							mAdapter.comments.add(returned_comment);
							mAdapter.notifyDataSetChanged();
							// Clearing the box fires the base watcher, which disables the add
							// button again.
							new_item.setText(null);
							outfit.setLast_comment(returned_comment);
							outfit.setComments(outfit.getComments() + 1);
							infoMsg.setVisibility(View.GONE);
							totalCommentCount++;
						} else {
							add_item.setEnabled(true);
						}
						item_list.setSelection(mAdapter.getCount() - 1);
						new_item.setEnabled(true);
					}

				};
				loader.execute(outfit.getId(), the_comment);
				// Both stay disabled until the callback re-enables them, so no second send starts
				// while this one is pending.
				new_item.setEnabled(false);
				add_item.setEnabled(false);
			}
		}
	};
}
