/*
 * Each scalar criterion, including offset, limit and price, is a String, so a value is sent as
 * text and an unset one stays null. The four filter lists start as empty ArrayLists, so the filter
 * screen can add to them without first checking for null.
 */
package com.welratec.myoutfitdesigner.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Product search criteria, sent whole as JSON under "criteria". Serializable because it
 * travels in a Bundle. The filter lists start empty for the filter screen to add to.
 */
public class DiscoverSearchParams implements Serializable {
    private String keyword;
    private String gender;
    private String category_id;
    /**
     * Paging values are text, e.g. offset "0" with limit "20".
     */
    private String offset;
    private String limit;
    private String price;
    private String price_sort;
    private String offer;
    /**
     * A setter can replace any list, even with null, so readers cannot count on these staying
     * non-null.
     */
    private ArrayList<String> brand = new ArrayList<String>();
    private ArrayList<String> color = new ArrayList<String>();
    private ArrayList<String> store = new ArrayList<String>();
    private ArrayList<String> style = new ArrayList<String>();

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_sort(String price_sort) {
        this.price_sort = price_sort;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    /**
     * Returns the live list, so adding to it changes these params directly. The same holds for
     * color, store and style.
     */
    public ArrayList<String> getBrand() {
        return brand;
    }

    public void setBrand(ArrayList<String> brand) {
        this.brand = brand;
    }

    public ArrayList<String> getColor() {
        return color;
    }

    public void setColor(ArrayList<String> color) {
        this.color = color;
    }

    public ArrayList<String> getStore() {
        return store;
    }

    public void setStore(ArrayList<String> store) {
        this.store = store;
    }

    public ArrayList<String> getStyle() {
        return style;
    }

    public void setStyle(ArrayList<String> style) {
        this.style = style;
    }
}
