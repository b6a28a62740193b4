/*
 * Shows a web page inside the activity, with back, forward and refresh/stop buttons, a progress
 * bar and a menu option to open the current page in an external browser. onCreate reads a display
 * name and a URL from the launching intent, sets the name as the title, and builds the inner
 * MODWebView layout, which loads the URL. Page callbacks from the custom WebView flow back through
 * that layout: they update the action bar title, the enabled state of each button, the progress
 * display and the activity's the_url field. The browser menu item is disabled when the menu is
 * prepared and is enabled once a link is followed.
 */
package com.welratec.myoutfitdesigner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welratec.modutilities.ui.MODAlertDialogs;
import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.view.WebView;

public class WebViewActivity extends BaseActivity {

	private String the_url;
	private MenuItem browser;
	private MODWebView modWebview;

	/**
	 * Called with the intent's product name at start and later with each non-blank page title, so
	 * the newest title replaces the previous one.
	 */
	private void setTheTitle(String title){
		getSupportActionBar().setTitle(title);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extra keys are string resources, so the launching code must use the same
		// R.string.name and R.string.url values.
		String product_name = getIntent().getStringExtra(getString(R.string.name));
		// Kept in a field for the browser option. Each finished page replaces it.
		the_url = getIntent().getStringExtra(getString(R.string.url));
		setTheTitle(product_name);
		
		// The constructor inflates the layout and wires the buttons, so setUrl can load into the
		// inner WebView straight away.
		modWebview = new MODWebView(this);
		modWebview.setUrl(the_url);

		modWebview.listener = new URLLoaderListener() {
			@Override
			public void setTitle(String title) {
				setTheTitle(title);
			}
		};
		
		setContentView(modWebview);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys the focused page leaves come here, not to the layout, which never holds the focus
		return modWebview.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the browser item is handled here; every item, handled or not, is still passed on to
		// the superclass.
		switch (item.getItemId())
		{		
            case R.id.action_browser:
            {
            	// Button one opens the_url in an ACTION_VIEW activity and then closes this screen;
            	// by then the_url holds the last finished page, not the start URL. Button two does
            	// nothing here.
            	MODAlertDialogs ad = new MODAlertDialogs() {

					@Override
					public void onTwoClicked() {
					}

					@Override
					public void onOneClicked() {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(the_url));
						startActivity(browserIntent);
						finish();
					}
				};
				ad.openCustomAlert(this, "",
						getResources().getString(R.string.open_in_browser),
						getString(R.string.yes), getString(R.string.no),
						R.drawable.ic_launcher);
            }
            break;             
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The item is kept in a field so that following a link can enable it later. Each time the
		// menu is prepared, it starts out disabled again.
		browser = menu.findItem(R.id.action_browser);
		browser.setEnabled(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	public interface URLLoaderListener {
		public void setTitle(String title);
	}

	/**
	 * isRefreshBtn records what the refresh button means. True, after a load completes, means
	 * reload; false, while loading or after a link, means stop and go back.
	 */
	class MODWebView extends RelativeLayout {
		private String url;

		private boolean isRefreshBtn;

		public URLLoaderListener listener;

		private ImageButton refreshButton;
		private ImageButton reverseButton;
		private ImageButton forwardButton;
		
		private ProgressBar statusProgressBar;

		private WebView webView;

		/**
		 * In reload mode this shows the stop icon, reloads and shows the progress bar. Otherwise
		 * it stops the current load and steps back in history.
		 */
		private OnClickListener refreshButtonClicked = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRefreshBtn) {
					refreshButton.setImageResource(R.drawable.ic_action_content_remove);
					webView.reload();
					statusProgressBar.setVisibility(View.VISIBLE);
				} else {
					webView.stopLoading();
					webView.goBack();
				}
			}
		};
		
