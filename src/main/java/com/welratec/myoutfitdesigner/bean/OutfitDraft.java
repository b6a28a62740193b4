package com.welratec.myoutfitdesigner.bean;

import java.io.Serializable;

/**
 * A saved, unpublished outfit. Serializable because it travels in an Intent.
 */
public class OutfitDraft implements Serializable {
    private String id;
    private String outfit_name;
    private String image;
    /**
     * The products on the canvas, with their placement.
     */
    private MODProduct[] outfit_data;

    public String getId() {
        return id;
    }

    public String getOutfit_name() {
        return outfit_name;
    }

    public String getImage() {
        return image;
    }

    public MODProduct[] getOutfit_data() {
        return outfit_data;
    }
}
