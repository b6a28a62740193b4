/*
 * Backs a list of comments on one outfit: each row shows the commenter's name, the comment text
 * and a square profile picture loaded through the image fetcher. A long press opens an options
 * dialog whose choices depend on whether the current customer wrote the comment, owns the outfit,
 * or neither. The chosen label routes to editing, a confirmed delete, or an abuse report. Delete
 * and report run background loaders whose listeners update the list or show a toast. Edits go out
 * through an activity started for a result, and setDataAndEdit sends edited text to the server and
 * patches the row by position on success.
 */
package com.welratec.myoutfitdesigner.adapter;

import android.app.Activity;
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
import android.widget.Toast;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.EditCommentActivity;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODOutfitComments;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.dialog.CommentDialog;
import com.welratec.myoutfitdesigner.dialog.ListOptionsDialog;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.DeleteCommentLoader;
import com.welratec.myoutfitdesigner.loader.EditCommentLoader;
import com.welratec.myoutfitdesigner.loader.ReportAbuseLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Public and filled from outside; getCount and getView read it directly, and delete and edit
	 * index into it by the row position captured when the row was bound.
	 */
	public List<MODOutfitComments> comments = new ArrayList<MODOutfitComments>();
	private ImageFetcher mImageFetcher;
	private MODOutfit outfit;
	/**
	 * Optional; only the four-argument constructor sets it, so the count update in deleteComment
	 * is skipped when it is null.
	 */
	private CommentDialog commentDialog;
	/**
	 * Holds the holder of the row most recently bound by getView, not one per row.
	 */
	private ViewHolder holder;
	
	/**
	 * Leaves commentDialog null, so deletes do not touch any dialog count.
	 */
	public CommentListAdapter(Context context, ImageFetcher imageFetcher, MODOutfit outfit) {
		this.mContext = context;
		this.mImageFetcher = imageFetcher;
		this.outfit = outfit;
	}
	
	public CommentListAdapter(Context context, ImageFetcher imageFetcher, MODOutfit outfit, CommentDialog commentDialog) {
		this.mContext = context;
		this.mImageFetcher = imageFetcher;
		this.outfit = outfit;
		this.commentDialog = commentDialog;
	}

	public int getCount() {
		return comments.size();
	}
	

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses a recycled row through the holder stored in its tag, or inflates a new one, then
	 * binds the comment at position and attaches the long-press menu; a null entry leaves the
	 * recycled row's old content and listener in place.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.comment_list_item, null);
			holder = new ViewHolder();
			holder.profileImage = (ImageView)convertView.findViewById(R.id.commentProfilePic);
			// Sizes the picture as a square one seventh of the screen width, e.g. a 1080 px wide
			// screen gives 154 x 154.
			holder.profileImage.setLayoutParams(new LinearLayout.LayoutParams(Utilities.getInstance().getScreenWidth(mContext) / 7, Utilities.getInstance().getScreenWidth(mContext) / 7));
			holder.name = (TextView) convertView.findViewById(R.id.userName);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.latestCommentLayout = (LinearLayout) convertView.findViewById(R.id.latestCommentLayout);
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		final MODOutfitComments the_comment = comments.get(position);
		
		
		if (the_comment != null) {
			holder.name.setText(the_comment.getName());
			String commentText = the_comment.getComment();
			// A null comment text is shown as empty so a recycled row does not keep the previous
			// row's comment.
			if(commentText != null){
				holder.comment.setText(commentText);
			}else{
				holder.comment.setText("");
			}
			
			mImageFetcher.loadImage(the_comment.getProfile_image(), holder.profileImage);
			
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					// The available options depend on whether the user wrote the comment or owns the outfit
					List<String> optionList = new ArrayList<String>();
					// Authorship is checked first, so a customer who both wrote the comment and
					// owns the outfit gets Edit and Delete but not Report abuse.
					if(PreferenceCacher.getInstance().getCustomerId().equals(the_comment.getUser_id())){
						optionList.add(mContext.getResources().getString(R.string.edit));
						optionList.add(mContext.getResources().getString(R.string.delete));
						optionList.add(mContext.getResources().getString(R.string.cancel));						
					}else if(PreferenceCacher.getInstance().getCustomerId().equals(outfit.getUser_id())){
						optionList.add(mContext.getResources().getString(R.string.delete));
						optionList.add(mContext.getResources().getString(R.string.report_abuse));
						optionList.add(mContext.getResources().getString(R.string.cancel));					
					}else{
						optionList.add(mContext.getResources().getString(R.string.report_abuse));
						optionList.add(mContext.getResources().getString(R.string.cancel));						
					}
					

					ListOptionsDialog commentOptionsDialog = new ListOptionsDialog(mContext, optionList) {

						@Override
						public void setClickedValue(String value, int pos) {

							// Matches the picked label against the same string resources used to
							// build the list; Cancel, or a label matching none of them, does
							// nothing here.
							if (value != null && !"".equals(value)) {
								
								if(mContext.getResources().getString(R.string.edit).equals(value)) {
									editComment(the_comment.getId(), outfit.getId(), position, the_comment.getComment());
								} else if(mContext.getResources().getString(R.string.delete).equals(value)) {
									showDeleteConfirmation(the_comment.getId(), outfit.getId(), position);
								} else if(mContext.getResources().getString(R.string.report_abuse).equals(value)) {
									reportAbuse(the_comment.getId());
								}else if(mContext.getResources().getString(R.string.cancel).equals(value)) {

								}
							}

						}
					};
					commentOptionsDialog.show();

					return false;
				}
			});
			
		}
		
		
		
		return convertView;
	}
	
	/**
	 * Passes the comment id, row position, outfit id and current text as extras, and casts the
	 * context to Activity to start for a result with request code 100, so the adapter must be
	 * built with an Activity context or the cast throws ClassCastException.
	 */
	private void editComment(String commentId, String outfitId, int position, String commentTxt) {
		
		Intent i = new Intent(mContext, EditCommentActivity.class);
		i.putExtra("commentId", commentId);
		i.putExtra("position", position);
		i.putExtra("outfitId", outfitId);
		i.putExtra("value", commentTxt);
		((Activity) mContext).startActivityForResult(i, 100);
	}
	
	/**
	 * Runs the delete loader with comment id then outfit id; the list changes only inside the
	 * listener, after a successful status.
	 */
	private void deleteComment(String commentId, String outfitId, int position) {
		DeleteCommentLoader loader = new DeleteCommentLoader();

		loader.listener = new DeleteCommentLoader.DeleteCommentLoaderListener() {

			@Override
			public void commentDeleted(MODStatus status) {

				if (status != null && status.isStatus()) {
					
					comments.remove(position);
					// Keeps the outfit's comment counter in step with the removal, e.g. 3 becomes
					// 2 and the last of the two remaining entries becomes the latest comment.
					outfit.setComments(outfit.getComments() - 1);
					if(outfit.getComments() > 0) {
						// The deleted entry is removed first, so this reads the last remaining
						// entry as the outfit's latest comment. The count check skips this when
						// no comments remain.
						outfit.setLast_comment(comments.get(comments.size() - 1));
						if (commentDialog != null) {
							commentDialog.setCommentCount(commentDialog.getCommentCount() - 1);
						}
					}
					notifyDataSetChanged();
					Toast.makeText(mContext, mContext.getResources().getString(R.string.delete_success), Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.delete_failed), Toast.LENGTH_LONG).show();
				}

			}

		};
		loader.execute(new String[] { commentId, outfitId });
	}
	
	/**
	 * Only the Yes button calls deleteComment; No has an empty handler, so declining sends nothing
	 * and leaves the list as it is.
	 */
	private void showDeleteConfirmation(final String commentId, final String outfitId, final int position) {
		
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();

		alertDialog.setMessage(mContext.getResources().getString(R.string.delete_confirmation));

		alertDialog.setButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteComment(commentId, outfitId, position);
					}
				});

		alertDialog.setButton2(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		alertDialog.setIcon(R.drawable.ic_launcher);

		alertDialog.show();		
		
	}
	/**
	 * Sends only the comment id; the outcome is reported as a toast and the list is left unchanged
	 * either way.
	 */
	private void reportAbuse(String commentId){
		ReportAbuseLoader loader = new ReportAbuseLoader();
		loader.listener = new ReportAbuseLoader.ReportAbuseLoaderListener() {
			
			@Override
			public void reported(MODStatus status) {
				
				if(status != null && status.isStatus()){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.issue_reported), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mContext, mContext.getResources().getString(R.string.issue_report_failed), Toast.LENGTH_LONG).show();
				}
				
			}
		};
		loader.execute(new String[]{commentId});
	}
		
	/**
	 * Sends comment id, new text and outfit id to the edit loader; on success the row at position
	 * gets the new text and the list redraws, while on failure only a toast is shown and the row
	 * keeps its old text.
	 */
	public void setDataAndEdit(final String value, String commentId, String outfitId, final int position) {
		
		EditCommentLoader loader = new EditCommentLoader();
		loader.listener = new EditCommentLoader.EditCommentLoaderListener() {
			
			@Override
			public void commentEdited(MODStatus status) {
				
				if(status != null && status.isStatus()) {
					comments.get(position).setComment(value);
					notifyDataSetChanged();
					Toast.makeText(mContext, mContext.getResources().getString(R.string.edit_success), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.edit_fail), Toast.LENGTH_LONG).show();
				}
				
			}
		};
		
		loader.execute(new String[] {commentId, value, outfitId});		
	}
	
	/**
	 * Caches a row's child views in its tag so a recycled row is rebound without repeated
	 * findViewById lookups.
	 */
	public class ViewHolder {
		ImageView profileImage;
		TextView name;
		TextView comment;
		LinearLayout latestCommentLayout;
		
	}
}
