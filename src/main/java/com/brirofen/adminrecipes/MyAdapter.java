/*
 * Turns each TVShow into a report_row showing its name, first image, rate, rate count and view
 * count, and a tap on the row opens RecipeDetailsActivity for that recipe's key. The ViewHolder
 * finds the five row views once per inflated row, and onBindViewHolder refills them for whichever
 * position is scrolled in.
 */
package com.brirofen.adminrecipes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows the reported recipes. It wraps the very list it is given, so AdminList's clear and add
 * calls show up after notifyDataSetChanged.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    Context context;
    /**
     * onBindViewHolder splits each element's imageUrl without a check, so none may be null.
     */
    ArrayList<TVShow> tvShows;

    public MyAdapter(Context context, ArrayList<TVShow> tvShows) {
        this.context = context;
        this.tvShows = tvShows;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the row itself; the parent is given only
        // so the row's layout params are built for it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.report_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TVShow tvShow = tvShows.get(position);
        holder.name.setText(tvShow.getName());
        // The image field may hold comma-separated URLs; the first is shown, as in the users' list.
        Glide.with(context)
                .load(tvShow.getImageUrl().split(",")[0])
                .into(holder.image);
        // Each count goes through a string resource that takes an int; the Reports test expects
        // "Rate 4" and "2 rates" for a recipe with r 4 and nr 2.
        holder.rate.setText(context.getString(R.string.rate, tvShow.getRate()));
        holder.numRate.setText(context.getString(R.string.numRate, tvShow.getnumRate()));
        holder.views.setText(context.getString(R.string.views, tvShow.getViewsCount()));
        // The listener captures this row's tvShow, so rebinding the holder for another position
        // sets a new listener for the new item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RecipeDetailsActivity.class);
                // RecipeDetailsActivity reads this extra as the child key under "Recipes".
                intent.putExtra("key", tvShow.getKey());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tvShows.size();
    }

    /**
     * Static so it holds no reference to the adapter; the findViewById calls run once per inflated
     * row, not on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, rate, numRate, views;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
            rate = itemView.findViewById(R.id.rate);
            numRate = itemView.findViewById(R.id.numRate);
            views = itemView.findViewById(R.id.views);
        }
    }
}
