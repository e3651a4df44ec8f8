/*
 * Supplies the main pager's four pages and creates a fresh fragment each time the pager asks for a
 * position: 1 is categories, 2 is favourites and 3 is settings.
 */
package com.lorbetix.zarinmag.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lorbetix.zarinmag.Fragments.CatsFragment;
import com.lorbetix.zarinmag.Fragments.FavesFragment;
import com.lorbetix.zarinmag.Fragments.HomeFragment;
import com.lorbetix.zarinmag.Fragments.SettingsFragment;

/**
 * The four pages, in the bottom navigation's order.
 */
public class MainAdapter extends FragmentStateAdapter {

    public MainAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 1, 2 or 3 falls to the default. So position 0 gives the home
        // page, which MainActivityTest expects first in the order home, categories, favourites,
        // settings.
        switch (position) {
            case 1:
                return new CatsFragment();
            case 2:
                return new FavesFragment();
            case 3:
                return new SettingsFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    public int getItemCount() {
        return 4;
    }
}
