/*
 * Shows a single site page chosen by the "slug" extra. getContent queries the pages endpoint for
 * that slug over Volley and wraps the first result's rendered HTML in a right-to-left styled
 * document. It displays that document in a WebView built in code, which is attached to
 * viewerLayout only once the page arrives. Links with the "market" scheme are handed to another
 * app, with a web store URL as the fallback; other links load inside the WebView.
 */
package com.lorbetix.zarinmag;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorbetix.zarinmag.config.App;

import org.json.JSONArray;
import org.json.JSONException;

public class WebViewViewer extends AppCompatActivity {
    private WebView viewer;
    /**
     * nightMode is an inline CSS fragment, empty by day and "color:white;" at night; it must be
     * set before getContent runs.
     */
    private String slug,url,nightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_viewer);

        //init web viewer
        viewer = new WebView(getApplicationContext());

        viewer.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString){
                Uri uri = Uri.parse(urlNewString);
                // Only "market" links are intercepted; the scheme is compared exactly, so case
                // matters.
                if(uri.getScheme().equals("market")) {
                    try  {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlNewString));
                        // Hands the link to whichever installed app handles ACTION_VIEW for it.
                        startActivity(intent);
                        return true;
                    }  catch (ActivityNotFoundException e)  {
                        uri = Uri.parse(urlNewString);
                        view.loadUrl("http://play.google.com/store/apps/" + uri.getHost()  + "?" + uri.getQuery());
                        return true;
                    }
                }
                // Returning false lets the WebView load every other link itself.
                return false;
            }
        });

        //get page slug from the launching intent
        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
            slug = extras.getString("slug");
        }

        nightMode ="";
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            viewer.setBackgroundColor(Color.TRANSPARENT);
            nightMode = "color:white;";
        }

        getContent(slug);
    }


    /* Load the page body by slug */
    private void getContent(String slug){
        url = ((App) getApplication()).site + "wp-json/wp/v2/pages?slug=";
        // For slug "about" the URL is the site value followed by
        // "wp-json/wp/v2/pages?slug=about&fields=content", so site must end with a slash.
        url += slug+"&fields=content";


        RequestQueue queue = ((App) getApplication()).getQueue();

        JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Only the first match is shown; an empty array throws JSONException,
                            // which is caught below and leaves the progress bar showing.
                            String  content = response.getJSONObject(0).getJSONObject("content").getString("rendered");

                            // The asset base URL lets the relative font path fonts/IRANSans.ttf
                            // load from the app's assets.
                            viewer.loadDataWithBaseURL("file:///android_asset/",
                                    "<style>@font-face {font-family: MyFont;" +
                                            "src: url(\"fonts/IRANSans.ttf\")" +
                                            "}img{display: inline;height: auto;max-width: 100%;border-radius:5px;} body {font-family: MyFont;}</style>" +
                                            "<body style=\"text-align:justify;padding:0px 8px 8px 8px;" +
                                            "direction:rtl;"+nightMode+"\">" + content.trim() + "</body>" +
                                            "<br><br>",
                                    "text/html", "UTF-8", null);

                            findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            final LinearLayout ll = findViewById(R.id.viewerLayout);
                            // The viewer joins the layout only here, after the content is loaded
                            // into it.
                            ll.addView(viewer);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new com.android.volley.Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged, and the screen keeps showing the progress bar.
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
    public void finish() {
        super.finish();
        // Closes with a downward slide instead of the default exit transition.
        overridePendingTransition(0, R.anim.slide_out_down);
    }

}
