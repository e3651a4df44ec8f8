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
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbetix.zarinmag.R;
import com.lorbetix.zarinmag.models.CatModel;

import java.util.ArrayList;

/**
 * Adapter for a grid or list of categories, each row showing a title and a drawable thumbnail
 * taken from CatModel.
 */
public class CatsAdapter extends RecyclerView.Adapter<CatsAdapter.ViewHolder> {

    private ArrayList<CatModel> cats;
    private Context context;

    /**
     * The list is kept by reference, so the caller must call the notify methods after changing it.
     */
    public CatsAdapter(Context context, ArrayList<CatModel> cats) {
        this.cats = cats;
        this.context=context;
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the context given to the constructor, not from the parent, so
        // that context's theme styles the rows.
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.cats_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvTitle.setText(cats.get(position).getTitle());
        // getThumbId is applied as a drawable resource id, so it must name an existing drawable.
        holder.ivThumbnail.setImageResource(cats.get(position).getThumbId());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return cats.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;
        ImageView ivThumbnail;
        /**
         * Night mode is read once, when the holder is created, so holders made earlier keep their
         * tint after the mode changes.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tvTitle =  itemView.findViewById(R.id.textview1);
            setFont(tvTitle);
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            if(AppCompatDelegate.getDefaultNightMode()== AppCompatDelegate.MODE_NIGHT_YES)
                ImageViewCompat.setImageTintList(ivThumbnail,ColorStateList.valueOf(Color.WHITE));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The click reports the adapter position, which is an index straight into cats.
            mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    CatModel getItem(int id) {
        return cats.get(id);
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
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans.ttf"));
        }
    }
}
