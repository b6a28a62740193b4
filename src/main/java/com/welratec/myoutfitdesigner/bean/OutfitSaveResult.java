/*
 * The answer to an outfit save: an int status code and the saved outfit, both read-only.
 */
package com.welratec.myoutfitdesigner.bean;

public class OutfitSaveResult {
    /**
     * 1 when the outfit was saved.
     */
    private int status;
    private MODOutfit outfit;

    public int getStatus() {
        return status;
    }

    public MODOutfit getOutfit() {
        return outfit;
    }
}
