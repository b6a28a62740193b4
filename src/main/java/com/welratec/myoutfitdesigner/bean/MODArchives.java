/*
 * Holds a pair of strings, an archive's file name and its outfit name, exposed through plain
 * getters and setters with no checks; both start as null.
 */
package com.welratec.myoutfitdesigner.bean;

public class MODArchives {
    private String file_name;
    private String outfit_name;

    public String getOutfit_name() {
        return outfit_name;
    }

    public void setOutfit_name(String outfit_name) {
        this.outfit_name = outfit_name;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }
}
