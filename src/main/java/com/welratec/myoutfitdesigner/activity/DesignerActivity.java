package com.welratec.myoutfitdesigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welratec.modutilities.MODUtils;
import com.welratec.modutilities.MODUtilsConstants;
import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.bean.OutfitDesign;
import com.welratec.myoutfitdesigner.bean.OutfitDraft;
import com.welratec.myoutfitdesigner.bean.OutfitSaveResult;
import com.welratec.myoutfitdesigner.bean.ProductDesign;
import com.welratec.myoutfitdesigner.fragment.DesignerDiscoverFragment;
import com.welratec.myoutfitdesigner.fragment.DiscoverTrendingFragment;
import com.welratec.myoutfitdesigner.fragment.ProductListingFragment;
import com.welratec.myoutfitdesigner.loader.SaveOutfitLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.view.DesignerImageView;

/**
 * The outfit designer. Products picked from discover or search are placed on the canvas, where
 * they can be dragged, pinched and tapped to the front. The design is saved as a draft, reopened
 * from the drafts list, or published through DesignerShare.
 */
public class DesignerActivity extends BaseActivity implements
		ProductListingFragment.OnProductSelectedListener,
		DiscoverTrendingFragment.OnProductSelectedListener {

	private static final int REQUEST_DRAFT = 1;
	private static final int REQUEST_PUBLISH = 2;

	private FrameLayout canvas;
	private View discoverPanel;
	private View searchFrame;
	private EditText searchText;
	private Fragment searchFragment;

	/**
	 * Id of the draft being edited, null for a new design. Saving again updates the same outfit.
	 */
	private String outfit_id;

	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menuButton:
				track(MODUtilsConstants.OBP_MENU_PRESS);
				showMenu(v);
				break;
			case R.id.addItemButton:
				track(MODUtilsConstants.OBP_ADD_ITEM_PRESS);
				// Categories and Trending, added on first use; a category's products go over it.
				if (getSupportFragmentManager().findFragmentById(R.id.ll) == null)
					getSupportFragmentManager().beginTransaction()
							.add(R.id.ll, new DesignerDiscoverFragment()).commit();
				discoverPanel.setVisibility(View.VISIBLE);
				break;
			case R.id.publishButton:
				track(MODUtilsConstants.OBP_PUBLISH_PRESS);
				if (isCanvasEmpty())
					break;
				Intent intent = new Intent(DesignerActivity.this, DesignerShare.class);
				intent.putExtra("products", getDesign());
				startActivityForResult(intent, REQUEST_PUBLISH);
				break;
			case R.id.searchButton:
				track(MODUtilsConstants.OBP_SEARCH_PRESS);
				search(searchText.getText().toString().trim());
				break;
			case R.id.cancelButton:
				track(MODUtilsConstants.OBP_CANCEL_PRESS);
				closePanel();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.designer_activity);
		getSupportActionBar().setTitle(getResources().getString(R.string.designer));

		canvas = (FrameLayout) findViewById(R.id.canvas);
		discoverPanel = findViewById(R.id.discoverPanel);
		searchFrame = findViewById(R.id.searchFrame);
		searchText = (EditText) findViewById(R.id.searchText);
		findViewById(R.id.menuButton).setOnClickListener(buttonListener);
		findViewById(R.id.addItemButton).setOnClickListener(buttonListener);
		findViewById(R.id.publishButton).setOnClickListener(buttonListener);
		findViewById(R.id.searchButton).setOnClickListener(buttonListener);
		findViewById(R.id.cancelButton).setOnClickListener(buttonListener);
	}

	private void showMenu(View anchor) {
		PopupMenu popup = new PopupMenu(this, anchor);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.designer_new:
					track(MODUtilsConstants.OBP_NEW_PRESS);
					clearCanvas();
					break;
				case R.id.designer_open:
					track(MODUtilsConstants.OBP_OPEN_PRESS);
					startActivityForResult(new Intent(DesignerActivity.this,
							DraftsListActivity.class), REQUEST_DRAFT);
					break;
				case R.id.designer_save_draft:
					track(MODUtilsConstants.OBP_DRAFT_PRESS);
					saveDraft();
					break;
				default:
					break;
				}
				return true;
			}
		});
		popup.getMenuInflater().inflate(R.menu.designer_menu, popup.getMenu());
		popup.show();
	}

	/**
	 * Lists the keyword's products over the discover tabs, replacing an earlier search. The
	 * listing has no background of its own, so it goes in an opaque frame rather than in R.id.ll.
	 */
	private void search(String keyword) {
		if (keyword.length() == 0)
			return;
		ProductListingFragment fragment = new ProductListingFragment();
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		fragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (searchFragment != null)
			ft.remove(searchFragment);
		ft.add(R.id.searchFrame, fragment).commit();
		searchFragment = fragment;
		searchFrame.setVisibility(View.VISIBLE);
	}

	private void closePanel() {
		if (searchFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(searchFragment).commit();
			searchFragment = null;
		}
		searchFrame.setVisibility(View.GONE);
		discoverPanel.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		if (discoverPanel.getVisibility() == View.VISIBLE)
			closePanel();
		else
			super.onBackPressed();
	}

	/**
	 * Both listings call this. A copy goes on the canvas, so the same product can be placed twice
	 * and the listing's object keeps no view.
	 */
	@Override
	public void onProductSelected(MODProduct product) {
		addToCanvas(copyOf(product));
		discoverPanel.setVisibility(View.GONE);
	}

	/**
	 * The copy also gets pid, pname and src, the keys a draft brings back (see DraftsListActivity).
	 */
	private MODProduct copyOf(MODProduct product) {
		MODProduct copy = new MODProduct().getMODProduct(product);
		copy.setPid(product.getId());
		copy.setPname(product.getName());
		copy.setSrc(product.getOriginal_image_url());
		return copy;
	}

	private void addToCanvas(final MODProduct product) {
		DesignerImageView view = new DesignerImageView(this) {

			private float startSpacing = 0;
			private float startScale;

			@Override
			public void onProductTouched(boolean isNotMoving) {
				startSpacing = 0;
				// A tap brings the product in front of the others.
				if (isNotMoving)
					bringToFront();
			}

			@Override
			public void zoomProduct(MotionEvent event) {
				float dx = event.getX(0) - event.getX(1);
				float dy = event.getY(0) - event.getY(1);
				float spacing = (float) Math.sqrt(dx * dx + dy * dy);
				if (startSpacing == 0) {
					startSpacing = spacing;
					startScale = scale;
				} else {
					scale = startScale * spacing / startSpacing;
					setScaleX(product.isFlipX() ? -scale : scale);
					setScaleY(scale);
				}
			}
		};
		view.listener = new DesignerImageView.DesignerImageViewListener() {

			@Override
			public void loadingFinished(DesignerImageView designerImageView) {
				product.setLoaded(true);
			}
		};
		product.setImageView(view);
		view.setTag(product);
		// A product from a draft comes back where it was left.
		view.setTranslationX(product.getLeft());
		view.setTranslationY(product.getTop());
		view.setRotation(product.getAngle());
		view.setScaleX(product.isFlipX() ? -1 : 1);
		canvas.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		view.setImageUrl(product.getOriginal_image_url());
	}

	private void clearCanvas() {
		canvas.removeAllViews();
		outfit_id = null;
	}

	private boolean isCanvasEmpty() {
		if (canvas.getChildCount() > 0)
			return false;
		Toast.makeText(this, getResources().getString(R.string.designer_empty), Toast.LENGTH_SHORT).show();
		return true;
	}

	/**
	 * Gathers the canvas into an OutfitDesign. Each product's placement is read off its view, and
	 * z is its drawing order (the last child is in front). The products sent are copies without
	 * the view, so the design can be serialized.
	 */
	private OutfitDesign getDesign() {
		ProductDesign[] objects = new ProductDesign[canvas.getChildCount()];
		float total_price = 0;
		for (int i = 0; i < canvas.getChildCount(); i++) {
			View view = canvas.getChildAt(i);
			MODProduct product = (MODProduct) view.getTag();
			product.setLeft(view.getTranslationX());
			product.setTop(view.getTranslationY());
			product.setAngle(view.getRotation());
			product.setZ(i);
			MODProduct copy = new MODProduct().getMODProduct(product);
			copy.setPname(product.getPname());
			copy.setSrc(product.getSrc());
			objects[i] = copy;
			if (product.getPrice() != null) {
				try {
					total_price += Float.parseFloat(product.getPrice());
				} catch (NumberFormatException e) {
					// a price that is not a number adds nothing
				}
			}
		}
		OutfitDesign design = new OutfitDesign();
		design.setUser_id(PreferenceCacher.getInstance().getCustomerId());
		design.setOutfit_id(outfit_id);
		design.setObjects(objects);
		design.setTotal_price(total_price);
		return design;
	}

	/**
	 * Saves the canvas unpublished; the saved outfit's id is kept so the next save updates it.
	 */
	private void saveDraft() {
		if (isCanvasEmpty())
			return;
		SaveOutfitLoader loader = new SaveOutfitLoader(this);
		loader.listener = new SaveOutfitLoader.OutfitSavedLoaderListener() {

			@Override
			public void outfitSaved(OutfitSaveResult result) {
				if (result != null && result.getStatus() == 1) {
					outfit_id = result.getOutfit().getId();
					Toast.makeText(DesignerActivity.this, getResources().getString(R.string.draft_saved), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DesignerActivity.this, getResources().getString(R.string.could_not_save), Toast.LENGTH_SHORT).show();
				}
			}
		};
		OutfitDesign design = getDesign();
		design.setPublish(false);
		loader.execute(design);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == REQUEST_DRAFT) {
			OutfitDraft draft = (OutfitDraft) data.getSerializableExtra("selected-draft");
			clearCanvas();
			outfit_id = draft.getId();
			for (MODProduct product : draft.getOutfit_data()) {
				addToCanvas(product);
			}
		} else if (requestCode == REQUEST_PUBLISH) {
			// DesignerShare has opened the published outfit.
			finish();
		}
	}

	private void track(String event) {
		MODUtils.getInstance().trackOptionsEvents("Outfit Designer", event,
				PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime());
	}
}
