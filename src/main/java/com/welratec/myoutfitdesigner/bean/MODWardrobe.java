package com.welratec.myoutfitdesigner.bean;

import java.io.Serializable;

/**
 * A named collection of outfits. Serializable because lists of them travel in Intents.
 */
public class MODWardrobe implements Serializable {
    private String id;
    /**
     * The wardrobe's name.
     */
    private String wardrobe;
    private MODOutfit[] outfits;
    private int impressions;
    /**
     * Set on the row of a wardrobe that is still being created.
     */
    private boolean adding;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWardrobe() {
        return wardrobe;
    }

    public void setWardrobe(String wardrobe) {
        this.wardrobe = wardrobe;
    }

    public MODOutfit[] getOutfits() {
        return outfits;
    }

    public void setImpressions(int impressions) {
        this.impressions = impressions;
    }

    public boolean isAdding() {
        return adding;
    }

    public void setAdding(boolean adding) {
        this.adding = adding;
    }
}
