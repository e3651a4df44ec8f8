/*
 * Shows a list of FavEntity items as RecyclerView rows, each with a title, a thumbnail that Glide
 * loads from the stored string, and a bookmark icon that reflects the item's fav flag. The holder
 * sends clicks on the whole row, the bookmark icon and the share icon to one optional listener
 * with the clicked view and its adapter position, so the caller tells them apart by the view's id.
 * The list is stored as given rather than copied, so changes to it show only after the adapter is
 * notified.
 */
package com.lorbetix.zarinmag.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorbetix.zarinmag.R;
import com.lorbetix.zarinmag.models.FavEntity;

import java.util.ArrayList;

public class FavsAdapter extends RecyclerView.Adapter<FavsAdapter.ViewHolder> {

    private ArrayList<FavEntity> mData;
    /**
     * Besides inflating rows, this inflater is the only source of the Context used for Glide, the
     * placeholder and the font asset.
     */
    private LayoutInflater mInflater;


    // data is passed into the constructor
    public FavsAdapter(Context context, ArrayList<FavEntity> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycler_view_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String title = mData.get(position).title;
        String thumbnail = mData.get(position).thumbnail;
        // Both branches set the icon because a recycled holder still shows the previous row's
        // bookmark state.
        if(mData.get(position).fav)
            holder.fav.setImageResource(R.drawable.bookmark_filled);
        else
            holder.fav.setImageResource(R.drawable.bookmark);
        holder.textViewTitle.setText(title);
        // The nopic drawable shows until the thumbnail finishes loading, and centerCrop fills the
        // image view at the cost of trimming its edges.
        Glide
                .with(mInflater.getContext())
                .load(thumbnail)
                .placeholder(ContextCompat.getDrawable(mInflater.getContext(), R.drawable.nopic))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .into(holder.imageViewThumbnail);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewTitle;
        ImageView fav,share, imageViewThumbnail;

        ViewHolder(View itemView) {
            super(itemView);
            textViewTitle =  itemView.findViewById(R.id.tv_title);
            setFont(textViewTitle);
            imageViewThumbnail =  itemView.findViewById(R.id.iv_thumbnail);
            fav = itemView.findViewById(R.id.iv_fav);
            share = itemView.findViewById(R.id.iv_share);
            fav.setOnClickListener(this);
            share.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // Only an explicit night mode gets white tints, and this runs once per holder, so
            // holders already created keep their tint if the mode changes later.
            if(AppCompatDelegate.getDefaultNightMode()== AppCompatDelegate.MODE_NIGHT_YES){
                ImageViewCompat.setImageTintList(fav,ColorStateList.valueOf(Color.WHITE));
                ImageViewCompat.setImageTintList(share,ColorStateList.valueOf(Color.WHITE));
            }
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped until setClickListener is called, and the position can be
            // RecyclerView.NO_POSITION (-1) while a layout update is pending.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    // allows clicks events to be caught
    private ItemClickListener mClickListener;

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    //Method to set custom Font for textview programmatically
    void setFont(View v) {
        // Views other than TextView are left unchanged.
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(Typeface.createFromAsset(mInflater.getContext().getAssets(), "fonts/IRANSans.ttf"));
        }
    }
}
