/*
 * Lists the user's wardrobes in the list inherited from AddItemDialog and lets the user create a
 * new one. A cached non-empty list from PreferenceCacher is shown at once, then a server fetch
 * replaces it and refreshes the cache. wardrobes and wardrobes_names are kept in the same order,
 * because the adapter shows the names while a row click uses its position to index wardrobes. A
 * click passes that MODWardrobe to the abstract onWardrobeSelected and closes the dialog.
 */
package com.welratec.myoutfitdesigner.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODWardrobe;
import com.welratec.myoutfitdesigner.loader.CreateWardrobeLoader;
import com.welratec.myoutfitdesigner.loader.GetWardrobesLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;

import java.util.ArrayList;

/**
 * 
 * A dialog to select a wardrobe or create a new one
 * 
 */
public abstract class WardrobeDialog extends AddItemDialog {

	/**
	 * Backs the adapter. Each entry must stay at the same index as its MODWardrobe in wardrobes.
	 */
	ArrayList<String> wardrobes_names = new ArrayList<String>();
	ArrayList<MODWardrobe> wardrobes = new ArrayList<MODWardrobe>();
	private ArrayAdapter<String> mAdapter;
	private Context context;

	public WardrobeDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called first, because the lines after it use the inherited views add_item, new_item,
		// infoMsg and item_list.
		super.onCreate(savedInstanceState);
		add_item.setText(context.getResources().getString(R.string.create_in_caps));
		new_item.setHint(context.getResources().getString(R.string.enter_the_name));
		infoMsg.setText(context.getResources().getString(R.string.no_wardrobes));
		((TextView) findViewById(R.id.title)).setText(context.getResources()
				.getString(R.string.select_wardrobe));
		mAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, wardrobes_names);
		item_list.setAdapter(mAdapter);
		loadWardrobes();
		item_list.setOnItemClickListener(wardrobeSelected);
		add_item.setOnClickListener(createWardrobe);
	}
	private AdapterView.OnItemClickListener wardrobeSelected = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			onWardrobeSelected(wardrobes.get(position));
			dismiss();
		}
	};

	/**
	 * The server request runs even when cached data was shown. A non-empty result replaces the
	 * list and the cache. An empty result clears the list, caches the empty list and shows the
	 * no-wardrobes text. A null result clears the list, leaves the cache alone and shows the error
	 * text.
	 */
	private void loadWardrobes() {
		if (PreferenceCacher.getInstance().getWardrobes() != null
				&& PreferenceCacher.getInstance().getWardrobes().size() > 0)
			populateWardrobes(PreferenceCacher.getInstance().getWardrobes());
		GetWardrobesLoader loader = new GetWardrobesLoader();
		loader.listener = new GetWardrobesLoader.WardrobesLoaderListener() {

			@Override
			public void wardrobesFetched(ArrayList<MODWardrobe> wardrobes) {
				loadingDetails.setVisibility(View.GONE);
				if (wardrobes != null && wardrobes.size() > 0) {
					populateWardrobes(wardrobes);
					PreferenceCacher.getInstance().setWardrobes(wardrobes);
				} else {
					WardrobeDialog.this.wardrobes.clear();
					wardrobes_names.clear();
					mAdapter.notifyDataSetChanged();
					if (wardrobes != null)
						PreferenceCacher.getInstance().setWardrobes(wardrobes);
					else
						infoMsg.setText(context.getResources().getString(R.string.something_went_wrong));
					infoMsg.setVisibility(View.VISIBLE);
				}

			}
		};
		infoMsg.setVisibility(View.GONE);
		loadingDetails.setVisibility(View.VISIBLE);
		loader.execute();
	}

	private void populateWardrobes(ArrayList<MODWardrobe> wardrobes) {
		// Keeps the given list itself, which is either the cached list or the fetched one, then
		// rebuilds the names from it in the same order.
		this.wardrobes = wardrobes;
		wardrobes_names.clear();
		for (MODWardrobe wardrobe : wardrobes) {
			wardrobes_names.add(wardrobe.getWardrobe());
		}
		mAdapter.notifyDataSetChanged();
	}

	View.OnClickListener createWardrobe = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Surrounding spaces are dropped, so "  Summer " is sent and shown as "Summer".
			final String new_wardrobe_name = new_item.getText().toString()
					.trim();
			CreateWardrobeLoader loader = new CreateWardrobeLoader();
			loader.listener = new CreateWardrobeLoader.CreateWardrobeLoaderListener() {

				@Override
				public void wardbrobeCreated(CreateWardrobeLoader.Status status) {
					loadingDetails.setVisibility(View.GONE);
					if (status != null && status.isStatus()) {
						MODWardrobe new_wardrobe = new MODWardrobe();
						new_wardrobe.setId(status.getWardrobeId());
						new_wardrobe.setWardrobe(new_wardrobe_name);
						// A created wardrobe is added at the end of both lists, which keeps their
						// indices aligned.
						wardrobes.add(new_wardrobe);
						wardrobes_names.add(new_wardrobe_name);
						mAdapter.notifyDataSetChanged();
					} else {
						infoMsg.setText(context.getResources().getString(R.string.something_went_wrong));
						infoMsg.setVisibility(View.VISIBLE);
					}

				}
			};
			infoMsg.setVisibility(View.GONE);
			loadingDetails.setVisibility(View.VISIBLE);
			// The input is cleared and the keyboard hidden before the request is sent. The trimmed
			// name is already held in new_wardrobe_name for the callback.
			new_item.setText(null);
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(new_item.getWindowToken(), 0);
			add_item.setEnabled(false);
			loader.execute(new_wardrobe_name);
		}
	};
	/**
	 * Receives the wardrobe from the clicked row, just before the dialog is dismissed.
	 */
	public abstract void onWardrobeSelected( MODWardrobe wardrobe);
}
