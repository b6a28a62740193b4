package com.welratec.myoutfitdesigner.bean;

public class Colors {
    /**
     * The colour's name.
     */
    private String color;
    /**
     * The colour as a hex code.
     */
    private String code;

    public String getColor() {
        return color;
    }

    public String getCode() {
        return code;
    }
}
