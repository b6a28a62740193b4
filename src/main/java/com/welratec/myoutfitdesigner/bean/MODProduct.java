/*
 * Catalog product that doubles as an item placed on the design canvas. Besides the catalog data
 * (id, sku, name, description, buy URL, store, images, category ids and flags), it carries the
 * view, transformation matrices, load state and center point used while the product sits on the
 * canvas. It extends ProductDesign, whose angle, left, top, z, flip, price, brand and pid values
 * getMODProduct copies along with this class's own fields.
 */
package com.welratec.myoutfitdesigner.bean;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.welratec.myoutfitdesigner.view.DesignerImageView;

import java.io.Serializable;
import java.util.ArrayList;

public class MODProduct extends ProductDesign implements Serializable {
    private String id;
    private String sku;
    private String name;
    private String description;
    private String affiliate_url;
    private String store;
    private String thumb_url;
    private String[] categories;
    private String image_url;
    private String original_image_url;
    /**
     * The canvas view is transient, so neither Gson nor Java serialization walks into the view.
     */
    public transient DesignerImageView imageView;
    /**
     * The matrices, load flag and center are public and also have accessors, so code may change
     * them either way; unlike imageView they are not transient, so they take part in
     * serialization.
     */
    public Matrix matrix;
    public Matrix matrix_border;
    public boolean isLoaded = false;
    public PointF center;
    private ArrayList<String> alternateImages;
    public boolean new_arrival = false;
    public boolean best_seller = false;
    public boolean pre_order = false;

    /**
     * The alternate-image list starts empty rather than null, so getAlternateImages can be
     * iterated on a fresh product; only setAlternateImages(null) puts null back.
     */
    public  MODProduct() {
        alternateImages = new ArrayList<String>();
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Buy URL, product domain and category ids are stored under different field names:
     * affiliate_url, store and categories respectively.
     */
    public String getBuyUrl() {
        return affiliate_url;
    }

    public void setBuyUrl(String buyUrl) {
        affiliate_url = buyUrl;
    }

    public String getProductDomain() {
        return store;
    }

    public void setProductDomain(String productDomain) {
        store = productDomain;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String[] getCategory_id() {
        return categories;
    }

    public void setCategory_id(String[] category_id) {
        categories = category_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getOriginal_image_url() {
        return original_image_url;
    }

    public void setOriginal_image_url(String original_image_url) {
        this.original_image_url = original_image_url;
    }

    public DesignerImageView getImageView() {
        return imageView;
    }

    public void setImageView(DesignerImageView imageView) {
        this.imageView = imageView;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public Matrix getMatrix_border() {
        return matrix_border;
    }

    public void setMatrix_border(Matrix matrix_border) {
        this.matrix_border = matrix_border;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public PointF getCenter() {
        return center;
    }

    public void setCenter(PointF center) {
        this.center = center;
    }

    public ArrayList<String> getAlternateImages() {
        return alternateImages;
    }

    public void setAlternateImages(ArrayList<String> alternateImages) {
        this.alternateImages = alternateImages;
    }


    public boolean isNew_arrival() {
        return new_arrival;
    }

    public void setNew_arrival(boolean new_arrival) {
        this.new_arrival = new_arrival;
    }

    public boolean isBest_seller() {
        return best_seller;
    }

    public void setBest_seller(boolean best_seller) {
        this.best_seller = best_seller;
    }

    public boolean isPre_order() {
        return pre_order;
    }

    public void setPre_order(boolean pre_order) {
        this.pre_order = pre_order;
    }

    /**
     * Copies another product's values into this one and returns this, so a call can chain on a new
     * instance. The category array is shared by reference, so later changes to its elements show
     * in both products. Sku, buy URL, store, thumbnail, alternate images, view, matrices, center
     * and load flag are not copied and keep this product's own values. A null argument throws
     * NullPointerException at the first getter call.
     */
    public MODProduct getMODProduct(MODProduct product){

        setAngle(product.getAngle());
        setPrice(product.getPrice());
        setBrand(product.getBrand());
        setCategory_id(product.getCategory_id());
        setDescription(product.getDescription());
        setFlipX(product.isFlipX());
        setId(product.getId());
        setImage_url(product.getImage_url());
        setZ(product.getZ());
        setLeft(product.getLeft());
        setId(product.getId());
        setOriginal_image_url(product.getOriginal_image_url());
        setName(product.getName());
        setPrice(product.getPrice());
        setPid(product.getPid());
        setTop(product.getTop());
        setNew_arrival(product.isNew_arrival());
        setBest_seller(product.isBest_seller());
        setPre_order(product.isPre_order());

        return this;
    }

}
