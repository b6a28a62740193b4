/*
 * Read-only category node holding an id, a name and an image URL, plus an array of child
 * categories of the same type, so one object can stand for a whole tree.
 */
package com.welratec.myoutfitdesigner.bean;

import java.io.Serializable;

/**
 * There are no setters, so the fields stay null unless something outside this class fills them;
 * getMODCategoryArray hands back the live children array, not a copy.
 */
public class MODCategory implements Serializable {
    private Integer id;
    private String name;
    private String imageurl;

    private MODCategory[] children;

    public Integer getCategoryId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageurl;
    }

    public MODCategory[] getMODCategoryArray() {
        return children;
    }
		
}
