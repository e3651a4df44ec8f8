package com.lorbetix.zarinmag.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbetix.zarinmag.R;
import com.lorbetix.zarinmag.models.CatModel;

import java.util.ArrayList;

/**
 * Adapter for subcategory chips. The clickable flag chooses between chips that respond to taps and
 * chips shown disabled.
 */
public class SubCatAdapter extends RecyclerView.Adapter<SubCatAdapter.ViewHolder> {

    private ArrayList<CatModel> cats;
    private Context context;
    /**
     * This is a boxed Boolean, so a null passed in throws when the holder unboxes it.
     */
    private Boolean clickable;
    public SubCatAdapter(Context context, ArrayList<CatModel> cats, Boolean clickable) {
        this.cats = cats;
        this.clickable=clickable;
        this.context=context;
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.subcat_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the title is bound. The look set in the holder carries over when the holder is
        // recycled.
        holder.tvTitle.setText(cats.get(position).getTitle());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return cats.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;
        ViewHolder(View itemView) {
            super(itemView);
            tvTitle =  itemView.findViewById(R.id.tv_title);
            // In night mode the chip gets the night background, decided once per holder.
            if(AppCompatDelegate.getDefaultNightMode()== AppCompatDelegate.MODE_NIGHT_YES){
                tvTitle.setBackgroundResource(R.drawable.category_button_night);
            }
            setFont(tvTitle);
            // Non-clickable rows get no listener and are disabled, so onClick never runs for them.
            if(clickable)
            itemView.setOnClickListener(this);
            else
                itemView.setEnabled(false);
        }

        @Override
        public void onClick(View view) {
                // The position is a direct index into cats.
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
