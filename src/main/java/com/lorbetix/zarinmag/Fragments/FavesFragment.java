/*
 * Shows the favourite posts held in the App object's favs list and keeps that list, its adapter
 * and HomeFragment's static post lists in step. onCreateView calls app.configFavs() before reading
 * getFavs(), builds a FavsAdapter on the list and shows the empty view when there are no rows;
 * onResume builds a fresh adapter so changes made elsewhere appear. A tap on the share icon sends
 * a plain-text intent, a tap on the favourite icon deletes the entry, and any other tap opens
 * ContentActivity for a result. An unfavourite reported back from ContentActivity is handled in
 * onActivityResult with the same steps as a direct delete.
 */
package com.lorbetix.zarinmag.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbetix.zarinmag.ContentActivity;
import com.lorbetix.zarinmag.R;
import com.lorbetix.zarinmag.adapters.FavsAdapter;
import com.lorbetix.zarinmag.config.App;
import com.lorbetix.zarinmag.models.FavEntity;
import com.lorbetix.zarinmag.models.PostModel;

public class FavesFragment extends Fragment implements FavsAdapter.ItemClickListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private App app;
    private Context mContext;
    private FavsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_faves, container, false);

        LinearLayout ll_title = view.findViewById(R.id.container);
        // Forces left-to-right on the title container whatever the device's layout direction is.
        ViewCompat.setLayoutDirection(ll_title, ViewCompat.LAYOUT_DIRECTION_LTR);

        mContext = view.getContext();

        emptyView = view.findViewById(R.id.empty_view);

        setFont(emptyView);
        setFont(view.findViewById(R.id.tv_content_title));

        app = (App) getActivity().getApplication();

        app.configFavs();

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new FavsAdapter(mContext, app.getFavs());

        adapter.setClickListener(this);

        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(adapter);

        // This only turns the empty view on; hiding it again is left to checkEmptyAdapter.
        if (adapter.getItemCount() == 0)
            emptyView.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The id of the tapped child view picks the action; any id other than the two icons counts
        // as a tap on the row itself.
        switch (view.getId()) {
            case R.id.iv_share:
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the post title, a newline, then app.postUrl with the numeric
                // post id appended directly after it.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, app.getFavs().get(position).title + "\n" + app.postUrl + app.getFavs().get(position).id);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "به اشتراک بگذارید"));
                break;

            case R.id.iv_fav:
                // Deletes the database row, then clears the fav flag on every matching post in
                // HomeFragment.data.
                app.getDb().databaseDao().delete(app.getFavs().get(position));
                for (PostModel model : HomeFragment.data) {
                    if (model.getId() == app.getFavs().get(position).id) {
                        model.setFav(false);
                    }
                }

                // The same post can appear in either list, so both are cleared.
                for (PostModel model : HomeFragment.dataSubcat) {
                    if (model.getId() == app.getFavs().get(position).id) {
                        model.setFav(false);
                    }
                }

                ((HomeFragment) getActivity().getSupportFragmentManager().getFragments().get(0)).adapter.notifyDataSetChanged();

                // The entry leaves favs only after both loops, because they read
                // getFavs().get(position); removing it first would compare against the entry that
                // slid into that slot.
                app.getFavs().remove(position);
                adapter.notifyItemRemoved(position);
                checkEmptyAdapter();
                break;

            default:
                Bundle bdl = new Bundle();
                // Position goes along as "pos" so that onActivityResult can read it back and know
                // which row to remove.
                bdl.putInt("ID", app.getFavs().get(position).id);
                bdl.putString("Title", app.getFavs().get(position).title);
                bdl.putString("Cover", app.getFavs().get(position).cover);
                bdl.putString("Thumbnail", app.getFavs().get(position).thumbnail);
                bdl.putInt("pos", position);

                Intent intent = new Intent(mContext, ContentActivity.class);
                intent.putExtras(bdl);
                // Request code 1 is never checked in onActivityResult; only the result code
                // matters.
                startActivityForResult(intent, 1);

                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh adapter on each resume shows the favs list as it is now, and needs the click
        // listener set again.
        adapter = new FavsAdapter(mContext, app.getFavs());

        adapter.setClickListener(this);

        recyclerView.setAdapter(adapter);

        checkEmptyAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED means the post was unfavourited in
        // ContentActivity; a missing "pos" falls back to row 0.
        if (resultCode != Activity.RESULT_CANCELED) {
            int pos = data.getExtras().getInt("pos", 0);

            for (PostModel model : HomeFragment.data) {
                if (model.getId() == app.getFavs().get(pos).id) {
                    model.setFav(false);
                }
            }

            for (PostModel model : HomeFragment.dataSubcat) {
                if (model.getId() == app.getFavs().get(pos).id) {
                    model.setFav(false);
                }
            }

            ((HomeFragment) getActivity().getSupportFragmentManager().getFragments().get(0)).adapter.notifyDataSetChanged();

            // As in the direct delete, removal comes after the loops that still read the entry at
            // pos.
            app.getFavs().remove(pos);
            adapter.notifyItemRemoved(pos);
            checkEmptyAdapter();
        }
    }

    /**
     * Unlike the check in onCreateView, this both shows and hides the empty view, so it runs after
     * every removal and on each resume.
     */
    private void checkEmptyAdapter() {
        if (adapter.getItemCount() != 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads IRANSans from assets on every call; views that are not TextViews are left as they are.
     */
    void setFont(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSans.ttf"));
        }
    }
}
