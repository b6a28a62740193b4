package com.welratec.myoutfitdesigner.bean;

/**
 * One item of the recommendation feed. Its id and image are MODOutfit's; a field of the same
 * name as one of MODOutfit's would make Gson refuse the class.
 */
public class SmartFeed extends MODOutfit {
    private String userId;
    private String userName;
    private String name;
    private String profileImageUrl;
    private String price;
    private boolean wowedByUser;
    private int wows;
    private int views;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getPrice() {
        return price;
    }

    public boolean isWowedByUser() {
        return wowedByUser;
    }

    public int getWows() {
        return wows;
    }

    public int getViews() {
        return views;
    }
}
