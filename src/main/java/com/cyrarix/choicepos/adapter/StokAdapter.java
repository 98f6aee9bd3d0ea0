/*
 * Lists stock entries with a name, a quantity with its unit, an address and a phone number. It
 * passes the tapped row's position to the callback. Rows come from item_stok, and every bind reads
 * four fields from the model at that position.
 */
package com.cyrarix.choicepos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.model.StokModel;

import java.util.List;

public class StokAdapter extends RecyclerView.Adapter<StokAdapter.MyViewHolder> {

    /**
     * Held by reference, so changes the caller makes to this list reach the rows only after a
     * notify call on this adapter.
     */
    private List<StokModel> list;
    RecyclerView recyclerView;
    private Context context;

    private StokAdapterCallback stokAdapterCallback;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nama, keterangan1,keterangan2,keterangan3;

        public MyViewHolder(View view) {
            super(view);
            nama = view.findViewById(R.id.nama);
            keterangan1 = view.findViewById(R.id.keterangan1);
            keterangan2 = view.findViewById(R.id.keterangan2);
            keterangan3 = view.findViewById(R.id.keterangan3);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives the position current at tap time, which indexes the
                    // list passed to the constructor.
                    stokAdapterCallback.onRowStokAdapterClicked(getAdapterPosition());
                }
            });
        }
    }


    public StokAdapter(List<StokModel> list, RecyclerView recyclerView, Context context, StokAdapterCallback stokAdapterCallback) {
        this.list = list;
        this.recyclerView = recyclerView;
        this.context = context;
        this.stokAdapterCallback = stokAdapterCallback;
    }

    @Override
    public StokAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stok, parent, false);

        return new StokAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final StokAdapter.MyViewHolder holder, final int position) {
        holder.nama.setText(list.get(position).getNama());
        // Builds the quantity line from a fixed prefix, the amount and the unit; an amount of 20
        // with unit "kg" reads "Stok 20 kg".
        holder.keterangan1.setText("Stok "+list.get(position).getJumlah()+" "+list.get(position).getSatuanStok());
        // The address and phone number go into the generic keterangan2 and keterangan3 views of
        // item_stok.
        holder.keterangan2.setText(list.get(position).getAlamat());
        holder.keterangan3.setText(list.get(position).getNohp());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Implemented by the owning screen to act on a tapped stock row.
     */
    public interface StokAdapterCallback {
        void onRowStokAdapterClicked(int position);
    }


}
