// Stand-in for the Pinterest PinIt SDK's PinItButton (com.pinterest.pinit.PinItButton): a button
// that hands the pin (image URL, page URL, description) to Pinterest through a pin-create address,
// as on a phone without the Pinterest app.
package com.pinterest.pinit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PinItButton extends Button implements View.OnClickListener {

	private static final String PIN_CREATE_URL = "https://www.pinterest.com/pin/create/button/";

	private static String sPartnerId;
	private static boolean sDebugMode;

	private String mImageUrl;
	private String mUrl;
	private String mDescription;
	private PinItListener mListener;

	public PinItButton(Context context) {
		super(context);
		init();
	}

	public PinItButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The Pinterest badge is not drawn; a button with no text of its own says what it does.
		if (getText().length() == 0) {
			setText("Pin it");
		}
		setOnClickListener(this);
	}

	public static void setPartnerId(String partnerId) {
		sPartnerId = partnerId;
	}

	public static void setDebugMode(boolean debugMode) {
		sDebugMode = debugMode;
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
		if (mListener != null) {
			mListener.onStart();
		}
		try {
			if (mImageUrl == null || mImageUrl.length() == 0) {
				throw new IllegalStateException("A pin needs an image URL");
			}
			String pinUrl = PIN_CREATE_URL + "?url=" + encode(mUrl) + "&media=" + encode(mImageUrl)
					+ "&description=" + encode(mDescription);
			if (sDebugMode) {
				Log.d("PinItButton", "partner " + sPartnerId + " pins " + pinUrl);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pinUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			if (mListener != null) {
				mListener.onComplete(true);
			}
		} catch (Exception e) {
			if (mListener != null) {
				mListener.onException(e);
				mListener.onComplete(false);
			}
		}
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
