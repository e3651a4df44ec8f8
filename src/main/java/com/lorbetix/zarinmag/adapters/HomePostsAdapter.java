package com.lorbetix.zarinmag.adapters;

import android.app.Activity;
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
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorbetix.zarinmag.R;
import com.lorbetix.zarinmag.config.App;
import com.lorbetix.zarinmag.models.PostModel;

import java.util.ArrayList;

/**
 * Adapter for home posts that puts an ad row between content rows, at every position p where (p+1)
 * is a multiple of 10.
 */
public class HomePostsAdapter extends RecyclerView.Adapter<HomePostsAdapter.ViewHolder> {

    private ArrayList<PostModel> mData;
    private LayoutInflater mInflater;
    /**
     * The view type values match what getItemViewType returns and what the holder stores in
     * viewType.
     */
    private int AD_TYPE=0;
    private int CONTENT_TYPE=1;
    App app;

    public HomePostsAdapter(Context context, ArrayList<PostModel> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        // The context must be an Activity whose application is App, or the casts throw.
        app=((App)((Activity)context).getApplication());
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType == AD_TYPE ){
            view = mInflater.inflate(R.layout.adview_row, parent, false);
        } else {
            view = mInflater.inflate(R.layout.recycler_view_row, parent, false);
        }
        return new ViewHolder(view,viewType);
    }

    // every tenth row is an ad
    @Override
    public int getItemViewType(int position) {
        // Positions 9, 19 and 29 are ads, which is every tenth row counted from one.
        if((position+1)%10 == 0)
            return AD_TYPE;
        else
            return CONTENT_TYPE;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        // The holder keeps its own type, so a bind never has to look the view type up again.
        if(holder.viewType==AD_TYPE){
            app.loadLargeAd(holder.layad);
        } else {
              // The adapter position becomes a data index by subtracting the ads before it. For
              // example, pos 11 gives 11 - 1 = 10 and pos 25 gives 25 - 2 = 23.
              int position = pos - pos / 10;
            String title = mData.get(position).getTitle();
            String thumbnail = mData.get(position).getThumbnail();
            if(mData.get(position).getFav())
                holder.fav.setImageResource(R.drawable.bookmark_filled);
            else
                holder.fav.setImageResource(R.drawable.bookmark);
            holder.textViewTitle.setText(title);
            Glide
                    .with(mInflater.getContext())
                    .load(thumbnail)
                    .placeholder(ContextCompat.getDrawable(mInflater.getContext(), R.drawable.nopic))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .into(holder.imageViewThumbnail);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The data rows plus an ad row after every nine of them, so the last posts show too.
        return mData.size() + (mData.size() - 1) / 9;
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewTitle,tvCat;
        ImageView fav,share, imageViewThumbnail;
        CardView layad;
        /**
         * Holders start as content and switch to ad in the constructor when needed. Ad holders
         * leave the content views null.
         */
        int viewType=CONTENT_TYPE;
        ViewHolder(View itemView, int type) {
            super(itemView);
            if(type==CONTENT_TYPE) {
                textViewTitle = itemView.findViewById(R.id.tv_title);
                setFont(textViewTitle);
                imageViewThumbnail = itemView.findViewById(R.id.iv_thumbnail);
                fav = itemView.findViewById(R.id.iv_fav);
                share = itemView.findViewById(R.id.iv_share);
                if(AppCompatDelegate.getDefaultNightMode()== AppCompatDelegate.MODE_NIGHT_YES){
                    ImageViewCompat.setImageTintList(fav,ColorStateList.valueOf(Color.WHITE));
                    ImageViewCompat.setImageTintList(share,ColorStateList.valueOf(Color.WHITE));
                }
                fav.setOnClickListener(this);
                share.setOnClickListener(this);
                itemView.setOnClickListener(this);
            } else {
                viewType=AD_TYPE;
                layad=itemView.findViewById(R.id.layad);
            }
        }

        @Override
        public void onClick(View view) {
            // The same ad offset applies here, so listeners receive a data index and not an
            // adapter position. Position 12 reports 11.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition() - getAdapterPosition() / 10);
        }
    }

    // convenience method for getting data at click position
    PostModel getItem(int id) {
        // getItem expects a data index, the kind that onItemClick passes on.
        return mData.get(id);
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
            ((TextView) v).setTypeface(Typeface.createFromAsset(mInflater.getContext().getAssets(), "fonts/IRANSans.ttf"));
        }
    }
}
