/*
 * Holds the answer to sign-up and login: a success flag, a message and the customer's details. All
 * fields are read-only.
 */
package com.welratec.myoutfitdesigner.bean;

/**
 * The answer to sign-up and login.
 */
public class MODRegistration {
    /**
     * Read through getStatus rather than isStatus.
     */
    private boolean status;
    private String msg;
    private String customer_id;
    private String first_name;
    private String last_name;
    private String profile_image;
    private String profile_small_image;
    /**
     * A token returned with the account details; it is passed on as given.
     */
    private String mra_token;

    public boolean getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getProfile_small_image() {
        return profile_small_image;
    }

    public String getMra_token() {
        return mra_token;
    }
}
