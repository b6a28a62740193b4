/*
 * Wraps the platform WebView so page events go to one PageLoader held in a public field: link
 * taps, page finishes and load progress are passed on, and a progress of 100 also triggers
 * onProgressComplete. Since shouldOverrideUrlLoading returns true, the WebView never follows a
 * link by itself, and the listener decides what to load.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

/**
 * A WebView that reports page loading to its PageLoader. Links are handed to the listener, which
 * loads them itself.
 */
public class WebView extends android.webkit.WebView {

	/**
	 * Must be set before any page loads, because every callback below calls it directly and a null
	 * listener throws NullPointerException.
	 */
	public PageLoader listener;

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				listener.shouldOverrideUrlLoading(url);
				// True keeps this WebView from loading the URL.
				return true;
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				listener.onPageFinished(url);
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				listener.onProgressChanging(newProgress);
				// A progress of 100 first goes to onProgressChanging, then to onProgressComplete.
				if (newProgress == 100) {
					listener.onProgressComplete();
				}
			}
		});
	}

	public interface PageLoader {
		public void onPageFinished(String url);

		public void shouldOverrideUrlLoading(String url);

		/** progress is 0 to 100. */
		public void onProgressChanging(int progress);

		public void onProgressComplete();
	}
}
