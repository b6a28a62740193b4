/*
 * Holds the signed-in Facebook user's email, gender, first and last name, locale and profile link.
 * Each field is a plain getter and setter pair with no checks, so any value, null included, passes
 * through unchanged.
 */
package com.welratec.myoutfitdesigner.bean;

/**
 * The signed-in Facebook user, kept in the preferences.
 */
public class MODGraphUser {
    private String email;
    private String gender;
    private String firstName;
    private String lastName;
    /**
     * Stored exactly as given, with no parsing.
     */
    private String locale;
    private String link;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
