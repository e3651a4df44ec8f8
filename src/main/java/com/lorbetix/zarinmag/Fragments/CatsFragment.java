/*
 * Builds a fixed category list in onCreateView, hands it to a CatsAdapter and registers itself as
 * that adapter's click listener, so taps come back to onItemClick. onItemClick looks up the tapped
 * entry in the cats field by position, puts its id and title into a Bundle and swaps in a new
 * HomeFragment through a back-stacked replace transaction.
 */
package com.lorbetix.zarinmag.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbetix.zarinmag.R;
import com.lorbetix.zarinmag.adapters.CatsAdapter;
import com.lorbetix.zarinmag.models.CatModel;

import java.util.ArrayList;

/**
 * Shows a fixed list of eight categories and opens HomeFragment in category mode for the one tapped.
 */
public class CatsFragment extends Fragment implements CatsAdapter.ItemClickListener {
    /**
     * Set only in onCreateView and read by onItemClick with the position the adapter reports, so
     * entries must keep the order they were given to the adapter.
     */
    private ArrayList<CatModel> cats;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cats, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_cats);

        // A new list is made each time the view is created, so recreating the view never adds the
        // eight entries twice.
        cats = new ArrayList<>();
        cats.add(new CatModel(38, R.drawable.img_news, "اخبار", 0));
        cats.add(new CatModel(45, R.drawable.img_paint, "فرهنگ و هنر", 0));
        cats.add(new CatModel(46, R.drawable.img_lifestyle, "سبک زندگی", 0));
        cats.add(new CatModel(47, R.drawable.img_smile, "سرگرمی", 0));
        cats.add(new CatModel(48, R.drawable.img_cook, "آشپزی", 0));
        cats.add(new CatModel(49, R.drawable.img_health, "سلامت", 0));
        cats.add(new CatModel(50, R.drawable.img_rocket, "تکنولوژی", 0));
        cats.add(new CatModel(51, R.drawable.img_map, "گردشگری", 0));

        CatsAdapter adapter = new CatsAdapter(view.getContext(), cats);

        // Without this registration, taps on rows never reach onItemClick.
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onItemClick(View view, int position) {
        HomeFragment frg = new HomeFragment();

        Bundle bdl = new Bundle();
        // HomeFragment reads its arguments under the keys "ID" and "Title"; renaming either key
        // here breaks that lookup.
        bdl.putInt("ID", cats.get(position).getCatId());
        bdl.putString("Title", cats.get(position).getTitle());
        frg.setArguments(bdl);

        // Replace swaps whatever sits in R.id.container for the new HomeFragment, and
        // addToBackStack lets Back return to this list; the "cats" tag goes on the HomeFragment
        // being added, not on this fragment.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, frg, "cats")
                .addToBackStack("cats").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }
}
