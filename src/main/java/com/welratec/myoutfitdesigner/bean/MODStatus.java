package com.welratec.myoutfitdesigner.bean;

/**
 * The plain answer of most actions; the image fields come back from picture uploads.
 */
public class MODStatus {
    private boolean status;
    private String message;
    private int code;
    private String profile_image;
    private String profile_small_image;
    private String cover_image;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getProfile_small_image() {
        return profile_small_image;
    }

    public String getCover_image() {
        return cover_image;
    }
}
