/*
 * Holds a comment count and an array of comments, both read-only.
 */
package com.welratec.myoutfitdesigner.bean;

public class MODCommentList {
    private int count;
    private MODOutfitComments[] comments;

    public int getCount() {
        return count;
    }

    public MODOutfitComments[] getComments() {
        return comments;
    }
}
