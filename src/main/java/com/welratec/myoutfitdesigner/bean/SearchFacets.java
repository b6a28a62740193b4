/*
 * Groups arrays of brands, stores and Colors values behind getters; no setter exists, so the
 * fields are filled some other way.
 */
package com.welratec.myoutfitdesigner.bean;

public class SearchFacets {
    private String[] brands;
    private String[] stores;
    private Colors[] colors;

    public String[] getBrands() {
        return brands;
    }

    public String[] getStores() {
        return stores;
    }

    public Colors[] getColors() {
        return colors;
    }
}
