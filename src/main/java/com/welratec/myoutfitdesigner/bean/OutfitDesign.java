/*
 * Outfit payload built from canvas items: the owner, name, placed ProductDesign objects, tags,
 * wardrobe, total price, publish flag and outfit id, plus a fixed source label.
 */
package com.welratec.myoutfitdesigner.bean;

import java.io.Serializable;

public class OutfitDesign implements Serializable {
    private String user_id;
    private String outfit_name;
    /**
     * Typed as ProductDesign, so the array can hold MODProduct instances, which extend that class.
     */
    private ProductDesign[] objects;
    private String[] tags;
    private String wardrobe;
    private float total_price;
    /**
     * The source starts as "ANDROID" and has only a getter, so no method here changes it.
     */
    private String source = "ANDROID";
    /**
     * The publish flag starts false and total_price 0.0 until set; outfit_id stays null until
     * setOutfit_id is called.
     */
    private boolean publish = false;
    private String outfit_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOutfit_name() {
        return outfit_name;
    }

    public void setOutfit_name(String outfit_name) {
        this.outfit_name = outfit_name;
    }

    public ProductDesign[] getObjects() {
        return objects;
    }

    public void setObjects(ProductDesign[] objects) {
        this.objects = objects;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getWardrobe() {
        return wardrobe;
    }

    public void setWardrobe(String wardrobe) {
        this.wardrobe = wardrobe;
    }

    public float getTotal_price() {
        return total_price;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public String getSource() {
        return source;
    }

    public String getOutfit_id() {
        return outfit_id;
    }

    public void setOutfit_id(String outfit_id) {
        this.outfit_id = outfit_id;
    }



}