		private OnClickListener fowardButtonClicked = new OnClickListener() {
			public void onClick(View v) {
				// Enabled states are read before navigating, so they describe the page being left;
				// onPageFinished sets them again for the new page.
				forwardButton.setEnabled(webView.canGoForward());
				reverseButton.setEnabled(webView.canGoBack());
				statusProgressBar.setVisibility(View.VISIBLE);
				webView.goForward();
			}
		};
		
		private OnClickListener reverseButtonClicked = new OnClickListener() {
			public void onClick(View v) {
				forwardButton.setEnabled(webView.canGoForward());
				reverseButton.setEnabled(webView.canGoBack());
				statusProgressBar.setVisibility(View.VISIBLE);
				webView.goBack();
			}
		};


		public MODWebView(Context context) {
			super(context);
			initUIComponents(context);
		}

		private void initUIComponents(final Context context) {

			// Inflating with this view as root and attach set to true puts the layout's children
			// directly into this RelativeLayout, so findViewById on this view finds them.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			inflater.inflate(R.layout.webview_activity, this, true);

			refreshButton = (ImageButton) findViewById(R.id.refreshButton);
			refreshButton.setOnClickListener(refreshButtonClicked);
			// All three buttons start disabled. Back and forward are enabled from onPageFinished,
			// and refresh from onProgressComplete.
			refreshButton.setEnabled(false);

			forwardButton = (ImageButton) findViewById(R.id.forwardArrow);
			forwardButton.setOnClickListener(fowardButtonClicked);
			forwardButton.setEnabled(false);

			reverseButton = (ImageButton) findViewById(R.id.reverseArrow);
			reverseButton.setOnClickListener(reverseButtonClicked);
			reverseButton.setEnabled(false);
			
			statusProgressBar = (ProgressBar) findViewById(R.id.statusProgressBar);
			
			webView = (WebView) findViewById(R.id.webView);
			// Focus on the WebView lets key presses reach the page before the activity.
			webView.requestFocus(View.FOCUS_DOWN);
			webView.listener = new WebView.PageLoader() {
				@Override
				public void onPageFinished(String url) {
					// Stores the finished page's URL for the browser option, then clears the
					// WebView cache, disk files included.
					the_url = url;
					webView.clearCache(true);

					String title = webView.getTitle();
					// A missing or blank title is skipped, so the action bar keeps its previous
					// title, which starts as the product name.
					if (title != null && title.trim().length() > 0) {
							setTheTitle(title);
					}
					reverseButton.setEnabled(webView.canGoBack());
					forwardButton.setEnabled(webView.canGoForward());
				}

				@Override
				public void shouldOverrideUrlLoading(String url) {
					// anchor tag
					statusProgressBar.setVisibility(View.VISIBLE);
					browser.setEnabled(true);
					isRefreshBtn = false;
					// Only URLs starting with "http", which includes "https", are loaded in place;
					// any other URL just leaves the progress bar showing.
					if (url != null && url.startsWith("http"))
						webView.loadUrl(url);
				}

				@Override
				public void onProgressChanging(int progress) {
					String title = webView.getTitle();
					if (title != null && title.trim().length() > 0) {
							setTheTitle(title);
					}

					((Activity) context).setProgress(progress * 100);
					statusProgressBar.setProgress(progress);
					statusProgressBar.setVisibility(View.VISIBLE);
					refreshButton.setImageResource(R.drawable.ic_action_content_remove);
					isRefreshBtn = false;
				}
				
				@Override
				public void onProgressComplete() {
					statusProgressBar.setVisibility(View.GONE);
					refreshButton.setImageResource(R.drawable.ic_action_navigation_refresh);
					isRefreshBtn = true;
					refreshButton.setEnabled(true);
				}

			};

		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean retval;
								
			// Back walks the page history while there is one. On the first page it falls through,
			// so the key reaches the activity's default handling.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
				webView.goBack();
				retval = true;
			} else
				retval = super.onKeyDown(keyCode, event);

			return retval;
		}

		public void setUrl(String url) {
			this.url = url;
			webView.loadUrl(url);
		}

		public String getUrl() {
			return url;
		}
	}

}
