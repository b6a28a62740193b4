package com.welratec.myoutfitdesigner.bean;

/**
 * A user in follower, following and search lists, and the sender named by a push message.
 */
public class MODUser {
    private String id;
    /**
     * Set when a push message names its sender.
     */
    private String customer_id;
    private String name;
    private String profile_image;
    private String profile_url;
    private String outfits;
    /**
     * A count, kept as text.
     */
    private String followers;
    /**
     * The signed-in customer's id when they follow this user, else null.
     */
    private String following_user_id;

    public String getId() {
        return id;
    }

    public String getCustomerId() {
        return customer_id;
    }

    public String getName() {
        return name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getProfile_url() {
        return profile_url;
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

    public String getFollowing_user_id() {
        return following_user_id;
    }

    public void setFollowing_user_id(String following_user_id) {
        this.following_user_id = following_user_id;
    }
}
