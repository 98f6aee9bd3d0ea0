/*
 * Shows menu items with a name, a formatted price and a photo loaded by Glide, using a row layout
 * chosen by the caller. Taps go to the callback as a row position. updateMenu swaps in a new list
 * and redraws every row.
 */
package com.cyrarix.choicepos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.model.MenuModel;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MyViewHolder> {

    private List<MenuModel> list;
    RecyclerView recyclerView;
    private Context context;

    private MenuAdapterCallback menuAdapterCallback;

    /**
     * Layout resource id passed to the constructor; it must contain views with ids nama_menu,
     * harga_menu and image, or findViewById gives null and binding fails.
     */
    int item_layout = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nama, harga;
        public ImageView image;

        public MyViewHolder(View view) {
            super(view);
            nama = view.findViewById(R.id.nama_menu);
            harga = view.findViewById(R.id.harga_menu);
            image = view.findViewById(R.id.image);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuAdapterCallback.onRowMenuAdapterClicked(getAdapterPosition());
                }
            });
        }
    }


    public MenuAdapter(List<MenuModel> list, RecyclerView recyclerView, Context context, MenuAdapterCallback menuAdapterCallback, int item_layout) {
        this.list = list;
        this.recyclerView = recyclerView;
        this.context = context;
        this.menuAdapterCallback = menuAdapterCallback;
        this.item_layout = item_layout;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(this.item_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.nama.setText(list.get(position).getNama());
        // The price goes through Integer.valueOf, so it must be a whole number before GlobalHelper
        // formats it.
        holder.harga.setText(GlobalHelper.numberFormat().format(Integer.valueOf(list.get(position).getHarga())));
        // Glide cancels any earlier load into the same ImageView, so a recycled row does not end
        // up with another item's photo; the dummy image shows while loading and stays if the load
        // fails.
        Glide.with(context).load(list.get(position).getFoto()).placeholder(R.mipmap.ic_dummy_1).error(R.mipmap.ic_dummy_1).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface MenuAdapterCallback {
        void onRowMenuAdapterClicked(int position);
    }

    /**
     * Replaces the list reference instead of copying into the old list, then notifyDataSetChanged
     * rebinds all rows; positions sent to the callback afterwards index the new list.
     */
    public void updateMenu(List<MenuModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
