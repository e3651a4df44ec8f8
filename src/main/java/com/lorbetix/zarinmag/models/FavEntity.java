package com.lorbetix.zarinmag.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A post stored in the database with its bookmark flag.
 */
@Entity
public class FavEntity {
    /**
     * The post id is the key, so there is one row per post and storing it again overwrites.
     */
    @PrimaryKey
    public int id;
    public String title, cover, thumbnail;
    public boolean fav;
}
