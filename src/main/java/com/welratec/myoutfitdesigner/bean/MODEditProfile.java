/*
 * The fields have setters and no getters, so values go in here and are read only when the object
 * is turned into JSON.
 */
package com.welratec.myoutfitdesigner.bean;

/**
 * Profile changes, sent whole as JSON under "profile_data".
 */
public class MODEditProfile {
    private String customer_id;
    private String first_name;
    private String last_name;
    /**
     * These two flags are ints, not booleans, so the JSON carries a number.
     */
    private int send_notifications;
    private int send_emails;

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setSend_notifications(int send_notifications) {
        this.send_notifications = send_notifications;
    }

    public void setSend_emails(int send_emails) {
        this.send_emails = send_emails;
    }
}
