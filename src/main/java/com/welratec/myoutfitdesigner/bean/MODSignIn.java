/*
 * Sign-up payload that is only written to: every field has a setter and none has a getter, so the
 * values are read only when the object becomes JSON. Any field left unset stays null.
 */
package com.welratec.myoutfitdesigner.bean;

/**
 * Sign-up data, sent whole as JSON under "userdata".
 */
public class MODSignIn {
    private String device;
    private String email;
    private String gender;
    private String firstname;
    private String lastname;
    /**
     * Held as plain text until it is sent.
     */
    private String password;
    private String source;
    private String locale;
    /**
     * Set along with link when the sign-up data comes from a Facebook profile.
     */
    private String fb_id;
    private String link;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
