/*
 * A chat message with its text, sender id and creation time. Each field has a getter and setter,
 * so a message can be built locally as well as read.
 */
package com.welratec.myoutfitdesigner.bean;

public class MODMessage {
    private String message;
    private String from_customer_id;
    /**
     * UTC, "yyyy-MM-dd HH:mm:ss".
     */
    private String created_at;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFrom_customer_id() {
        return from_customer_id;
    }

    public void setFrom_customer_id(String from_customer_id) {
        this.from_customer_id = from_customer_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
