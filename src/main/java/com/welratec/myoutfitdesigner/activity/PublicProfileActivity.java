/*
 * Shows one user's profile by hosting a PublicUserDetailsFragment that gets the profile id from
 * the launching intent, and puts a name in the action bar title. When that id equals the customer
 * id stored in PreferenceCacher, the title is the stored customer name and the new-message menu
 * item is hidden. Otherwise the name comes from the intent, and the message item opens
 * MessageListingActivity addressed to this profile. profileId, profileName and profileImage are
 * set in onCreate and read later by the menu callbacks.
 */
package com.welratec.myoutfitdesigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.fragment.MyUserDetailsFragment;
import com.welratec.myoutfitdesigner.fragment.PublicUserDetailsFragment;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;

public class PublicProfileActivity extends BaseActivity {

    public MyUserDetailsFragment userDetails;
    public PublicUserDetailsFragment publicUserDetailsFragment;
    private String profileName;
    private String profileId;
    private String profileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The up arrow reports android.R.id.home, which onOptionsItemSelected answers by
        // finishing.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.public_profile);
        Intent intent = getIntent();
        if (intent != null) {

            publicUserDetailsFragment = new PublicUserDetailsFragment();
            Bundle args = new Bundle();
            // The same "Profile Id" key is read from the intent and written into the fragment
            // arguments.
            profileId = intent.getStringExtra("Profile Id");
            profileImage = intent.getStringExtra("Profile Picture");
            args.putString("Profile Id", profileId);
            publicUserDetailsFragment.setArguments(args);
            // a recreated screen already has the fragment back from its saved state
            if (savedInstanceState == null)
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.ll, publicUserDetailsFragment)
                        .show(publicUserDetailsFragment)
                        .commit();

            // The null test comes first because equals is called on the stored id. With no stored
            // customer id, the profile always counts as someone else's.
            if (PreferenceCacher.getInstance().getCustomerId() != null && PreferenceCacher.getInstance()
                    .getCustomerId().equals(profileId)) {

                profileName = PreferenceCacher.getInstance().getCustomerName();
                MODUtils.getInstance().trackOthersEvents("User Profile", "My_Profile_View", PreferenceCacher.getInstance().getCustomerId(), profileId, MODUtils.getInstance().getCurrentTime());

            } else {
                profileName = intent.getStringExtra("Profile Name");
                MODUtils.getInstance().trackOthersEvents("User Profile", "Other_Profile_View", PreferenceCacher.getInstance().getCustomerId(), profileId, MODUtils.getInstance().getCurrentTime());
            }
            // If the intent carries no "Profile Name", profileName stays null and so does the
            // title.
            getSupportActionBar().setTitle(profileName);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.inbox_menu, menu);
        MenuItem item = menu.findItem(R.id.action_new_message);

        if (item != null) {

            // This is the same own-profile test as in onCreate, using the profileId set there, so
            // a user is never offered a message to themselves.
            if (PreferenceCacher.getInstance().getCustomerId() != null && PreferenceCacher.getInstance()
                    .getCustomerId().equals(profileId)) {
                item.setVisible(false);
                invalidateOptionsMenu();

            }

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button and any unlisted item both finish the screen. Returning true marks every
        // item as handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_new_message:

                Intent newIntent = new Intent(PublicProfileActivity.this, MessageListingActivity.class);
                // These extras address the message screen to this profile. profileImage is
                // whatever the launching intent supplied, possibly null.
                newIntent.putExtra("to_customer_id", profileId);
                newIntent.putExtra("to_customer_name", profileName);
                newIntent.putExtra("to_customer_image", profileImage);
                startActivity(newIntent);

                break;
            default:
                finish();
                break;
        }
        return true;
    }
}
