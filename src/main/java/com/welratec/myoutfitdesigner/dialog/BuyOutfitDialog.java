/*
 * Shows the products of one outfit in a grid, with the outfit name as the title. If the outfit
 * passed in already carries a non-empty product list, onCreate hands it to the adapter at once and
 * hides the loading panel. Otherwise it starts an OutfitDetailsLoader for the outfit id and shows
 * the panel until the callback arrives. The adapter is created in onCreate before either path, so
 * loadProducts always has one to fill.
 */
package com.welratec.myoutfitdesigner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.adapter.BuyOutfitAdapter;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.loader.OutfitDetailsLoader;
import com.welratec.myoutfitdesigner.util.Utilities;
import com.welratec.myoutfitdesigner.view.TextView;

import java.util.ArrayList;

public class BuyOutfitDialog extends Dialog {

	private Context context;
	private MODOutfit outfit;
	private GridView productsUsed;
	private BuyOutfitAdapter adapter;
	private ImageFetcher mImageFetcher;
	private String screen_name;
	
	public BuyOutfitDialog(Context context, MODOutfit outfit, String screen_name) {
		super(context, R.style.Simple_Alert);
		this.context = context;
		this.outfit = outfit;
		// Images are fetched at half the screen width, e.g. 540 pixels on a 1080-pixel-wide
		// screen.
		mImageFetcher = Utilities.getInstance().getImageCacheDetails(context,
				Utilities.getInstance().getScreenWidth(context) / 2);
		this.screen_name = screen_name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		((TextView)findViewById(R.id.title)).setText(outfit.getOutfit_name());
		productsUsed = (GridView) findViewById(R.id.productsInOutfit);
		adapter = new BuyOutfitAdapter(context, mImageFetcher, screen_name);
		adapter.outfit_id = outfit.getId();
		productsUsed.setAdapter(adapter);

		if (outfit != null && outfit.getOutfit_products() != null && outfit.getOutfit_products().size() > 0) {
			loadProducts(outfit.getOutfit_products());
			findViewById(R.id.loadingDetails).setVisibility(View.GONE);
		} else {
			fetchDetails();
		}
	}

	private void loadProducts(ArrayList<MODProduct> products) {
		adapter.products = products;
		adapter.notifyDataSetChanged();
		productsUsed.setVisibility(View.VISIBLE);
	}

	private void fetchDetails() {
		OutfitDetailsLoader loader = new OutfitDetailsLoader();
		loader.listener = new OutfitDetailsLoader.OutfitDetailsLoaderListener() {
			
			@Override
			public void detailsLoaded(MODOutfit outfit) {
				if (outfit != null && outfit.getOutfit_products() != null && outfit.getOutfit_products().size() > 0) {
					loadProducts(outfit.getOutfit_products());
				}
				// The panel is hidden whether or not products arrived; with none, the grid stays
				// invisible. The loaded outfit is used only for its products and does not replace
				// the field.
				findViewById(R.id.loadingDetails).setVisibility(View.GONE);
			}
		};
		loader.execute(outfit.getId());
		findViewById(R.id.loadingDetails).setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the grid's space in the layout while the panel is up.
		productsUsed.setVisibility(View.INVISIBLE);
	}
}
