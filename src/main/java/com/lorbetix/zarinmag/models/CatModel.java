package com.lorbetix.zarinmag.models;

/**
 * A category: its id, a drawable for the grid (0 when none), its title and post count.
 */
public class CatModel {
    private int catId, thumbId, postCount;
    private String title;

    /**
     * The argument order differs from the field list: title comes before postCount.
     */
    public CatModel(int catId, int thumbId, String title, int postCount) {
        this.catId = catId;
        this.thumbId = thumbId;
        this.title = title;
        this.postCount = postCount;
    }

    public int getCatId() {
        return catId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public String getTitle() {
        return title;
    }
}
