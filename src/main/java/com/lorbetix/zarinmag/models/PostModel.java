/*
 * Holds one post for the lists. Only the bookmark flag can change after construction, so a row can
 * show a bookmark that was toggled on another screen.
 */
package com.lorbetix.zarinmag.models;

/**
 * One post of a list: its id, title, image links and bookmark state.
 */
public class PostModel {
    private int id;
    private String title, thumbnail, cover, excerpt;
    private boolean fav;

    public PostModel(int id, String title, String thumbnail, String cover, String excerpt, boolean fav) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.cover = cover;
        this.excerpt = excerpt;
        this.fav = fav;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCover() {
        return cover;
    }

    public boolean getFav() {
        return fav;
    }

    /**
     * Changes only this object; nothing is written to the database here.
     */
    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
