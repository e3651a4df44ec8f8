/*
 * Hosts the app's main pages 0 to 3 in a ViewPager2 with swiping disabled, so pages change only
 * through the bottom navigation bar. The search icon is shown only on the home page. Links whose
 * scheme and host together equal "mzpost" open a post in the home fragment: at launch through a
 * one-shot page-change callback, and through onNewIntent when the activity is already running. The
 * home fragment is taken as the first entry of the fragment manager's list. Back passes straight
 * through while the "cats" fragment is visible; otherwise it needs two presses within two seconds
 * to exit.
 */
package com.lorbetix.zarinmag;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorbetix.zarinmag.Fragments.HomeFragment;
import com.lorbetix.zarinmag.adapters.MainAdapter;
import com.lorbetix.zarinmag.config.App;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it holds the navigation view of the most recently created MainActivity.
     */
    public static BottomNavigationView bottomNavigationView;
    ViewPager2 viewPager;
    MainAdapter myAdapter;
    ImageView search;
    App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = (App) getApplication();
        FrameLayout fl = findViewById(R.id.main_container);
        ViewCompat.setLayoutDirection(fl, ViewCompat.LAYOUT_DIRECTION_RTL);
        ImageView iv = findViewById(R.id.logo);
        // The logo is tinted dark grey in day mode; the night-mode branch below overrides this
        // with white.
        ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(Color.parseColor("#262626")));
        viewPager = findViewById(R.id.view_pager);
        // With user swipes off, only setCurrentItem calls move between pages.
        viewPager.setUserInputEnabled(false);
        myAdapter = new MainAdapter(getSupportFragmentManager(), getLifecycle());
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setAdapter(myAdapter);
        // ViewPager2 keeps up to 4 pages on each side of the current one, which covers pages 0 to
        // 3, so pages are not torn down when switching tabs.
        viewPager.setOffscreenPageLimit(4);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(Color.WHITE));
            fl.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            bottomNavigationView.setItemBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
            // ColorStateList uses the first state set that matches, so the unchecked entry pairs
            // with light grey and the checked entry with yellow, by matching index in colors.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked
            };

            int[] colors = new int[]{
                    Color.parseColor("#f2f2f2"),
                    Color.parseColor("#ffff00")
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            bottomNavigationView.setItemIconTintList(colorStateList);
            bottomNavigationView.setItemTextColor(colorStateList);
        }
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_home:
                                viewPager.setCurrentItem(0);
                                // search is assigned further down in onCreate, before any tap can
                                // reach this listener.
                                search.setVisibility(View.VISIBLE);
                                try {
                                    // Clears the home search text and clicks its back icon to
                                    // reset the home list. Any exception, such as a null view
                                    // before the fragment is created, is swallowed so the tab
                                    // switch still completes.
                                    HomeFragment f = (HomeFragment) getSupportFragmentManager().getFragments().get(0);
                                    ImageView ivBack = f.getView().findViewById(R.id.iv_back);
                                    EditText et = f.getView().findViewById(R.id.edit_text_search);
                                    et.setText("");
                                    ivBack.performClick();
                                } catch (Exception e) {
                                }

                                break;

                            case R.id.action_cats:
                                search.setVisibility(View.GONE);
                                // Tapping Categories again while already on page 1 pops one entry
                                // from the back stack of the manager that holds the "cats"
                                // fragment, returning it one level up.
                                if (getSupportFragmentManager().findFragmentByTag("cats") != null && viewPager.getCurrentItem() == 1)
                                    getSupportFragmentManager().findFragmentByTag("cats").getFragmentManager().popBackStack();
                                viewPager.setCurrentItem(1);

                                break;
                            case R.id.action_favs:
                                search.setVisibility(View.GONE);
                                viewPager.setCurrentItem(2);
                                break;

                            case R.id.action_setting:
                                search.setVisibility(View.GONE);
                                viewPager.setCurrentItem(3);
                                break;

                            default:
                                break;
                        }

                        // Returning true marks the tapped item as selected for every case,
                        // including unknown ids.
                        return true;
                    }
                });
        //notif content
        final Uri data = getIntent().getData();
        if (data != null && data.getLastPathSegment() != null) {
            String scheme_origin = data.getScheme() + data.getHost();
            if (scheme_origin.equals("mzpost")) {
                Log.e("post", data.getLastPathSegment());
                // On a fresh start the home fragment may not exist yet, so the post is opened on
                // the first page selection and the callback then removes itself, after the
                // dispatch (ViewPager2 refuses a removal during it), so it runs only once.
                viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        HomeFragment homeFragment = ((HomeFragment) getSupportFragmentManager().getFragments().get(0));
                        homeFragment.startNotifContent(data.getLastPathSegment());
                        viewPager.post(() -> viewPager.unregisterOnPageChangeCallback(this));
                    }
                });
            }
        }
        search = findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap clears the search field and toggles it between visible and gone.
                HomeFragment f = ((HomeFragment) getSupportFragmentManager().getFragments().get(0));
                EditText et = f.getView().findViewById(R.id.edit_text_search);
                et.setText("");
                if (et.getVisibility() == View.GONE) {
                    et.setVisibility(View.VISIBLE);
                } else
                    et.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final Uri data = intent.getData();
        if (data != null && data.getLastPathSegment() != null) {
            String scheme_origin = data.getScheme() + data.getHost();
            if (scheme_origin.equals("mzpost")) {
                Log.e("post", data.getLastPathSegment());
                // For an intent delivered to a running instance, the post is opened at once,
                // without the page-change callback used in onCreate.
                HomeFragment homeFragment = ((HomeFragment) getSupportFragmentManager().getFragments().get(0));
                homeFragment.startNotifContent(data.getLastPathSegment());
            }
        }
    }


    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Set by the first back press outside "cats" and cleared 2 seconds later.
     */
    private boolean doubleBackToExitPressedOnce;

    /**
     * Only TextViews receive the IRANSans typeface; other views are left unchanged. The font is
     * loaded from assets on every call.
     */
    void setFont(View view) {
        Typeface iranSans = Typeface.createFromAsset(getAssets(), "fonts/IRANSans.ttf");
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTypeface(iranSans);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment cats = getSupportFragmentManager().findFragmentByTag("cats");
        // While the categories fragment is visible, back uses the default handling and never asks
        // for a second press.
        if (cats != null && cats.isVisible())
            super.onBackPressed();
        else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "برای خروج یک بار دیگه برگشت را بزنید", Toast.LENGTH_SHORT).show();

            // The Handler is bound to the main thread's looper. After 2000 ms the flag resets, so
            // a later back press shows the toast again instead of exiting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }


}
