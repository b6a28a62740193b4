/*
 * Shows the outfits of one wardrobe picked from a wardrobe list passed by intent, and lets its
 * owner rename or delete that wardrobe. The list and position arrive as extras. A rename updates
 * the entry in place and a delete removes it. finish returns the list as "updated-outfits" with
 * RESULT_OK so the caller can refresh. The rename and delete options appear only when the cached
 * customer id equals the "Profile Id" extra. Each action runs a loader and reacts to its
 * MODStatus.
 */
package com.welratec.myoutfitdesigner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.bean.MODWardrobe;
import com.welratec.myoutfitdesigner.dialog.MODDialog;
import com.welratec.myoutfitdesigner.loader.DeleteWardrobeLoader;
import com.welratec.myoutfitdesigner.loader.RenameWardrobeLoader;
import com.welratec.myoutfitdesigner.loader.WardrobeOutfitsLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WardrobeOutfitListingActivity extends OutfitListingActivity {

	private MODWardrobe wardrobe;
	private int position;
	private ArrayList<MODWardrobe> wardrobes;
	private String profileId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate because the title and the fetch depend on
		// wardrobe. "wardrobe-list" must be present and "position" (default 0) must be in range
		// for get to succeed.
		profileId = getIntent().getStringExtra("Profile Id");
		wardrobes = (ArrayList<MODWardrobe>) getIntent().getSerializableExtra("wardrobe-list");
		position = getIntent().getIntExtra("position", 0);
		wardrobe = wardrobes.get(position);
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public String getOutfitsTitle() {
		return wardrobe.getWardrobe().toUpperCase(Locale.US);
	}
	
	@Override
	public void fetchOutfits() {
		WardrobeOutfitsLoader loader = new WardrobeOutfitsLoader();
		loader.listener = new WardrobeOutfitsLoader.WardrobeOutfitsLoaderListener() {
			@Override
			public void outfitsInWardrobe(List<MODOutfit> list) {
				processOutfitList(list);
			}
		};
		// Only the wardrobe id is sent. The loaded outfits go through the base class's
		// processOutfitList.
		loader.execute(wardrobe.getId());
	}

	@Override
	public String getScreenName() {
		return "Wardrobe Outfit Listing";
	}

	@Override
	public void finish() {
		// Every exit, including the one after a delete, hands back the list so the caller sees
		// renames and removals. RESULT_OK is set even when nothing changed.
		Intent data = new Intent();
		data.putExtra("updated-outfits", wardrobes);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_more:
			// The popup is anchored to the toolbar view of the overflow item, and the event still
			// goes on to the base class.
			initOverflowPopup(findViewById(R.id.action_more));
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The null check comes before equals so a missing customer id counts as another user's
		// wardrobe. The tracked event also differs: "My_Profile_Wardrobe_View" uses the customer
		// id and "Other_Wardrobe_View" uses the profile id.
		if (PreferenceCacher.getInstance().getCustomerId() != null
				&& PreferenceCacher.getInstance().getCustomerId()
						.equals(profileId)) {
			getMenuInflater().inflate(R.menu.wardrobe_listing_menu, menu);
			MODUtils.getInstance().trackWardrobeViewEvents("Wardrobe Listing",
					"My_Profile_Wardrobe_View", PreferenceCacher.getInstance()
							.getCustomerId(), wardrobe.getId(), MODUtils
							.getInstance().getCurrentTime());
		} else {
			MODUtils.getInstance().trackWardrobeViewEvents("Wardrobe Listing",
					"Other_Wardrobe_View", profileId, wardrobe.getId(),
					MODUtils.getInstance().getCurrentTime());
		}
		return super.onCreateOptionsMenu(menu);
	}

	private void initOverflowPopup(View view) {
		PopupMenu popup = new PopupMenu(this, view);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				
				switch (item.getItemId()) {
				
				case R.id.rename_wardrobe:
					renameWardrobe();
					break;

				case R.id.delete_wardrobe:
					deleteWardrobe();
					break;

				default:
					break;
				}
				return false;
			}
		});
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.wardrobe_list_more, popup.getMenu());
		popup.show();
	}

	
	private void renameWardrobe() {
		// The dialog is prefilled with the current wardrobe name.
		MODDialog dialog = new MODDialog(this, getResources().getString(R.string.rename_wardrobe),
				getResources().getString(R.string.enter_the_name), wardrobe.getWardrobe());
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
				
			}
		});
		dialog.show();
		dialog.listener = new MODDialog.ButtonClickedListner() {
			
			@Override
			public void buttonClicked(final String value) {
				RenameWardrobeLoader loader = new RenameWardrobeLoader();
				loader.listener = new RenameWardrobeLoader.RenameWardrobeLoaderListener() {
					
					@Override
					public void wardbrobeRenamed(MODStatus status) {
						// A null status shows nothing. On success the new name goes into the
						// wardrobe, its list entry and the title. Status code 1 shows the
						// name-exists message, and any other failure shows the generic rename
						// error.
						if (status != null) {
							if (status.isStatus()) {
								wardrobe.setWardrobe(value);
								wardrobes.set(position, wardrobe);
								getSupportActionBar().setTitle(wardrobe.getWardrobe().toUpperCase(Locale.US));
								Toast.makeText(WardrobeOutfitListingActivity.this, getResources().getString(R.string.wardrobe_renamed), Toast.LENGTH_LONG).show();
							} else {
								if (status.getCode() == 1) {
									Toast.makeText(WardrobeOutfitListingActivity.this, getResources().getString(R.string.name_exists), Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(WardrobeOutfitListingActivity.this, getResources().getString(R.string.wardrobe_rename_failed) , Toast.LENGTH_LONG).show();
								}
							}
							
						}
					}
				};
				loader.execute(value, wardrobe.getId());
			}
		};
	}
	
	private void deleteWardrobe() {
		AlertDialog alertDialog = new AlertDialog.Builder(
				WardrobeOutfitListingActivity.this).create();
		// The wardrobe is deleted only through "Yes", and "No" just closes the dialog.
		alertDialog.setTitle("Are you sure you want to delete?");
		alertDialog
				.setMessage("Wardrobe along with the outfits it has will be deleted.");
		alertDialog.setButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						DeleteWardrobeLoader dloader = new DeleteWardrobeLoader();
						dloader.listener = new DeleteWardrobeLoader.DeleteWardrobeLoaderListener() {
							@Override
							public void wardbrobeDeleted(
									MODStatus status) {
								// On success the wardrobe leaves the list and finish returns the
								// shorter list. On a null or failed status the screen stays open
								// with an error toast.
								if (status != null && status.isStatus()) {
									// wardrobe was taken from this list in onCreate, so removing
									// it by object finds that entry.
									wardrobes.remove(wardrobe);
									Toast.makeText(
											WardrobeOutfitListingActivity.this,
											getResources().getString(R.string.wardrobe_deleted),
											Toast.LENGTH_LONG).show();
									finish();
								} else {
									Toast.makeText(
											WardrobeOutfitListingActivity.this,
											getResources().getString(R.string.wardrobe_delete_failed),
											Toast.LENGTH_LONG).show();
								}
							}

						};
						dloader.execute(wardrobe.getId());
					}
				});

		alertDialog.setButton2("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {

					}
				});

		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.show(); 
		
	}
}
