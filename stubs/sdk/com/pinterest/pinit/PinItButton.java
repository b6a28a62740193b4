// Stand-in for the Pinterest PinIt SDK's PinItButton (com.pinterest.pinit.PinItButton): a button
// that hands the pin (image URL, page URL, description) to Pinterest through a pin-create address,
// as on a phone without the Pinterest app.
package com.pinterest.pinit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PinItButton extends Button implements View.OnClickListener {

	private static final String PIN_CREATE_URL = "https://www.pinterest.com/pin/create/button/";

	private String mImageUrl;
	private String mUrl;
	private String mDescription;
	private PinItListener mListener;

	public PinItButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public static void setPartnerId(String partnerId) {
	}

	public static void setDebugMode(boolean debugMode) {
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setListener(PinItListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		mListener.onStart();
		try {
			String pinUrl = PIN_CREATE_URL + "?url=" + encode(mUrl) + "&media=" + encode(mImageUrl)
					+ "&description=" + encode(mDescription);
			// The pin always goes to Pinterest's web pin-create address here, whereas the PinIt
			// SDK hands the pin to the Pinterest app when that app is installed.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pinUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			mListener.onComplete(true);
		} catch (Exception e) {
			mListener.onException(e);
			mListener.onComplete(false);
		}
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
