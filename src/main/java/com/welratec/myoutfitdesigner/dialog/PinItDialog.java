/*
 * Shows a dialog with a preview of one outfit image and a Pinterest pin button filled in with that
 * image's URL, a link and a description. The description is the outfit name, the localized
 * R.string.by text and the designer name, joined by spaces. The constructor only stores these
 * values. onCreate inflates the layout and then initUI wires the views. The dialog closes as soon
 * as pinning starts.
 */
package com.welratec.myoutfitdesigner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.util.Utilities;
import com.pinterest.pinit.PinItButton;
import com.pinterest.pinit.PinItListener;

/**
 *
 * A dialog to pin an outfit image on Pinterest
 *
 */
public class PinItDialog extends Dialog {
	private PinItButton pinItButton;
	private Context context;
	private ImageView image;
	private String imageUrl;
	private String imageLink;
	private String outfitName;
	private String designerName;
	private int image_height;
	private ImageFetcher mImageFetcher;

	public PinItDialog(Context context, int theme, String imageUrl,
			String imageLink, String outfitName, String designerName) {
		super(context, theme);
		this.context = context;
		this.imageUrl = imageUrl;
		this.imageLink = imageLink;
		this.outfitName = outfitName;
		this.designerName = designerName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pinit_dialog);
		// A transparent window background leaves only the layout's own drawing visible around the
		// dialog content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setCanceledOnTouchOutside(true);
		initUI();
	}
	private void initUI(){
		// The fetcher is set up with the screen width as its size, so it matches the preview box
		// sized below.
		mImageFetcher = Utilities.getInstance().getImageCacheDetails(context,
				Utilities.getInstance().getScreenWidth(context));
		// The image height is taken from the screen width. On a 1080 px wide screen the preview is
		// 1080 px tall.
		image_height = Utilities.getInstance().getScreenWidth(context);
		image = ((ImageView) findViewById(R.id.image));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, image_height);
		image.setLayoutParams(params);
		mImageFetcher.loadImage(imageUrl, image);
		pinItButton = (PinItButton) findViewById(R.id.pin_it);
		pinItButton.setImageUrl(imageUrl);
		pinItButton.setUrl(imageLink);
		pinItButton.setDescription(outfitName + " "
				+ context.getString(R.string.by) + " " + designerName);
		pinItButton.setListener(listener);
	}
	/**
	 * This is created as a field initializer, so it already exists when initUI hands it to the
	 * button. onStart calls super first to keep the listener's base behavior, then dismisses the
	 * dialog.
	 */
	PinItListener listener = new PinItListener(){
		@Override
		 public void onStart(){
		  super.onStart();
		  dismiss();
		 }
	};

}
