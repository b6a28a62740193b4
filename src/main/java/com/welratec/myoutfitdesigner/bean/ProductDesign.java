package com.welratec.myoutfitdesigner.bean;

import java.io.Serializable;

/**
 * A product as placed on the design canvas. Serializable because MODProduct extends it.
 */
public class ProductDesign implements Serializable {
    /**
     * pid, pname and src are the product's id, name and image as a saved design keeps them;
     * MODProduct has its own id, name and image fields.
     */
    private String pid;
    private String pname;
    private String src;
    private String brand;
    private String price;
    private float angle;
    private float left;
    private float top;
    /**
     * Drawing order on the canvas, 0 at the back.
     */
    private int z;
    private boolean flipX;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public boolean isFlipX() {
        return flipX;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }
}
