/*
 * Provides a search box that opens SearchListingActivity with the typed text as the "keyword"
 * extra, triggered by the keyboard's search action or by the search button. Both paths ignore
 * blank or whitespace-only text and hide the soft keyboard before leaving. The box also shows the
 * keyboard when it gains focus and hides it when focus leaves.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.SearchListingActivity;

public class SearchFragment extends Fragment {

	public EditText searchText;

	/**
	 * Inflate the layout file
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.search_fragment, container,
				false);

		searchText = (EditText) rootView.findViewById(R.id.searchText);
		searchText.setOnEditorActionListener(searchTextListener);
		searchText.setOnFocusChangeListener(searchTextFocus);

		ImageButton searchButton = (ImageButton) rootView
				.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(searchClick);

		return rootView;
	}

	/**
	 * Listener for Search keyboard actions
	 */
	private TextView.OnEditorActionListener searchTextListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			boolean handled = false;

			// Done only hides the keyboard, and search runs performSearch on non-blank text. Both
			// return true so the default action is suppressed; other actions return false and get
			// normal handling.
			if (actionId == EditorInfo.IME_ACTION_DONE) {

				InputMethodManager m_imm = (InputMethodManager) v
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);

				m_imm.hideSoftInputFromWindow(v.getWindowToken(),
						0);

				handled = true;
			} else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				if (searchText != null) {
					String search_text = searchText.getText().toString();

					if (search_text != null && search_text.trim().length() > 0) {
						performSearch(search_text);
					}
				}

				handled = true;
			}
			return handled;
		}
	};

	/**
	 * Focus change listener for showing Keyboard
	 */
	private View.OnFocusChangeListener searchTextFocus = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Showing the keyboard assumes the fragment is attached; on focus loss the activity
			// may already be gone, hence the null check there.
			if (hasFocus) {
				InputMethodManager keyboard = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(searchText, 0);
			} else {
				if (getActivity() != null) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							searchText.getWindowToken(), 0);
				}
			}
		}
	};

	/**
	 * Click listener of the search button
	 */
	private View.OnClickListener searchClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (searchText != null) {
				String search_text = searchText.getText().toString();

				// Same blank check as the keyboard search action, so text of only spaces does
				// nothing.
				if (search_text != null && search_text.trim().length() > 0) {
					performSearch(search_text);
				}
			}
		}
	};

	/**
	 * Method to move to new Activity
	 * 
	 * @param search_text
	 */
	private void performSearch(String search_text) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

		Intent i = new Intent(getActivity(), SearchListingActivity.class);
		// The text is passed untrimmed; trimming only decides whether to search.
		i.putExtra("keyword", search_text);
		startActivity(i);
	}

}
