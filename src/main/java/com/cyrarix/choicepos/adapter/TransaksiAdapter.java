/*
 * Shows the current order's lines, each with the menu name, unit price, quantity and line total.
 * The owner can remove a row and later put it back at the same index. The adapter edits the list
 * passed to its constructor, so the caller's list and the rows stay in step as long as removals go
 * through removeItem and restoreItem. getData hands that same list back, cast to ArrayList.
 */
package com.cyrarix.choicepos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.model.MenuModel;
import com.cyrarix.choicepos.model.TransaksiModel;

import java.util.ArrayList;
import java.util.List;

public class TransaksiAdapter extends RecyclerView.Adapter<TransaksiAdapter.MyViewHolder> {

    private List<TransaksiModel> list;
    RecyclerView recyclerView;
    private Context context;

    private TransaksiAdapterCallback transaksiAdapterCallback;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nama, harga, counter, hargaSatuan;
        public ImageView image;

        public MyViewHolder(View view) {
            super(view);
            nama = view.findViewById(R.id.nama_menu);
            harga = view.findViewById(R.id.harga_menu);
            counter = view.findViewById(R.id.counter_text);
            hargaSatuan = view.findViewById(R.id.harga_satuan);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transaksiAdapterCallback.onRowTransaksiAdapterClicked(getAdapterPosition());
                }
            });
        }
    }


    public TransaksiAdapter(List<TransaksiModel> list, RecyclerView recyclerView, Context context, TransaksiAdapterCallback transaksiAdapterCallback) {
        this.list = list;
        this.recyclerView = recyclerView;
        this.context = context;
        this.transaksiAdapterCallback = transaksiAdapterCallback;
    }

    @Override
    public TransaksiAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_3, parent, false);

        return new TransaksiAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TransaksiAdapter.MyViewHolder holder, final int position) {
        TransaksiModel transaksi = list.get(position);
        MenuModel menu = transaksi.getMenu();
        // The line total is the unit price times the order quantity; a price of 12000 and a
        // quantity of 3 give 36000.
        double subtotal = Integer.valueOf(menu.getHarga()) * transaksi.getJumlah();
        holder.nama.setText(menu.getNama());
        holder.harga.setText(GlobalHelper.numberFormat().format(subtotal));
        // The unit price is parsed again for its own label, so it must be a whole number here too.
        holder.hargaSatuan.setText(GlobalHelper.numberFormat().format(Integer.valueOf(menu.getHarga())));
        holder.counter.setText(String.valueOf(transaksi.getJumlah()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface TransaksiAdapterCallback {
        void onRowTransaksiAdapterClicked(int position);
    }

    public void removeItem(int position) {
        // Removes from the shared list first, then notifyItemRemoved lets RecyclerView animate
        // just that row instead of rebinding all of them.
        list.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
    }

    public void restoreItem(TransaksiModel item, int position) {
        // Inserting at the index removeItem used puts the row back in its old place; the position
        // must be between 0 and the list size, or add throws IndexOutOfBoundsException.
        list.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }

    public ArrayList<TransaksiModel> getData(){
        // Returns the same list, not a copy, and needs the constructor to have been given an
        // ArrayList; otherwise the cast throws ClassCastException.
        return (ArrayList<TransaksiModel>) list;
    }


}
