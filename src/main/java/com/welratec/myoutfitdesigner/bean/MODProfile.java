/*
 * Holds a user's profile as a flat set of fields: identity and Facebook link data, name and
 * gender, last login, social counters, mood, rewards, images, notification settings, the wardrobes
 * array and whether archives exist. Every field has one getter and one setter that return or store
 * it unchanged, so the object neither validates nor derives anything.
 */
package com.welratec.myoutfitdesigner.bean;

public class MODProfile {
    private String id;
    private String fb_profile_id;
    private String email;
    private String first_name;
    private String last_name;
    private String gender;
    private String last_login;
    /**
     * Counters such as wow, followers, following, outfits, rewards and unread_notifications are
     * primitive ints and read 0 when unset, which callers cannot tell apart from a real zero.
     */
    private int wow;
    private int followers;
    private int following;
    private int outfits;
    /**
     * Wardrobes are held as an array; getWardrobes returns that same array, so writing into its
     * slots changes the profile.
     */
    private MODWardrobe[] wardrobes;
    private String fb_profile_link;
    private String mood;
    private int rewards;
    private String  profile_image;
    private int unread_notifications;
    /**
     * Like id and fb_profile_id, this id is a string and stays null until its setter is called.
     */
    private String follow_customer_id;
    /**
     * The notification and email preferences are ints rather than booleans; this class puts no
     * range on them, so any integer is accepted.
     */
    private int send_notifications;
    private int send_emails;
    private String profile_small_image;
    private String cover_image;
    /**
     * A primitive boolean, so it reads false until setHasarchive(true) is called; its getter is
     * named isHasarchive.
     */
    private boolean hasarchive;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFb_profile_id() {
        return fb_profile_id;
    }

    public void setFb_profile_id(String fb_profile_id) {
        this.fb_profile_id = fb_profile_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public int getWow() {
        return wow;
    }

    public void setWow(int wow) {
        this.wow = wow;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public int getOutfits() {
        return outfits;
    }

    public void setOutfits(int outfits) {
        this.outfits = outfits;
    }

    public MODWardrobe [] getWardrobes() {
        return wardrobes;
    }

    public void setWardrobes(MODWardrobe[] wardrobes) {
        this.wardrobes = wardrobes;
    }

    public String getFb_profile_link() {
        return fb_profile_link;
    }

    public void setFb_profile_link(String fb_profile_link) {
        this.fb_profile_link = fb_profile_link;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public int getRewards() {
        return rewards;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public int getUnread_notifications() {
        return unread_notifications;
    }

    public void setUnread_notifications(int unread_notifications) {
        this.unread_notifications = unread_notifications;
    }

    public String getFollow_customer_id() {
        return follow_customer_id;
    }

    public void setFollow_customer_id(String follow_customer_id) {
        this.follow_customer_id = follow_customer_id;
    }

    public int getSend_notifications() {
        return send_notifications;
    }

    public void setSend_notifications(int send_notifications) {
        this.send_notifications = send_notifications;
    }

    public int getSend_emails() {
        return send_emails;
    }

    public void setSend_emails(int send_emails) {
        this.send_emails = send_emails;
    }

    public String getProfile_small_image() {
        return profile_small_image;
    }

    public void setProfile_small_image(String profile_small_image) {
        this.profile_small_image = profile_small_image;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public boolean isHasarchive() {
        return hasarchive;
    }

    public void setHasarchive(boolean hasarchive) {
        this.hasarchive = hasarchive;
    }
}
