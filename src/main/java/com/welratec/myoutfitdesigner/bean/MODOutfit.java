/*
 * Describes one published outfit: its owner and designer, name and image, publish time, wow,
 * comment and impression counts, the latest comment, the products it contains, tags, a web URL and
 * a total price. Every field is private and reached only through a matching getter and setter,
 * with no validation or derived values.
 */
package com.welratec.myoutfitdesigner.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class is Serializable, Java serialization also walks into last_comment, the
 * outfit_products list and the tags array, so MODOutfitComments, MODProduct and OutfitTag must be
 * serializable for writing an outfit to succeed; MODProduct declares Serializable.
 */
public class MODOutfit implements Serializable {
    private String id;
    private String user_id;
    private String outfit_name;
    private String image;
    private String published_at;
    /**
     * The wow, comments and impressions counts are ints and read 0 when never set, which cannot be
     * told apart from a real zero.
     */
    private int wow;
    private String wow_user_id;
    private int comments;
    private String designer_name;
    private int impressions;
    private MODOutfitComments last_comment;
    private ArrayList<MODProduct> outfit_products;
    private String following_user_id;
    private String designer_profile_image;
    private String outfit_web_url;
    /**
     * The price is stored as a string here, unlike the float total_price in OutfitDesign, so any
     * arithmetic needs the caller to parse it first.
     */
    private String total_price;
    private OutfitTag[] tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPublished_at() {
        return published_at;
    }

    public void setPublished_at(String published_at) {
        this.published_at = published_at;
    }

    public int getWow() {
        return wow;
    }

    public void setWow(int wow) {
        this.wow = wow;
    }

    public String getWow_user_id() {
        return wow_user_id;
    }

    public void setWow_user_id(String wow_user_id) {
        this.wow_user_id = wow_user_id;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }


    public String getDesigner_name() {
        return designer_name;
    }

    public void setDesigner_name(String designer_name) {
        this.designer_name = designer_name;
    }

    public int getImpressions() {
        return impressions;
    }

    public void setImpressions(int impressions) {
        this.impressions = impressions;
    }


    public MODOutfitComments getLast_comment() {
        return last_comment;
    }

    public void setLast_comment(MODOutfitComments last_comment) {
        this.last_comment = last_comment;
    }

    /**
     * Returns the live list, not a copy, so adding or removing products through it changes this
     * outfit.
     */
    public ArrayList<MODProduct> getOutfit_products() {
        return outfit_products;
    }

    public void setOutfit_products(ArrayList<MODProduct> outfit_products) {
        this.outfit_products = outfit_products;
    }

    public String getFollowing_user_id() {
        return following_user_id;
    }

    public void setFollowing_user_id(String following_user_id) {
        this.following_user_id = following_user_id;
    }

    public String getDesigner_profile_image() {
        return designer_profile_image;
    }

    public void setDesigner_profile_image(String designer_profile_image) {
        this.designer_profile_image = designer_profile_image;
    }


    public String getOutfit_web_url() {
        return outfit_web_url;
    }

    public void setOutfit_web_url(String outfit_web_url) {
        this.outfit_web_url = outfit_web_url;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public OutfitTag[] getTags() {
        return tags;
    }

    public void setTags(OutfitTag[] tags) {
        this.tags = tags;
    }
}
