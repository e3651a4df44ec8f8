/*
 * Shows one post. onCreate reads the post's id, title, image URLs and list position from the
 * launching intent, then sets up the toolbar, cover image, share button and bookmark button.
 * getContent then fetches the post body and its category terms over Volley and renders them into a
 * WebView built in code. Bookmark state is read from and written to the app database through
 * databaseDao. Each toggle sets an OK result carrying pos, isFav and id for the launching screen;
 * if the bookmark is never toggled, the result stays CANCELED.
 */
package com.lorbetix.zarinmag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lorbetix.zarinmag.adapters.SubCatAdapter;
import com.lorbetix.zarinmag.config.App;
import com.lorbetix.zarinmag.config.DatabaseConfig;
import com.lorbetix.zarinmag.config.DatabaseDao;
import com.lorbetix.zarinmag.models.CatModel;
import com.lorbetix.zarinmag.models.FavEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends AppCompatActivity {

    /**
     * Filled from the "ID" extra, or 0 when that key is absent; it is used in the share link, the
     * database lookups and the request URL.
     */
    private int contentID;
    /**
     * title is shown trimmed both in the collapsing toolbar and above the post body.
     */
    private String title, coverUrl, thumbnailUrl, url;
    private TextView contentTitle;
    private WebView viewer;
    private DatabaseConfig db;
    private DatabaseDao databaseDao;
    /**
     * Current bookmark state, loaded from the database and flipped by each tap on the bookmark
     * icon.
     */
    boolean isFav;
    /**
     * CSS fragment appended to the body's inline style: empty in day mode and "color:white;" in
     * night mode. It must be set before getContent builds the HTML.
     */
    private String nightMode;
    RecyclerView catsRecyclerView;
    CollapsingToolbarLayout collapsingToolbarLayout;
    App app;
    /**
     * Position of the post in the calling screen's list; it is only echoed back in the result
     * intent.
     */
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        CoordinatorLayout cl = findViewById(R.id.container);
        // Forces right-to-left layout on the whole screen, whatever the device locale.
        ViewCompat.setLayoutDirection(cl, ViewCompat.LAYOUT_DIRECTION_RTL);

        app = (App) getApplication();
        LinearLayout layad = findViewById(R.id.layad);
        app.loadAd(layad);

        //get content details from the launching intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contentID = extras.getInt("ID");
            title = extras.getString("Title");
            coverUrl = extras.getString("Cover");
            thumbnailUrl = extras.getString("Thumbnail");
            pos = extras.getInt("pos");
        }

        catsRecyclerView = findViewById(R.id.recycler_view_cats);
        //init web viewer
        viewer = new WebView(getApplicationContext());
        viewer.getSettings().setDomStorageEnabled(true);
        // Scripts and DOM storage are enabled for the post HTML injected in getContent.
        viewer.getSettings().setJavaScriptEnabled(true);
        contentTitle = findViewById(R.id.tv_content_title);
        Typeface iranSans = Typeface.createFromAsset(getAssets(), "fonts/IRANSans.ttf");
        contentTitle.setTypeface(iranSans);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(title.trim());
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        final ImageView imageViewCover = findViewById(R.id.iv_cover);
        // The nopic drawable shows until the cover loads, and stays if coverUrl fails to load.
        Glide.with(this)
                .load(coverUrl)
                .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nopic))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .into(imageViewCover);

        // The app's database, which allows main-thread queries because getFav and setFav are
        // called directly from onCreate and from a click handler.
        db = app.getDb();
        databaseDao = db.databaseDao();
        ImageView iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(v -> {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The shared text is the title, a newline, then app.postUrl with the numeric id
            // appended directly; for id 42 the link ends in "42".
            share.putExtra(Intent.EXTRA_TEXT, title + "\n" + app.postUrl + contentID);
            share.setType("text/plain");
            startActivity(Intent.createChooser(share, "به اشتراک بگذارید"));
        });
        // getFav can return null when the post has no stored row, so null is checked before
        // unboxing and counts as not bookmarked.
        isFav = databaseDao.getFav(contentID) != null && databaseDao.getFav(contentID);
        ImageView iv_fav = findViewById(R.id.iv_fav);
        if (isFav) {
            iv_fav.setImageResource(R.drawable.bookmark_filled);
        }
        // Without a tap on the bookmark icon the caller receives CANCELED with no data.
        setResult(RESULT_CANCELED, null);
        iv_fav.setOnClickListener(v -> {
            isFav = !isFav;
            // The entity carries every display field plus the new flag, and the same write happens
            // in both directions, with fav holding the state after the tap.
            FavEntity favEntity = new FavEntity();
            favEntity.cover = coverUrl;
            favEntity.thumbnail = thumbnailUrl;
            favEntity.title = title;
            favEntity.id = contentID;
            favEntity.fav = isFav;
            Intent returnIntent = new Intent();
            returnIntent.putExtra("pos", pos);
            returnIntent.putExtra("isFav", isFav);
            returnIntent.putExtra("id", contentID);

            if (isFav) {
                iv_fav.setImageResource(R.drawable.bookmark_filled);
            } else {
                iv_fav.setImageResource(R.drawable.bookmark);
            }
            // Each tap replaces the result, so two taps leave RESULT_OK with isFav equal to its
            // starting value.
            setResult(RESULT_OK, returnIntent);
            databaseDao.setFav(favEntity);
        });
        nightMode = "";
        // In night mode the icons turn white, the WebView background becomes transparent and the
        // page text is made white through nightMode.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            ImageViewCompat.setImageTintList(iv_share, ColorStateList.valueOf(Color.WHITE));
            ImageViewCompat.setImageTintList(iv_fav, ColorStateList.valueOf(Color.WHITE));
            viewer.setBackgroundColor(Color.TRANSPARENT);
            nightMode = "color:white;";
        }

        // Called last, after nightMode is set, because the response handler reads it.
        getContent(contentID);
    }


    /* Load the post body and its categories */
    private void getContent(int id) {
        viewer.setBackgroundColor(Color.TRANSPARENT);
        String fields = "content,_embedded.wp:term";
        url = app.postPrefix;
        // For id 123 the URL becomes app.postPrefix followed by
        // "123?_embed&fields=content,_embedded.wp:term".
        url += id + "?_embed&fields=" + fields;


        RequestQueue queue = app.getQueue();

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // content.rendered is the post body as HTML.
                            String content = response.getJSONObject("content").getString("rendered");
                            JSONArray terms = response.getJSONObject("_embedded").getJSONArray("wp:term");
                            // Only the first array inside wp:term is read; each entry's id and
                            // name become a CatModel whose other two fields are 0.
                            JSONArray embedded = terms.getJSONArray(0);
                            ArrayList<CatModel> catModels = new ArrayList<>();
                            for (int i = 0; i < embedded.length(); i++) {
                                int cat_id = embedded.getJSONObject(i).getInt("id");
                                String cat_name = embedded.getJSONObject(i).getString("name");
                                catModels.add(new CatModel(cat_id, 0, cat_name, 0));
                            }
                            SubCatAdapter subCatAdapter = new SubCatAdapter(ContentActivity.this, catModels, false);
                            catsRecyclerView.setAdapter(subCatAdapter);
                            contentTitle.setText(title.trim());
                            // The menu row and the viewer become visible only after a successful
                            // parse.
                            findViewById(R.id.ll_menu).setVisibility(View.VISIBLE);
                            viewer.setVisibility(View.VISIBLE);
                            viewer.loadDataWithBaseURL("file:///android_asset/",
                                    "<style>@font-face {font-family: MyFont;" +
                                            "src: url(\"fonts/IRANSans_Light.ttf\")" +
                                            "}img{display: inline;height: auto;max-width: 100%;border-radius:5px;} body {font-family: MyFont;}</style>" +
                                            "<body style=\"text-align:justify;padding:0px 8px 8px 8px;" +
                                            "direction:rtl;" + nightMode + "\">" + content.trim() + "</body>" +
                                            "<br><br>",
                                    "text/html", "UTF-8", null);

                            findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            final LinearLayout ll = findViewById(R.id.viewerLayout);
                            // Attaching the viewer here means it joins the layout exactly once per
                            // successful response.
                            ll.addView(viewer);
                        } catch (JSONException e) {
                            // On a parse failure the error is only printed, so the progress bar
                            // stays and the body stays hidden.
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged; the screen stays in its loading state.
                        Log.d("Error.Response", String.valueOf(error.getMessage()));
                    }
                }
        );
        // fixed 50s timeout; a failed attempt is not retried
        getRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        queue.add(getRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow is handled as a back press, so it also triggers the interstitial.
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with a downward slide; back presses reach this
        // through super.onBackPressed.
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial is requested after the activity has started finishing.
        app.ShowInterstitial();
    }

}
