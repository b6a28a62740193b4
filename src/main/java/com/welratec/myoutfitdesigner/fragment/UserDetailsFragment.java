/*
 * Shows one user's profile screen: name, profile and cover images, wow, follower and following
 * counts, a follow toggle and a wardrobe grid. onCreate reads the profile id from the arguments
 * and sizes the images from the screen width. onCreateView inflates the layout and initUI binds
 * the views and click listeners. Each onResume calls loadValues, which repaints any profile
 * already held in modProfile and then starts a ProfileDetailsLoader. The loader's callback stores
 * the result in modProfile, caches it in PreferenceCacher when it is the signed-in customer's own
 * profile, and repaints through loadProfileDetails.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.activity.FollowersListActivity;
import com.welratec.myoutfitdesigner.adapter.WardrobeListAdapter;
import com.welratec.myoutfitdesigner.bean.MODProfile;
import com.welratec.myoutfitdesigner.bean.MODWardrobe;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageWorker;
import com.welratec.myoutfitdesigner.loader.ProfileDetailsLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;
import com.welratec.myoutfitdesigner.view.GridViewExpandable;
import com.welratec.myoutfitdesigner.view.TextViewSecondaryLarge;

import java.util.ArrayList;

public class UserDetailsFragment extends Fragment {

    /**
     * Id of the profile shown, taken from the "Profile Id" argument; it is compared with the
     * signed-in customer id to pick own-profile or other-user controls, and is sent to the loader
     * and to FollowersListActivity.
     */
    public String profileId;
    /**
     * Last profile delivered by the loader, or null before the first result or after a null
     * result; loadProfileDetails reads it without a null check.
     */
    public MODProfile modProfile;
    public ImageFetcher mImageFetcher;
    public ImageView image, coverPicImage, addPicButton;
    public ImageButton more, addCoverPicButton;
    public TextView userName;
    private TextView wowCount, followingCount;
    public TextView followersCount;
    public boolean isCoverPic;
    private RelativeLayout loadingDetails, profilePicRelativeLayout;
    public ImageButton notificationBtn;
    public TextView notificationTxt;
    public GridViewExpandable wardrobeList;
    public WardrobeListAdapter mAdapter;
    public CheckBox followBtn;
    private Button btnFollowers, btnFollowing;
    /**
     * Screen width in pixels, read once in onCreate; it sets both the profile picture box and the
     * cover height.
     */
    private float screenWidth;
    public TextView no_outfits_created;
    View rootView;
    private float coverPicHeight;
    /**
     * height and imageWidth are both a third of the screen width, so the profile picture box is
     * square.
     */
    private int height = 0;
    private int imageWidth = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments Bundle holding the "Profile Id" key;
        // getArguments() must not return null here.
        profileId = getArguments().getString("Profile Id");
        screenWidth = Utilities.getInstance().getScreenWidth(getActivity());

        // Integer cast truncates, e.g. a 1080 px wide screen gives 360.
        imageWidth = (int) ((screenWidth / 3));
        // Multiplying by 1.0F keeps the height equal to the width, so 1080 px also gives 360 and
        // the box is 360 x 360.
        height = (int) (((screenWidth / 3) * 1.0F));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.user_details_fragment, container, false);

        float aspectRatioCoverPic = (float) 0.5;

        // The cover is half as high as the screen is wide, e.g. 1080 px gives a 540 px high cover.
        coverPicHeight = screenWidth * aspectRatioCoverPic;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) coverPicHeight);

        ((RelativeLayout) rootView.findViewById(R.id.rlCoverPic)).setLayoutParams(params);


        // initUI must run after rootView is assigned, because every view lookup goes through it.
        initUI();

        return rootView;
    }

    /**
     * Paints the held profile at once, if there is one, so a returning user sees the old data
     * while a fresh copy is fetched.
     */
    public void loadValues() {

        if (modProfile != null) {

            loadProfileDetails();
        }

        fetchProfileDetails();
    }

    public void initUI() {
        // The image fetcher is sized by screen width; onResume, onPause and onDestroy all use this
        // instance, so initUI must run before them.
        mImageFetcher = Utilities.getInstance()
                .getImageCacheDetails(getActivity(), Utilities.getInstance().getScreenWidth(getActivity()));
        image = (ImageView) rootView.findViewById(R.id.rivProfile);
        coverPicImage = (ImageView) rootView.findViewById(R.id.coverPic);
        more = (ImageButton) rootView.findViewById(R.id.ibMore);
        userName = (TextView) rootView.findViewById(R.id.tvUsername);

        profilePicRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.rlProfilePic);

        wowCount = (TextViewSecondaryLarge) rootView.findViewById(R.id.wowCount);
        followersCount = (TextViewSecondaryLarge) rootView.findViewById(R.id.followersCount);
        followingCount = (TextViewSecondaryLarge) rootView.findViewById(R.id.followingCount);
        notificationBtn = (ImageButton) rootView.findViewById(R.id.ibNotification);
        notificationTxt = (TextView) rootView.findViewById(R.id.tvNotificationText);

        btnFollowers = (Button) rootView.findViewById(R.id.btnFollowers);
        btnFollowing = (Button) rootView.findViewById(R.id.btnFollowing);

        addPicButton = (ImageView) rootView.findViewById(R.id.addPicBtn);
        addCoverPicButton = (ImageButton) rootView.findViewById(R.id.addCoverPicBtn);

        followBtn = (CheckBox) rootView.findViewById(R.id.follow);
        // The follow box starts disabled and is enabled only once loadProfileDetails has a profile
        // to show.
        followBtn.setTag(getResources().getString(R.string.following));
        followBtn.setEnabled(false);

        // Loading overlay; the loader callback hides it whether or not a profile came back.
        loadingDetails = (RelativeLayout) rootView.findViewById(R.id.loadingDetails);

        no_outfits_created = (TextView) rootView.findViewById(R.id.no_outfits_txt);
        wardrobeList = (GridViewExpandable) rootView.findViewById(R.id.wardrobeList);
        wardrobeList.setExpanded(true);
        wardrobeList.setAdapter(mAdapter);
        wardrobeList.setFocusable(false);

        // Profile picture box uses the imageWidth x height computed in onCreate, centred
        // horizontally above the username.
        RelativeLayout.LayoutParams profilePicParams = new RelativeLayout.LayoutParams(imageWidth, height);
        profilePicParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        profilePicParams.addRule(RelativeLayout.ABOVE, R.id.tvUsername);

        profilePicRelativeLayout.setLayoutParams(profilePicParams);

        btnFollowers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), FollowersListActivity.class);
                i.putExtra("category", "followers");
                i.putExtra("Profile Id", profileId);
                // Started through the activity, so result code 507 reaches the activity's
                // onActivityResult, not this fragment's.
                getActivity().startActivityForResult(i, 507);
            }
        });

        btnFollowing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), FollowersListActivity.class);
                // Same screen as the followers button, differing only in the "category" extra.
                i.putExtra("category", "following");
                i.putExtra("Profile Id", profileId);
                getActivity().startActivityForResult(i, 507);
            }
        });

        // A null customer id (nobody signed in) falls to the else branch, so the follow box shows
        // instead of the owner controls.
        if (PreferenceCacher.getInstance().getCustomerId() != null
                && PreferenceCacher.getInstance().getCustomerId().equals(profileId)) {
            notificationBtn.setVisibility(View.VISIBLE);
            more.setVisibility(View.VISIBLE);
        } else {
            followBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Starts an async profile fetch; the callback runs on the UI thread and updates views, so
     * rootView must already be inflated.
     */
    public void fetchProfileDetails() {

        ProfileDetailsLoader loader = new ProfileDetailsLoader();
        loader.listener = new ProfileDetailsLoader.ProfileDetailsLoaderListener() {

            @Override
            public void profileDetails(MODProfile profile) {
                // The overlay is hidden before the null check, so a failed fetch also ends the
                // loading state.
                loadingDetails.setVisibility(View.GONE);

                if (profile != null) {
                    modProfile = profile;
                    // Only when the fetched profile is the signed-in customer's own are the cached
                    // name, images and profile refreshed and cover editing turned on.
                    if (modProfile.getId() != null
                            && modProfile.getId().equals(PreferenceCacher.getInstance().getCustomerId())) {
                        PreferenceCacher.getInstance().setCustomerProfileImage(profile.getProfile_image());
                        PreferenceCacher.getInstance().setCustomerProfileSmallImage(profile.getProfile_small_image());
                        // First and last name joined by a single space, e.g. "Ann" and "Lee" give
                        // "Ann Lee".
                        PreferenceCacher.getInstance().setCustomerName(profile.getFirst_name() + " " + profile.getLast_name());
                        PreferenceCacher.getInstance().setProfileDetails(profile);
                        addCoverPicButton.setVisibility(View.VISIBLE);
                        coverPicImage.setEnabled(true);
                    }

                    // Copies the wardrobe array into a list; a null array leaves the list empty
                    // rather than null.
                    ArrayList<MODWardrobe> wardrobes = new ArrayList<>();

                    if (profile.getWardrobes() != null) {
                        MODWardrobe[] wardrobeArray = profile.getWardrobes();

                        for (MODWardrobe wardrobe : wardrobeArray) {
                            wardrobes.add(wardrobe);
                        }
                    }

                    loadWardrobes(wardrobes, profile.getOutfits());

                    loadProfileDetails();
                } else {

                    // Clearing the profile keeps the next loadValues from repainting stale data.
                    modProfile = null;
                }

            }
        };

        // Argument order is the viewer's customer id first, then the id of the profile shown.
        loader.execute(PreferenceCacher.getInstance().getCustomerId(), profileId);
    }

    public void loadWardrobes(
            ArrayList<MODWardrobe> wardrobes, int outfit_count) {

    }

    /**
     * Requires modProfile to be non-null; both callers call it only after setting or checking it.
     */
    public void loadProfileDetails() {

        userName.setText(modProfile.getFirst_name() + " " + modProfile.getLast_name());
        mImageFetcher.loadImage(modProfile.getProfile_image(), image);
        mImageFetcher.loadImage(modProfile.getCover_image(), coverPicImage);
        // Counts are shown as plain decimal strings.
        wowCount.setText(Integer.toString(modProfile.getWow()));
        followersCount.setText(Integer.toString(modProfile.getFollowers()));
        followingCount.setText(Integer.toString(modProfile.getFollowing()));

        showNotificationButton();

        followBtn.setEnabled(true);

        // showing follow or following button
        if (isAdded()) {

            // isAdded guards getResources, since the loader callback can arrive after the fragment
            // is detached; the box is checked only when the viewer's id equals the profile's
            // follow_customer_id.
            if (PreferenceCacher.getInstance().getCustomerId() != null
                    && PreferenceCacher.getInstance().getCustomerId()
                    .equals(modProfile.getFollow_customer_id())) {

                followBtn.setText(getResources().getString(R.string.following));
                followBtn.setChecked(true);

            } else {
                followBtn.setText(getResources().getString(R.string.follow));

                followBtn.setChecked(false);
            }
        }
    }

    public void showNotificationButton() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The profile is refetched on every resume, including a return from FollowersListActivity.
        loadValues();
        // Undoes the exit-early flag set in onPause so image loads run again.
        mImageFetcher.setExitTasksEarly(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // On pause, paused work is released, running image tasks are told to stop early, and the
        // cache is flushed to disk.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    public void onDestroy() {
        // Closes the image cache, then cancels any pending load into the profile image view and
        // drops its drawable.
        mImageFetcher.closeCache();

        if (image != null) {
            ImageWorker.cancelWork(image);
            image.setImageDrawable(null);
        }

        super.onDestroy();
    }


}
