/*
 * One comment: its id, the author's id, name and profile image, and the text. Every field except
 * id has a setter, so a comment can be put together locally before the id is known.
 */
package com.welratec.myoutfitdesigner.bean;

import java.io.Serializable;

/**
 * One comment on an outfit. Serializable because MODOutfit keeps its last comment.
 */
public class MODOutfitComments implements Serializable {
    /**
     * Has no setter, so only a loaded comment carries an id.
     */
    private String id;
    private String user_id;
    private String name;
    private String comment;
    private String profile_image;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }
}
