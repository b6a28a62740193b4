/*
 * Carries one page of friends for an invite list together with a loadmore flag, which stays false
 * until setLoadMore(true) is called.
 */
package com.welratec.myoutfitdesigner.bean;

public class MODFBInviteList {
	
	private MODFBFriends[] friends;
	private boolean loadmore;

    public void setfBFriends(MODFBFriends[] friends) {
		this.friends = friends;
	}
    
    public MODFBFriends[] getFBFriends() {
		return friends;
	}
    
    public boolean isLoadMore() {
		return loadmore;
	}
    
    public void setLoadMore(boolean loadmore) {
		this.loadmore = loadmore;
    }
}
