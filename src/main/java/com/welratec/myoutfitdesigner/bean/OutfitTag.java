package com.welratec.myoutfitdesigner.bean;

import java.io.Serializable;

/**
 * A tag on an outfit. Serializable because it travels in an Intent.
 * A tag the user typed in and the server does not know yet has id 0.
 */
public class OutfitTag implements Serializable {
    private int id;
    private String tag;
    private String label;
    private String outfit_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOutfit_id() {
        return outfit_id;
    }

    public void setOutfit_id(String outfit_id) {
        this.outfit_id = outfit_id;
    }
}
