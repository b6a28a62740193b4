package com.welratec.modutilities.bean;

/**
 * Every response is read as this first; an error of "invalid token" sends the user back to sign in.
 */
public class MODError {
    private String error;

    public String getError() {
        return error;
    }
}
