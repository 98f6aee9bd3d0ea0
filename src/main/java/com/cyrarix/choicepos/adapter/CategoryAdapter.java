/*
 * Shows a list of categories as rows of text. When a row is tapped, it asks the hosting
 * ProductActivity to filter by that category's id. The view holder listens for clicks itself and
 * routes them through onItemClick with the row's adapter position, which indexes the same list the
 * rows were bound from.
 */
package com.cyrarix.choicepos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.choicepos.ProductActivity;
import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.model.CategoryModel;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    private ArrayList<CategoryModel> category;
    Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView text;

        public MyViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.category);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClick(v, getAdapterPosition());
        }
    }
    public CategoryAdapter(ArrayList<CategoryModel> category, Context context) {
        this.category = category;
        this.mContext = context;

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_2, parent, false);
        // The holder's constructor sets itself as the click listener on this same view, replacing
        // this empty one, so taps reach onItemClick.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CategoryModel kategori = category.get(position);
        MyViewHolder holder1 = (MyViewHolder) holder;
        holder1.text.setText(kategori.getCategory());
    }

    @Override
    public int getItemCount() {
        return category.size();
    }

    /**
     * The context given to the constructor must be a ProductActivity; any other context makes this
     * cast throw ClassCastException on the first tap.
     */
    public void onItemClick(View v, int position) {
        ((ProductActivity) mContext).filterCategory(category.get(position).getId());
    }



}
