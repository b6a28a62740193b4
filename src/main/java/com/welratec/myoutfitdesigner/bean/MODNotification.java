/*
 * Holds one notification as received: its id, action code, text, time, read flag, the acting
 * user's id, name and image, an outfit, and the owner's id, name and profile URL. Every field
 * except read_status is read-only, so an entry can be marked read in place by setting "1" while
 * the rest stays as loaded.
 */
package com.welratec.myoutfitdesigner.bean;

/**
 * One entry of the notification list.
 */
public class MODNotification {
    private String id;
    /**
     * "1" or "5" concern a user, "2", "3" or "4" an outfit.
     */
    private String action_id;
    private String message;
    private String created_at;
    /**
     * "1" once read, else "0".
     */
    private String read_status;
    /**
     * The id of the user who acted.
     */
    private String notification_action;
    private String notification_action_user_name;
    private String notification_action_user_img;
    /**
     * A nested outfit object; it is separate from the acting user's fields above.
     */
    private MODOutfit notification_action_outfit;
    private String owner_customer_id;
    private String owner_first_name;
    private String owner_last_name;
    private String owner_profile_url;

    public String getId() {
        return id;
    }

    public String getAction_id() {
        return action_id;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getRead_status() {
        return read_status;
    }

    /**
     * Takes the same text form, "1" or "0", so readers comparing strings keep working.
     */
    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }

    public String getNotification_action() {
        return notification_action;
    }

    public String getNotification_action_user_name() {
        return notification_action_user_name;
    }

    public String getNotification_action_user_img() {
        return notification_action_user_img;
    }

    public MODOutfit getNotification_action_outfit() {
        return notification_action_outfit;
    }

    public String getOwner_customer_id() {
        return owner_customer_id;
    }

    public String getOwner_first_name() {
        return owner_first_name;
    }

    public String getOwner_last_name() {
        return owner_last_name;
    }

    public String getOwner_profile_url() {
        return owner_profile_url;
    }
}
