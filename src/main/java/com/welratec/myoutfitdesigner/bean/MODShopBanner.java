/*
 * Pairs a shop banner's image with a banner URL; both strings start as null, and the setters store
 * them unchanged.
 */
package com.welratec.myoutfitdesigner.bean;

public class MODShopBanner {
		
	private String shop_banner_image;
	private String shop_banner_url;
	
	public String getShop_banner_url() {
		return shop_banner_url;
	}
	public void setShop_banner_url(String shop_banner_url) {
		this.shop_banner_url = shop_banner_url;
	}
	public String getShop_banner_image() {
		return shop_banner_image;
	}
	public void setShop_banner_image(String shop_banner_image) {
		this.shop_banner_image = shop_banner_image;
	}
	
}
