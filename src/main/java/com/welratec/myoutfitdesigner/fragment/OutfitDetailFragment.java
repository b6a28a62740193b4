/*
 * Shows one outfit passed in the fragment arguments under "selected-outfit": its image, designer,
 * price, view count, latest comment, tags and products. onCreate reads the outfit and derives
 * image sizes, onCreateView binds views and click handlers, and onActivityCreated creates the
 * image fetcher and product adapter and then calls loadOutfitDetails, but only when hosted by
 * OutfitDetailsActivity. loadOutfitDetails starts OutfitDetailsLoader, whose listener copies the
 * fetched fields into the same outfit object and redraws through setOtherOutfitDetails. The outfit
 * and totalCommentCount are shared state that the comment dialog and the post-comment loader both
 * update.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welratec.modutilities.MODDate;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.OutfitDetailsActivity;
import com.welratec.myoutfitdesigner.activity.ProductDetailsActivity;
import com.welratec.myoutfitdesigner.activity.PublicProfileActivity;
import com.welratec.myoutfitdesigner.adapter.ProductsListAdapter;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODOutfitComments;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.bean.OutfitTag;
import com.welratec.myoutfitdesigner.dialog.CommentDialog;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.OutfitDetailsLoader;
import com.welratec.myoutfitdesigner.loader.PostCommentLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;
import com.welratec.myoutfitdesigner.view.GridViewExpandable;
import com.welratec.myoutfitdesigner.view.TextViewOutfitTag;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OutfitDetailFragment extends Fragment {

	/**
	 * Receives the fetched details. It always hides the loading overlay, but changes nothing else
	 * when the result is null. Only designer, publish time, products, tags and last comment are
	 * copied, so the name, image and price passed in through the arguments stay as they were.
	 */
	private OutfitDetailsLoader.OutfitDetailsLoaderListener outfitDetailListener = new OutfitDetailsLoader.OutfitDetailsLoaderListener() {

		@Override
		public void detailsLoaded(MODOutfit result) {
			detailsLoading.setVisibility(View.GONE);
			if (result != null) {

				outfit.setDesigner_name(result.getDesigner_name());
				outfit.setDesigner_profile_image(result.getDesigner_profile_image());
				outfit.setPublished_at(result.getPublished_at());
				outfit.setOutfit_products(result.getOutfit_products());
				outfit.setTags(result.getTags());
				// A missing last comment in the result clears the old one, so
				// setOtherOutfitDetails then shows the "no comments" text instead of a stale
				// comment.
				if (result.getLast_comment() == null) {
					outfit.setLast_comment(null);
				} else {
					outfit.setLast_comment(result.getLast_comment());
				}

				// The view count is raised by one on this side only, for example 41 becomes 42 on
				// screen. Each successful load adds one more.
				outfit.setImpressions(outfit.getImpressions()+1);
				viewCount.setText(Integer.toString(outfit.getImpressions()));
				setOtherOutfitDetails();

			}
		}

	};

	private ImageView outfitImage, outfit_user_pic, comment_user_pic, my_profile_pic;
	private GridViewExpandable productsUsed;

	private TextView username, comment, commentButton, no_comments, designerName, published_at, outfitName, price, viewCount;
	private EditText commentTxt;
	private ImageButton postBtn;
	private MODOutfit outfit;
	/**
	 * image_height is the screen width, which keeps the outfit image square; profile_dimen is a
	 * seventh of it.
	 */
	private int image_height, profile_dimen;
	private LinearLayout latestCommentLayout, outfit_tags;
	private RelativeLayout productsInOutfitLayout, detailsLoading;
	private RelativeLayout rlOutfitDetails;
	public CommentDialog commentDialog;


	private ImageFetcher mImageFetcher;
	private ProductsListAdapter mAdapter;
	/**
	 * Seeded from outfit.getComments() in onCreateView, then replaced by the dialog's count on
	 * dismiss or raised by one after a successful post.
	 */
	private int totalCommentCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.outfit_details_fragment, container, false);

		initializeView(rootView);

		// With a 1080 pixel wide screen the image is 1080 by 1080 and the designer picture is 154
		// by 154, since 1080 / 7 truncates to 154.
		outfitImage.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, image_height));
		outfit_user_pic.setLayoutParams(new RelativeLayout.LayoutParams(
				profile_dimen, profile_dimen));
		((TextView) rootView.findViewById(R.id.productsGridTitle))
		.setText(getActivity().getResources().getString(
				R.string.products_in_this_outfit));
		rootView.findViewById(R.id.productsInOutfitLayout)
		.setBackgroundColor(getResources().getColor(R.color.main_bg));

		productsUsed.setOnItemClickListener(productClickListener);
		productsUsed.setExpanded(true);


		designerName.setText(outfit.getDesigner_name());
		outfitName.setText(outfit.getOutfit_name());
		viewCount.setText(Integer.toString(outfit.getImpressions()));
		// Null or blank prices hide the label but keep its space. Otherwise the cast drops the
		// fraction, so "129.99" shows as "$129".
		if (outfit.getTotal_price() != null && outfit.getTotal_price().trim().length() > 0) {
			price.setText("$"
					+ (int) Float.parseFloat(outfit.getTotal_price()));
		} else {
			price.setVisibility(View.INVISIBLE);
		}
		rootView.findViewById(R.id.buy).setOnClickListener(Utilities.getInstance().openBuyDialog(getActivity(), outfit, "Outfit Details"));
		totalCommentCount = outfit.getComments();
		commentButton.setText(Integer.toString(totalCommentCount));
		commentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on every click. The button stays disabled until the
				// dismiss listener runs, so only one dialog can be open at a time.
				commentDialog = new CommentDialog(getActivity(), mImageFetcher, outfit);
				commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Only a dialog that finished loading reports its last comment and count;
						// otherwise the current display and count are kept.
						if(commentDialog.isLoaded){
							if(commentDialog.getLastComment()!=null){
								username.setText(commentDialog.getLastComment().getName());
								setCommentTxt(commentDialog.getLastComment().getComment());
								mImageFetcher.loadImage(commentDialog.getLastComment().getProfile_image(), comment_user_pic);
								latestCommentLayout.setVisibility(View.VISIBLE);
								no_comments.setVisibility(View.GONE);
							}else{
								no_comments.setVisibility(View.VISIBLE);
								latestCommentLayout.setVisibility(View.GONE);
							}
							totalCommentCount = commentDialog.getCommentCount();
							commentButton.setText(Integer.toString(totalCommentCount));
							outfit.setComments(totalCommentCount);
						}
						commentButton.setEnabled(true);
					}
				});
				commentDialog.show();
				commentButton.setEnabled(false);
			}
		});

		postBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty or whitespace-only input shows a toast and posts nothing.
				if (commentTxt.getText().toString() != null
						&& commentTxt.getText().toString().trim().length() > 0) {

					// The trimmed text is captured here because the field is cleared right after
					// the loader starts, before any reply arrives.
					final String newComment = commentTxt.getText().toString().trim();
					if(newComment != null){

						PostCommentLoader loader = new PostCommentLoader();
						loader.listener = new PostCommentLoader.PostCommentLoaderListener() {

							@Override
							public void newCommentPosted(MODOutfitComments modComment) {
								// A null reply leaves the count and the shown comment unchanged.
								// The returned object gets its name, text, picture and user id
								// filled from the cached profile and the captured text.
								if(modComment != null){
									modComment.setName(PreferenceCacher.getInstance().getCustomerName());
									modComment.setComment(newComment);
									modComment.setProfile_image(PreferenceCacher
											.getInstance().getCustomerProfileSmallImage());
									modComment.setUser_id(PreferenceCacher.getInstance().getCustomerId());
									outfit.setLast_comment(modComment);
									totalCommentCount++;
									outfit.setComments(totalCommentCount);
									commentButton.setText(Integer.toString(totalCommentCount));
									
									// show latest comment below image
									if (outfit.getLast_comment() != null && outfit.getComments() > 0) {
										username.setText(PreferenceCacher.getInstance()
												.getCustomerName());
										setCommentTxt(outfit.getLast_comment().getComment());
										mImageFetcher.loadImage(PreferenceCacher
												.getInstance().getCustomerProfileSmallImage(), comment_user_pic);
										latestCommentLayout.setVisibility(View.VISIBLE);
										no_comments.setVisibility(View.GONE);
									} else {
										no_comments.setVisibility(View.VISIBLE);
										latestCommentLayout.setVisibility(View.GONE);
									}
								}

							}
						};

						// The loader takes the outfit id and the comment text, in that order.
						loader.execute(new String[]{outfit.getId(), newComment});

					}
					commentTxt.setText("");

				} else {
					Toast.makeText(
							getActivity().getApplicationContext(),
							getResources().getString(
									R.string.please_enter_comment),
									Toast.LENGTH_LONG).show();
				}
			}
		});

		rlOutfitDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//open public profile view
				Intent intent = new Intent(getActivity(), PublicProfileActivity.class);
				// Passes the designer's id, name and picture under these extra keys.
				intent.putExtra("Profile Id", outfit.getUser_id());
				intent.putExtra("Profile Name", outfit.getDesigner_name());
				intent.putExtra("Profile Picture", outfit.getDesigner_profile_image());
				getActivity().startActivity(intent);
			}
		});

		return rootView;
	}
	
	/**
	 * Clears the tag row first, so repeated calls do not pile up duplicates; it runs from
	 * setOtherOutfitDetails and again from onActivityCreated. It adds nothing once the fragment is
	 * detached and getActivity() returns null.
	 */
	private void loadTags(MODOutfit outfit)
	{
		outfit_tags.removeAllViews();
		
		if(outfit.getTags() != null && getActivity() != null)
		{
			for(OutfitTag t : outfit.getTags())
			{
				// Each tag is stamped with the outfit id and then attached to its view as the view
				// tag.
				t.setOutfit_id(outfit.getId());
				
				TextViewOutfitTag tv = new TextViewOutfitTag(getActivity());
				tv.setText(t.getLabel());
				tv.setTag(t);
				
				outfit_tags.addView(tv);
				
			}
		}
	}

	/**
	 * Must run before any view field is used; onCreateView calls it first.
	 */
	private void initializeView(View rootView) {

		outfitImage = (ImageView) rootView.findViewById(R.id.image);
		outfit_user_pic = (ImageView) rootView.findViewById(R.id.userProfilePic);
		comment_user_pic = (ImageView) rootView.findViewById(R.id.commentProfilePic);
		my_profile_pic = (ImageView) rootView.findViewById(R.id.myProfilePic);
		productsUsed = (GridViewExpandable) rootView.findViewById(R.id.productsUsed);
		username = (TextView) rootView.findViewById(R.id.userName);
		comment = (TextView) rootView.findViewById(R.id.comment);
		commentTxt = (EditText) rootView.findViewById(R.id.editText1);
		postBtn = (ImageButton) rootView.findViewById(R.id.postBtn);
		latestCommentLayout = (LinearLayout) rootView.findViewById(R.id.latestCommentLayout);
		productsInOutfitLayout = (RelativeLayout) rootView.findViewById(R.id.productsInOutfitLayout);
		published_at = (TextView) rootView.findViewById(R.id.published_at);
		no_comments = (TextView) rootView.findViewById(R.id.tvNoComments);
		detailsLoading = (RelativeLayout) rootView.findViewById(R.id.loadingDetails);
		designerName = (TextView) rootView.findViewById(R.id.name);
		outfitName = (TextView) rootView.findViewById(R.id.outfit_name);
		viewCount = (TextView) rootView.findViewById(R.id.impressions);
		rlOutfitDetails = (RelativeLayout) rootView.findViewById(R.id.rlOutfitDetails);
		commentButton = (TextView) rootView.findViewById(R.id.addItem);
		price = (TextView) rootView.findViewById(R.id.price);
		outfit_tags = (LinearLayout) rootView.findViewById(R.id.outfit_tags);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		outfit = (MODOutfit) getArguments().getSerializable(
				"selected-outfit");

		// Needs the attached activity, which onCreate has, to measure the screen.
		image_height = Utilities.getInstance().getScreenWidth(getActivity());
		profile_dimen = image_height / 7;

	}

	/**
	 * Starts with the publish time, latest comment and product sections hidden. A null publish
	 * time means the outfit holds only list data, so the overlay shows until the loader answers.
	 * Otherwise the cached data is drawn at once and still refreshed in the background.
	 */
	public void loadOutfitDetails() {

		published_at.setVisibility(View.GONE);
		latestCommentLayout.setVisibility(View.GONE);
		productsInOutfitLayout.setVisibility(View.GONE);

		if (outfit.getPublished_at() == null) {
			fetchOutfitDetails();
			detailsLoading.setVisibility(View.VISIBLE);
		} else {
			detailsLoading.setVisibility(View.GONE);
			setOtherOutfitDetails();
			fetchOutfitDetails();
		}

	}

	private void fetchOutfitDetails() {
		OutfitDetailsLoader loader = new OutfitDetailsLoader();
		loader.listener = outfitDetailListener;
		loader.execute(new String[] { outfit.getId() });
	}

	/**
	 * Redraws every detail that depends on the fetched data. It uses mImageFetcher and mAdapter,
	 * so it must run after onActivityCreated has set them.
	 */
	private void setOtherOutfitDetails() {
		designerName.setText(outfit.getDesigner_name());
		mImageFetcher.loadImage(outfit.getDesigner_profile_image(),	outfit_user_pic);
		setPublishedAtText(outfit);
		published_at.setVisibility(View.VISIBLE);
		
		if (outfit.getLast_comment() == null) {
			no_comments.setVisibility(View.VISIBLE);
			latestCommentLayout.setVisibility(View.GONE);
		} else {
			no_comments.setVisibility(View.GONE);
			username.setText(outfit.getLast_comment().getName());
			setCommentTxt(outfit.getLast_comment().getComment());
			mImageFetcher.loadImage(
					outfit.getLast_comment().getProfile_image(), comment_user_pic);
			latestCommentLayout.setVisibility(View.VISIBLE);
		}
		
		setProductsInOutfit(outfit);
		loadTags(outfit);
	}

	/**
	 * A null comment becomes empty text, so an earlier comment's text is not left on screen.
	 */
	private void setCommentTxt(String commentString) {
		if (commentString != null) {
			comment.setText(commentString);
		} else {
			comment.setText("");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Hides any soft keyboard open for this window when the screen appears.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if(imm != null){
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}

		// Under any other host the fetcher and adapter stay null, and nothing here is loaded.
		if (OutfitDetailsActivity.class.isInstance(getActivity())) {

			// The image cache is sized to the screen width, matching the square outfit image.
			mImageFetcher = Utilities.getInstance().getImageCacheDetails(getActivity(),
					Utilities.getInstance().getScreenWidth(getActivity()));
			mImageFetcher.loadImage(outfit.getImage(), outfitImage);
			mImageFetcher.loadImage(outfit.getDesigner_profile_image(), outfit_user_pic);
			mImageFetcher.loadImage(PreferenceCacher.getInstance().getCustomerProfileSmallImage(), my_profile_pic);

			mAdapter = new ProductsListAdapter(getActivity(), mImageFetcher);
			productsUsed.setAdapter(mAdapter);
			

			loadOutfitDetails();
			
			
			// loadOutfitDetails may already have drawn the tags; loadTags clears the row each
			// time, so the second call does not duplicate them.
			loadTags(outfit);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets image tasks run again after onPause told them to exit early. Notifying the adapter
		// then rebinds the product images.
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Un-pauses work so no load waits forever, makes pending tasks exit early, and writes the
		// cache out while the screen is hidden.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}


	@Override
	public void onDestroy() {
		// Closes the cache and releases the four image views before the superclass tears the
		// fragment down.
		mImageFetcher.closeCache();
		Utilities.getInstance().releaseImageView(outfitImage);
		Utilities.getInstance().releaseImageView(outfit_user_pic);
		Utilities.getInstance().releaseImageView(comment_user_pic);
		Utilities.getInstance().releaseImageView(my_profile_pic);
		super.onDestroy();

	}

	/**
	 * Expects a "yyyy-MM-dd HH:mm:ss" timestamp parsed with English rules and shows it as elapsed
	 * time through MODDate. A parse failure prints the trace and leaves the previous text.
	 */
	public void setPublishedAtText(MODOutfit outfit) {
		String rawDate = outfit.getPublished_at();
		if (rawDate != null) {
			try {
				Date outfit_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(rawDate);
				published_at.setText(MODDate
						.getElapsedDate(outfit_date));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * A null or empty product list hides the whole section. Otherwise the adapter's list is
	 * replaced directly and redrawn.
	 */
	public void setProductsInOutfit(MODOutfit outfit) {
		if (outfit.getOutfit_products() != null
				&& outfit.getOutfit_products().size() > 0) {
			mAdapter.products = outfit.getOutfit_products();
			mAdapter.notifyDataSetChanged();
			productsInOutfitLayout.setVisibility(View.VISIBLE);
		} else {
			productsInOutfitLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens product details with a one-item list that holds only the tapped product, so the start
	 * position is always 0.
	 */
	private AdapterView.OnItemClickListener productClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
			intent.putExtra("position", 0);

			ArrayList<MODProduct> products = new ArrayList<MODProduct>();
			products.add(mAdapter.products.get(position));
			intent.putExtra("products", products);

			startActivity(intent);

		}
	};


}
