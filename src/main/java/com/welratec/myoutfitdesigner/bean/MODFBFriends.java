/*
 * Holds one friend's ids, name, outfit count, follower count and picture URL. Only followers has a
 * setter, so it is the one value that can be updated after the object is loaded.
 */
package com.welratec.myoutfitdesigner.bean;

/**
 * A Facebook friend who also has an account.
 */
public class MODFBFriends {
    private String id;
    /**
     * Kept apart from id; both are read through their own getters.
     */
    private String user_id;
    private String name;
    private String outfits;
    /**
     * A count, kept as text.
     */
    private String followers;
    private String profilePicUrl;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getOutfits() {
        return outfits;
    }

    public String getFollowers() {
        return followers;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }
}
