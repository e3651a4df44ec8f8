package com.lorbetix.zarinmag;

import static com.lorbetix.zarinmag.Fragments.Screens.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app under Robolectric against the site of the "site" setting and prints
 * what the home page shows. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void printHome() {
        MainActivity activity = start(null);
        View page = home(activity).getView();
        // This prints the home title first, then one line for each post title of the latest list.
        System.out.println("== " + text(page, R.id.tv_content_title));
        for (String title : titles(latest()))
            System.out.println(title);
    }
}
