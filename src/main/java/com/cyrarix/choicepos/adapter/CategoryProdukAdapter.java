/*
 * Lists categories by name and reports taps to a caller-supplied callback as a row position. The
 * caller then looks the category up in its own copy of the list. Rows are inflated from
 * item_kategori_produk and bound only with the category name.
 */
package com.cyrarix.choicepos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.model.CategoryModel;

import java.util.ArrayList;

public class CategoryProdukAdapter extends RecyclerView.Adapter {

    private ArrayList<CategoryModel> category;
    RecyclerView recyclerView;
    Context mContext;

    private CategoryProdukAdapterCallback categoryProdukAdapterCallback;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nama, keterangan1,keterangan2,keterangan3;

        public MyViewHolder(View view) {
            super(view);
            nama = view.findViewById(R.id.nama_kategori_produk);

            // The position is read with getAdapterPosition when the tap happens rather than
            // captured at bind time, so the index stays right after rows move; while a layout
            // change is pending it can be RecyclerView.NO_POSITION (-1), which is passed on
            // unchanged.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    categoryProdukAdapterCallback.onRowCategoryProdukAdapterClicked(getAdapterPosition());
                }
            });
        }
    }
    public CategoryProdukAdapter(ArrayList<CategoryModel> category, RecyclerView recyclerView, Context context, CategoryProdukAdapterCallback categoryProdukAdapterCallback) {
        this.category = category;
        this.recyclerView = recyclerView;
        this.mContext = context;
        this.categoryProdukAdapterCallback = categoryProdukAdapterCallback;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kategori_produk, parent, false);
        // The MyViewHolder constructor puts its own listener on the same view right after,
        // replacing this one, since a view holds a single click listener.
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
        holder1.nama.setText(kategori.getCategory());
    }

    @Override
    public int getItemCount() {
        return category.size();
    }

    /**
     * Implemented by the screen that owns the list; the position it receives indexes the list
     * passed to the constructor.
     */
    public interface CategoryProdukAdapterCallback {
        void onRowCategoryProdukAdapterClicked(int position);
    }

}
