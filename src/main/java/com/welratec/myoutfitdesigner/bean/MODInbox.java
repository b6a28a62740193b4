/*
 * Holds one inbox conversation row: its id, the other customer's id, name and profile image, the
 * latest message text and its update time, an unread counter and a block status, all set and read
 * through plain accessors.
 */
package com.welratec.myoutfitdesigner.bean;

public class MODInbox {
    private String id;
    private String to_customer_id;
    private String recent_message;
    /**
     * The update time is kept as the raw string it was set with; nothing here parses or orders it.
     */
    private String updated_at;
    private String to_customer_name;
    private String to_customer_profile_img;
    /**
     * Both counters are primitives, so a fresh or partly filled instance reports 0 rather than
     * null for unread_count and block_status.
     */
    private int unread_count;
    private int block_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTo_customer_id() {
        return to_customer_id;
    }

    public void setTo_customer_id(String to_customer_id) {
        this.to_customer_id = to_customer_id;
    }

    public String getRecent_message() {
        return recent_message;
    }

    public void setRecent_message(String recent_message) {
        this.recent_message = recent_message;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getTo_customer_name() {
        return to_customer_name;
    }

    public void setTo_customer_name(String to_customer_name) {
        this.to_customer_name = to_customer_name;
    }

    public String getTo_customer_profile_img() {
        return to_customer_profile_img;
    }

    public void setTo_customer_profile_img(String to_customer_profile_img) {
        this.to_customer_profile_img = to_customer_profile_img;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public int getBlock_status() {
        return block_status;
    }

    public void setBlock_status(int block_status) {
        this.block_status = block_status;
    }
}
