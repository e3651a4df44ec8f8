package com.lorbetix.zarinmag.config;

import android.app.Application;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.room.Room;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lorbetix.zarinmag.models.FavEntity;

import java.util.ArrayList;

import adnetwork.Ads;

/**
 * The application: the site's addresses, the request queue, the bookmark database and its list,
 * and the ads.
 */
public class App extends Application {

    /** The WordPress site, from the system property "site". */
    public String site = System.getProperty("site", "https://magazine.example/");
    public String dbName = "favorites.db";
    /**
     * These are built from site when the App is constructed, so a later change to site does not
     * reach them. Tests replace postPrefix itself.
     */
    public String postPrefix = site + "wp-json/wp/v2/posts/";
    public String postSuffix = "?_embed";
    public String catUrl = site + "wp-json/wp/v2/categories?per_page=100";
    public String postUrl = site + "?p=";
    private DatabaseConfig db;
    private RequestQueue queue;
    private final ArrayList<FavEntity> favs = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The stored night mode is applied before any activity is created. With no stored value,
        // light mode is used.
        AppCompatDelegate.setDefaultNightMode(getSharedPreferences("settings", MODE_PRIVATE)
                .getInt("NightMode", AppCompatDelegate.MODE_NIGHT_NO));
    }

    public DatabaseConfig getDb() {
        // Built on first use and then reused, so every caller shares one database.
        if (db == null)
            db = Room.databaseBuilder(this, DatabaseConfig.class, dbName).allowMainThreadQueries().build();
        return db;
    }

    /** The one request queue that every screen's requests go through. */
    public RequestQueue getQueue() {
        if (queue == null)
            queue = Volley.newRequestQueue(this);
        return queue;
    }

    /** Fills the list that getFavs() returns with the bookmarked posts. */
    public void configFavs() {
        // Cleared first so a refill does not duplicate entries. The list object stays the same, so
        // anyone holding getFavs() sees the new content.
        favs.clear();
        favs.addAll(getDb().databaseDao().getFavs());
    }

    public ArrayList<FavEntity> getFavs() {
        return favs;
    }

    /**
     * Rereads the bookmarks from the database.
     */
    public void notifyFavs() {
        configFavs();
    }

    public void loadAd(LinearLayout layout) {
        Ads.banner(layout);
    }

    public void loadHomeAd(LinearLayout layout) {
        Ads.banner(layout);
    }

    public void loadLargeAd(CardView card) {
        Ads.banner(card);
    }

    public void ShowInterstitial() {
        Ads.interstitial(this);
    }
}
