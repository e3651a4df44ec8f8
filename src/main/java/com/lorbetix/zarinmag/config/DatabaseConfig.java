/*
 * Room database at version 1 whose only table is the bookmark entity, reached through its DAO.
 */
package com.lorbetix.zarinmag.config;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.lorbetix.zarinmag.models.FavEntity;

@Database(entities = {FavEntity.class}, version = 1, exportSchema = false)
public abstract class DatabaseConfig extends RoomDatabase {
    public abstract DatabaseDao databaseDao();
}
