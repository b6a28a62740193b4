/*
 * Shows the signed-in user's own profile on top of UserDetailsFragment, filling the name and
 * picture from PreferenceCacher and adding editing actions the base screen lacks. Tapping the
 * profile image or the cover sets isCoverPic and opens showOptions; when processPhotoUpdate later
 * receives the chosen file, it reads that same flag to decide which upload loader to use. The
 * wardrobe adapter always keeps a placeholder at index 0 that acts as the "create wardrobe" slot,
 * and onPause skips it when saving the list. onResume registers a "NOTIFICATION" receiver that
 * bumps the unread badge and onPause unregisters it, so the two must stay paired. Logout runs
 * confirmation, then LogoutLoader, then an optional Facebook logout, then clears the cached
 * preferences and opens the landing screen.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.ArchiveOutfitListingActivity;
import com.welratec.myoutfitdesigner.activity.EditProfileActivity;
import com.welratec.myoutfitdesigner.activity.FacebookFriendsInviteActivity;
import com.welratec.myoutfitdesigner.activity.LandingActivity;
import com.welratec.myoutfitdesigner.activity.NotificationListActivity;
import com.welratec.myoutfitdesigner.activity.ShareSettingsActivity;
import com.welratec.myoutfitdesigner.activity.WardrobeOutfitListingActivity;
import com.welratec.myoutfitdesigner.adapter.WardrobeListAdapter;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.bean.MODWardrobe;
import com.welratec.myoutfitdesigner.dialog.ListOptionsDialog;
import com.welratec.myoutfitdesigner.dialog.MODDialog;
import com.welratec.myoutfitdesigner.loader.CoverPicDeleteLoader;
import com.welratec.myoutfitdesigner.loader.CoverPicUpLoader;
import com.welratec.myoutfitdesigner.loader.CreateWardrobeLoader;
import com.welratec.myoutfitdesigner.loader.LogoutLoader;
import com.welratec.myoutfitdesigner.loader.NotificationCountResetLoader;
import com.welratec.myoutfitdesigner.loader.ProfilePicDeleteLoader;
import com.welratec.myoutfitdesigner.loader.ProfilePicUpLoader;
import com.welratec.myoutfitdesigner.util.ImageToBase64Task;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.ProcessProfilePhotoTask;
import com.welratec.myoutfitdesigner.util.SelectPhoto;
import com.welratec.myoutfitdesigner.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyUserDetailsFragment extends UserDetailsFragment {

    /**
     * The overflow menu needs modProfile for the edit-profile extras and the archive check. Until
     * the profile details have loaded, a toast is shown instead of the menu.
     */
    private View.OnClickListener moreListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (modProfile != null) {
                initOverflowPopup(more);
            } else {
                Toast.makeText(getActivity(), getString(R.string.loading_profile_details), Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * The server-side reset is started before the list opens. Its callback zeroes and hides the
     * badge without inspecting the returned status.
     */
    private View.OnClickListener notificationClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            resetNotification();
            Intent intent = new Intent(getActivity(), NotificationListActivity.class);
            getActivity().startActivity(intent);
        }
    };
    /**
     * Position 0 is the placeholder inserted by loadWardrobes, so it opens the create dialog. Any
     * other position opens the listing with the whole adapter list, placeholder included, so
     * "position" indexes that same list. The result returns under request code 456.
     */
    private AdapterView.OnItemClickListener wardrobeClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (position == 0) {
                createWardrobe();
            } else {
                Intent intent = new Intent(getActivity(), WardrobeOutfitListingActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("Profile Id", PreferenceCacher.getInstance().getCustomerId());
                intent.putExtra("wardrobe-list", mAdapter.wardrobes);
                getActivity().startActivityForResult(intent, 456);
            }
        }
    };

    /**
     * Counts a live notification arriving while the screen is resumed; it is registered in
     * onResume and removed in onPause.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent messageIntent) {

            // Increments only when the badge already holds text. For example "0", written by
            // showNotificationButton or resetNotification, becomes "1" and turns visible, and "3"
            // becomes "4". An empty badge is left unchanged.
            if (notificationTxt.getText().toString() != null && notificationTxt.getText().toString().trim().length() > 0) {
                notificationTxt.setText(Integer.toString(Integer.valueOf(notificationTxt.getText().toString().trim()) + 1));
                notificationTxt.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The fetcher is created before the adapter because the adapter receives it; its size is
        // based on the screen width.
        mImageFetcher = Utilities.getInstance().getImageCacheDetails(getActivity(), Utilities.getInstance().getScreenWidth(getActivity()));
        mAdapter = new WardrobeListAdapter(getActivity(), mImageFetcher, profileId, true);

    }

    @Override
    public void initUI() {

        super.initUI();
        coverPicImage.setEnabled(false);
        // Name and picture come from the cached preferences, so they appear before the full
        // profile has loaded.
        userName.setText(PreferenceCacher.getInstance().getCustomerName());
        mImageFetcher.loadImage(PreferenceCacher.getInstance().getCustomerProfileImage(), image);
        wardrobeList.setOnItemClickListener(wardrobeClickListener);
        more.setOnClickListener(moreListener);
        notificationBtn.setOnClickListener(notificationClick);
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // isCoverPic records which picture the option dialog and any later upload or
                // delete will act on.
                isCoverPic = false;
                showOptions();
            }
        });
        addCoverPicButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isCoverPic = true;
                showOptions();
            }
        });
        coverPicImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isCoverPic = true;
                showOptions();
            }
        });
        // The add-picture button shows only when the cached image is missing or one of the default
        // images.
        if (hasProfilePic()) {
            addPicButton.setVisibility(View.GONE);
        } else {
            addPicButton.setVisibility(View.VISIBLE);
        }
        MODUtils.getInstance().trackMyEvents("My Profile", "My_Profile_View", PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime());
    }

    private void resetNotification() {

        NotificationCountResetLoader loader = new NotificationCountResetLoader();
        loader.listener = new NotificationCountResetLoader.NotificationCountResetLoaderListener() {

            @Override
            public void notificationsRead(MODStatus status) {

                notificationTxt.setText("0");
                notificationTxt.setVisibility(View.GONE);
            }
        };
        loader.execute();
    }

    /**
     * Requires modProfile to be set. Writing "0" even when hiding the badge gives the broadcast
     * receiver a number it can increment.
     */
    @Override
    public void showNotificationButton() {

        if (modProfile.getUnread_notifications() > 0) {
            notificationTxt.setText(Integer.toString(modProfile.getUnread_notifications()));
            notificationTxt.setVisibility(View.VISIBLE);
        } else {
            notificationTxt.setText("0");
            notificationTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the list with an empty MODWardrobe first as the create slot. For example, three
     * wardrobes from the server give an adapter list of four, with the real wardrobes at positions
     * 1 to 3.
     */
    @Override
    public void loadWardrobes(ArrayList<MODWardrobe> wardrobes, int outfitCount) {

        mAdapter.wardrobes.clear();
        mAdapter.wardrobes.add(new MODWardrobe());
        for (MODWardrobe item : wardrobes) {
            mAdapter.wardrobes.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for a wardrobe name, adds an entry to the list at once, then confirms or removes that
     * entry when the server replies.
     */
    private void createWardrobe() {

        MODDialog dialog = new MODDialog(getActivity(), getResources().getString(R.string.create_wardrobe), getActivity().getResources().getString(R.string.enter_the_name));
        dialog.show();
        // The list is disabled while the dialog is open so that another tap cannot open a second
        // create dialog. The dismiss listener turns it back on.
        wardrobeList.setEnabled(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                wardrobeList.setEnabled(true);
            }
        });
        dialog.listener = new MODDialog.ButtonClickedListner() {

            @Override
            public void buttonClicked(String value) {

                // Each request has its own final object, shared by the callback and the adapter
                // list. Success updates this object in place and failure removes it, leaving other
                // entries untouched.
                final MODWardrobe wardrobe = new MODWardrobe();
                CreateWardrobeLoader loader = new CreateWardrobeLoader();
                loader.listener = new CreateWardrobeLoader.CreateWardrobeLoaderListener() {

                    @Override
                    public void wardbrobeCreated(CreateWardrobeLoader.Status status) {

                        // A null status means the request itself failed and shows a generic error.
                        // A false status is reported as a name that already exists.
                        if (status != null) {
                            if (status.isStatus()) {
                                // The entry added for this request gets the id, wherever a
                                // second create or a list replacement has left it.
                                wardrobe.setId(status.getWardrobeId());
                                wardrobe.setAdding(false);
                                mAdapter.notifyDataSetChanged();
                                ((ScrollView) rootView.findViewById(R.id.sv)).fullScroll(ScrollView.FOCUS_DOWN);
                            } else {
                                mAdapter.wardrobes.remove(wardrobe);
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), getString(R.string.name_exists), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            mAdapter.wardrobes.remove(wardrobe);
                            mAdapter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        }
                    }
                };
                loader.execute(value);
                wardrobe.setWardrobe(value);
                wardrobe.setImpressions(0);
                // The adding flag marks the entry as pending until the loader callback clears it
                // or removes the entry.
                wardrobe.setAdding(true);
                mAdapter.wardrobes.add(wardrobe);
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Builds the options as take picture, choose photo, an optional delete, then cancel. Delete is
     * offered only when the targeted picture is a real, non-default one.
     */
    public void showOptions() {

        List<String> optionList = new ArrayList<>();
        optionList.add(getActivity().getResources().getString(R.string.take_picture));
        optionList.add(getActivity().getResources().getString(R.string.choose_photo));
        if (isCoverPic) {
            if (hasCoverPic()) {
                optionList.add(getActivity().getResources().getString(R.string.delete));
            }
        } else {
            if (hasProfilePic())
                optionList.add(getActivity().getResources().getString(R.string.delete));
        }
        optionList.add(getActivity().getResources().getString(R.string.cancel));
        ListOptionsDialog photoOptionsDialog = new ListOptionsDialog(getActivity(), optionList) {

            @Override
            public void setClickedValue(String value, int pos) {

                // The choice is matched by its text rather than its position, because the optional
                // delete entry shifts the positions. Cancel matches no branch, so choosing it does
                // nothing.
                if (value != null && !"".equals(value)) {
                    if (getActivity().getResources().getString(R.string.take_picture).equals(value)) {
                        Utilities.getInstance().chooseImageFromCamera(getActivity());
                    } else if (getActivity().getResources().getString(R.string.choose_photo).equals(value))
                        Utilities.getInstance().cropImageFromGallery(getActivity(), isCoverPic);
                    else if (getActivity().getResources().getString(R.string.delete).equals(value)) {
                        if (isCoverPic) {
                            deleteCoverPic();
                        } else {
                            deleteProfilePic();
                        }
                    }
                }
            }
        };
        photoOptionsDialog.show();
        // The title follows the same flag that decided whether delete was offered.
        if (isCoverPic) {
            photoOptionsDialog.setTitle(getString(R.string.cover_pic));
        } else {
            photoOptionsDialog.setTitle(getString(R.string.profile_pic));
        }
        photoOptionsDialog.displayTitle();
    }

    // A profile image pointing at one of the default images counts as no picture
    private boolean hasProfilePic() {

        // A null cached image also counts as no picture.
        return (PreferenceCacher.getInstance().getCustomerProfileImage() != null && !PreferenceCacher.getInstance().getCustomerProfileImage().contains("profile/female_mod_image.png") && !PreferenceCacher.getInstance().getCustomerProfileImage().contains("profile/male_mod_image.png"));
    }

    private boolean hasCoverPic() {

        // Returns false while modProfile is still loading, so delete is not offered for the cover
        // until the profile arrives, and a default cover counts as none.
        return (modProfile != null && modProfile.getCover_image() != null && !modProfile.getCover_image().contains("coverimages/mod_default_cover_image.jpg"));
    }

    /**
     * The server replies with the replacement (default) image paths. These are cached, the view is
     * reloaded from the cache, and the add button is shown again. Nothing changes unless the
     * status is true and carries a profile image.
     */
    private void deleteProfilePic() {

        ProfilePicDeleteLoader loader = new ProfilePicDeleteLoader();
        loader.listener = new ProfilePicDeleteLoader.ProfilePicDeletedListener() {

            @Override
            public void profilePicDeleted(MODStatus status) {

                if (status != null) {
                    if (status.isStatus() && status.getProfile_image() != null) {
                        PreferenceCacher.getInstance().setCustomerProfileImage(status.getProfile_image());
                        PreferenceCacher.getInstance().setCustomerProfileSmallImage(status.getProfile_small_image());
                        addPicButton.setVisibility(View.VISIBLE);
                        mImageFetcher.loadImage(PreferenceCacher.getInstance().getCustomerProfileImage(), image);
                        MODUtils.getInstance().trackMyEvents("My Profile", "My_Profile_Img_Deleted", PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime());
                    }
                }
            }
        };
        loader.execute();
    }

    /**
     * On success the returned cover path is shown and stored in modProfile, so hasCoverPic
     * reflects the deletion the next time the options open.
     */
    private void deleteCoverPic() {

        CoverPicDeleteLoader loader = new CoverPicDeleteLoader();
        loader.listener = new CoverPicDeleteLoader.CoverPicDeletedListener() {

            @Override
            public void coverPicDeleted(MODStatus status) {

                if (status != null) {
                    if (status.isStatus()) {
                        mImageFetcher.loadImage(status.getCover_image(), coverPicImage);
                        modProfile.setCover_image(status.getCover_image());
                        MODUtils.getInstance().trackMyEvents("My Profile", "My_Cover_Img_Deleted", PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime());
                    }
                }
            }
        };
        loader.execute();
    }

    @Override
    public void onResume() {

        // Clearing exit-early lets the fetcher load images again after onPause stopped it, and
        // refreshing the adapter redraws the rows with it.
        super.onResume();
        mImageFetcher.setExitTasksEarly(false);
        mAdapter.notifyDataSetChanged();
        // Registration here is matched by the unregister in onPause, so the receiver is only
        // active while the fragment is resumed.
        getActivity().registerReceiver(mMessageReceiver, new IntentFilter("NOTIFICATION"));
    }

    @Override
    public void onPause() {

        // Stops image work and flushes the cache, then saves state so it can be restored from
        // preferences later.
        super.onPause();
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
        if (mAdapter != null) {
            ArrayList<MODWardrobe> wardrobes = new ArrayList<>();
            if (mAdapter.wardrobes != null && mAdapter.wardrobes.size() > 0) {
                // Starts at 1 to drop the create placeholder. For example, an adapter list of four
                // saves three wardrobes. An empty or null list saves an empty list.
                for (int i = 1; i < mAdapter.wardrobes.size(); i++) {
                    wardrobes.add(mAdapter.wardrobes.get(i));
                }
            }
            PreferenceCacher.getInstance().setWardrobes(wardrobes);
        }
        if (modProfile != null) {
            PreferenceCacher.getInstance().setProfileDetails(modProfile);
        }
        getActivity().unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDestroy() {

        // The cache is closed before the superclass teardown runs.
        mImageFetcher.closeCache();

        super.onDestroy();
    }

    /**
     * Replaces the adapter list wholesale. Position 0 of the new list is treated as the create
     * slot by the click listener and is skipped by onPause, so the caller's list needs the
     * placeholder at index 0.
     */
    public void updateOutfitList(ArrayList<MODWardrobe> wardrobes) {

        if (mAdapter != null) {
            mAdapter.wardrobes = wardrobes;
            mAdapter.notifyDataSetChanged();
        }
    }

    // To process the selected image from Gallery/Camera for updating in the server
    public void processPhotoUpdate(File file) {

        // The pipeline is: process the photo into a bitmap, convert it to Base64, upload as cover
        // or profile according to isCoverPic, then update the views and the cache. Each stage
        // starts only from the previous stage's callback.
        ProcessProfilePhotoTask task = new ProcessProfilePhotoTask() {

            @Override
            protected void onPostExecute(Bitmap result) {

                // A null bitmap ends the chain with a toast, and no conversion or upload runs.
                if (result != null) {
                    ImageToBase64Task ibt = new ImageToBase64Task() {

                        @Override
                        public void conversionFinished(String base_64) {

                            if (base_64 != null) {
                                // isCoverPic is read here, after the conversion has finished, not
                                // at the moment the photo was picked.
                                if (isCoverPic) {
                                    CoverPicUpLoader upLoader = new CoverPicUpLoader();
                                    upLoader.listener = new CoverPicUpLoader.CoverPicChangedListener() {

                                        @Override
                                        public void coverPicChanged(MODStatus status) {

                                            if (status != null) {
                                                if (status.isStatus()) {
                                                    // Both the fetcher and modProfile are checked before
                                                    // use, so a reply arriving before the profile has
                                                    // loaded only skips those updates.
                                                    if (mImageFetcher != null)
                                                        mImageFetcher.loadImage(status.getCover_image(), coverPicImage);
                                                    if (modProfile != null)
                                                        modProfile.setCover_image(status.getCover_image());
                                                    MODUtils.getInstance().trackMyEvents("My Profile", "My_Cover_Img_Uploaded", PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime());
                                                }
                                            }
                                            // The temporary and original photo files are deleted
                                            // whatever the upload outcome, including a null
                                            // status.
                                            SelectPhoto.getInstance(getActivity()).getTempFile(false).delete();
                                            SelectPhoto.getInstance(getActivity()).getOriginalFile(false).delete();
                                        }
                                    };
                                    upLoader.execute(base_64);
                                } else {
                                    ProfilePicUpLoader upLoader = new ProfilePicUpLoader();
                                    upLoader.listener = new ProfilePicUpLoader.ProfilePicChangedListener() {

                                        @Override
                                        public void profilePicChanged(MODStatus status) {

                                            if (status != null) {
                                                if (status.isStatus()) {
                                                    // The large and small image paths are each applied
                                                    // only when present, so a reply carrying just one of
                                                    // them still updates that one.
                                                    if (status.getProfile_image() != null) {
                                                        if (mImageFetcher != null)
                                                            mImageFetcher.loadImage(status.getProfile_image(), image);
                                                        if (modProfile != null)
                                                            modProfile.setProfile_image(status.getProfile_image());
                                                        PreferenceCacher.getInstance().setCustomerProfileImage(status.getProfile_image());
                                                    }
                                                    if (status.getProfile_small_image() != null) {
                                                        PreferenceCacher.getInstance().setCustomerProfileSmallImage(status.getProfile_small_image());
                                                    }
                                                    MODUtils.getInstance().trackMyEvents("My Profile", "My_Profile_Img_Uploaded", PreferenceCacher.getInstance().getCustomerId(), MODUtils.getInstance().getCurrentTime());
                                                }
                                            }
                                            SelectPhoto.getInstance(getActivity()).getTempFile(false).delete();
                                            SelectPhoto.getInstance(getActivity()).getOriginalFile(false).delete();
                                            // The button is recomputed from the cached image. That
                                            // cache changes only on success above, so a failed
                                            // upload leaves the button as it was.
                                            if (hasProfilePic())
                                                addPicButton.setVisibility(View.GONE);
                                            else
                                                addPicButton.setVisibility(View.VISIBLE);
                                        }
                                    };
                                    upLoader.execute(base_64);
                                }
                            } else {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.image_fetch_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    };
                    // The conversion reads SelectPhoto's temp file path rather than the bitmap
                    // returned above; the second argument is passed as the string "false".
                    ibt.execute(SelectPhoto.getInstance(getActivity()).getTempFile(false).getAbsolutePath(), Boolean.toString(false));
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_image_fetched), Toast.LENGTH_LONG).show();
                }
            }
        };

        task.execute(file);
    }

    /**
     * Builds the overflow menu anchored to the given view. Every choice returns false from the
     * click handler.
     */
    private void initOverflowPopup(View v) {

        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.edit_profile:
                        if (modProfile != null) {
                            Intent intent = new Intent(getActivity(),  EditProfileActivity.class);
                            intent.putExtra("customer_id", PreferenceCacher.getInstance().getCustomerId());
                            intent.putExtra("first_name", modProfile.getFirst_name());
                            intent.putExtra("last_name", modProfile.getLast_name());
                            // The profile stores these settings as ints, and 1 is passed on as
                            // true.
                            intent.putExtra("push_on", modProfile.getSend_notifications() == 1);
                            intent.putExtra("email_on", modProfile.getSend_emails() == 1);
                            getActivity().startActivity(intent);
                        }
                        break;
                    case R.id.share_settings:
                        Utilities.getInstance().trackShareSettingsClick("My Profile");
                        getActivity().startActivity(new Intent(getActivity(), ShareSettingsActivity.class));
                        break;
                    case R.id.old_collection:
                        goToArchivedOutfits();
                        break;
                    case R.id.sign_out:
                        // The online check comes before the confirmation, so an offline user sees
                        // the no-internet alert and never reaches the dialog.
                        if (MODUtils.getInstance().isOnline(getActivity())) {
                            showLogoutConfirmation();
                        } else {
                            Utilities.getInstance().showNoInternetAlert(getActivity());
                        }
                        break;
                    case R.id.people_i_know:
                        Utilities.getInstance().trackPeopleIKnow("My Profile", null, "People I Know");
                        Intent intent = new Intent(getActivity(), FacebookFriendsInviteActivity.class);
                        getActivity().startActivity(intent);
                        break;
                }
                return false;
            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.user_details_more, popup.getMenu());
        // modProfile is non-null here because moreListener only calls this method once the profile
        // has loaded. The archive entry is removed when the profile reports no archive.
        if (!modProfile.isHasarchive()) {
            popup.getMenu().removeItem(R.id.old_collection);
        }
        popup.show();
    }

    /**
     * The server logout counts as successful only when the status string equals "1". Anything
     * else, null included, shows a failure toast and keeps the user signed in.
     */
    private void logoutFromMOD() {

        LogoutLoader loader = new LogoutLoader(getActivity()) {

            @Override
            public void loggedOut(Status status) {

                if (status != null && "1".equals(status.getStatus())) {
                    Utilities.getInstance().clearAllNotifications(getActivity());
                    // For Facebook users, the Facebook session is closed before leaving. The
                    // landing screen opens only when that finishes, so on failure the user stays
                    // here. Both branches clear the preferences before the landing screen opens.
                    if (PreferenceCacher.getInstance().getFacebookUserId() != null) {
                        // The Facebook logout is an inner-class instance of Utilities and runs
                        // with a progress message; clearing and navigation wait for its finished
                        // callback.
                        Utilities.ToggleLoginLogout fb_logout = Utilities.getInstance().new ToggleLoginLogout(getActivity(), getResources().getString(R.string.logging_out_mod)) {

                            @Override
                            public void loginLogoutFinished() {

                                PreferenceCacher.getInstance().clearPreferenceCacher();
                                goToLanding();
                            }

                            @Override
                            public void loginLogoutFailed() {

                            }

                            @Override
                            public void creatingSession() {

                            }
                        };
                        fb_logout.execute(getActivity());
                    } else {
                        // Without a Facebook id, the preferences are cleared and the landing
                        // screen opens right away.
                        PreferenceCacher.getInstance().clearPreferenceCacher();
                        goToLanding();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.logout_failed), Toast.LENGTH_LONG).show();
                }
            }
        };
        loader.execute();
    }

    private void goToArchivedOutfits() {

        Intent intent = new Intent(getActivity(), ArchiveOutfitListingActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Only the log-out button proceeds. The cancel listener is empty and relies on the dialog
     * dismissing itself.
     */
    private void showLogoutConfirmation() {

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(getString(R.string.logout_confirmation));
        alertDialog.setButton(getString(R.string.log_out), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                logoutFromMOD();
            }
        });
        alertDialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.show();
    }

    /**
     * Finishing the host activity keeps the signed-out profile screen from staying in the back
     * stack behind the landing screen.
     */
    public void goToLanding() {

        Intent intent = new Intent(getActivity(), LandingActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
}
