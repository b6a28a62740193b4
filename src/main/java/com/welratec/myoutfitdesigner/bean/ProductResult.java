/*
 * Carries an array of products and an array of style strings, read through getters only.
 */
package com.welratec.myoutfitdesigner.bean;

public class ProductResult {
    private MODProduct[] products;
    private String[] styles;

    public MODProduct[] getProducts() {
        return products;
    }

    public String[] getStyles() {
        return styles;
    }
}
