package com.lorbetix.zarinmag.config;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lorbetix.zarinmag.models.FavEntity;

import java.util.List;

@Dao
public interface DatabaseDao {
    /** The stored bookmark flag of a post, or null when the post was never stored. */
    @Query("SELECT fav FROM FavEntity WHERE id = :id")
    Boolean getFav(int id);

    /**
     * Rows stored with fav false stay in the table but are not listed.
     */
    @Query("SELECT * FROM FavEntity WHERE fav = 1")
    List<FavEntity> getFavs();

    /**
     * Saving an id that is already stored replaces that row, so this call both sets and clears a
     * bookmark.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void setFav(FavEntity favEntity);

    @Delete
    void delete(FavEntity favEntity);
}
