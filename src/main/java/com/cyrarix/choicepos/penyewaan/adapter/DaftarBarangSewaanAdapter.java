/*
 * Shows a list of BarangSewaanModel rows in a RecyclerView, one inflated item_layout view per row,
 * and reports row taps to a callback supplied by the caller. Each view holder looks up its five
 * text views once. onBindViewHolder fills them from the row at that position, and updateTransaksi
 * swaps in a new list and redraws every row.
 */
package com.cyrarix.choicepos.penyewaan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.penyewaan.model.BarangSewaanModel;

import java.util.List;

public class DaftarBarangSewaanAdapter extends RecyclerView.Adapter<DaftarBarangSewaanAdapter.MyViewHolder> {
    private List<BarangSewaanModel> list;
    RecyclerView recyclerView;
    private Context context;
    private DaftarBarangSewaanAdapterCallback daftarBarangSewaanAdapterCallback;
    int item_layout;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView kodeTransaksi, tanggal, catatan, total, status;

        public MyViewHolder(View view) {
            super(view);
            kodeTransaksi = view.findViewById(R.id.kode_transaksi);
            tanggal = view.findViewById(R.id.tanggal);
            catatan = view.findViewById(R.id.catatan);
            total = view.findViewById(R.id.total);
            status = view.findViewById(R.id.status);
            // The listener is set once per holder and reads the position at tap time, so a reused
            // holder reports whichever row it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    daftarBarangSewaanAdapterCallback.onRowDaftarBarangSewaanAdapterClicked(getAdapterPosition());
                }
            });
        }
    }


    /**
     * The item layout id is passed in, so any layout holding the five view ids the holder looks up
     * can be used.
     */
    public DaftarBarangSewaanAdapter(List<BarangSewaanModel> list, RecyclerView recyclerView, Context context, DaftarBarangSewaanAdapterCallback daftarBarangSewaanAdapterCallback, int item_layout) {
        this.list = list;
        this.recyclerView = recyclerView;
        this.context = context;
        this.daftarBarangSewaanAdapterCallback = daftarBarangSewaanAdapterCallback;
        this.item_layout = item_layout;

    }

    @Override
    public DaftarBarangSewaanAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(item_layout, parent, false);
        DaftarBarangSewaanAdapter.MyViewHolder viewHolder = new DaftarBarangSewaanAdapter.MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DaftarBarangSewaanAdapter.MyViewHolder holder, int position) {
        BarangSewaanModel row = list.get(position);
        int harga = row.getHarga();
        holder.kodeTransaksi.setText("#"+row.getIdDetailTransaksi());
        // Keeps the text before the first comma of the return date, or the whole string when it
        // has no comma.
        holder.tanggal.setText(row.getTanggalPengembalian().split(",")[0]);
        holder.catatan.setText(row.getNama()+"\n"+row.getAlamatPengantaran()+" "+row.getCatatan());
        // The total view shows harga, formatted by GlobalHelper.numberFormat(), not the row's
        // total field.
        holder.total.setText(GlobalHelper.numberFormat().format(harga));
        if (row.getStatus() == 3){ //Dibatalkan
            holder.status.setText("Transaksi Dibatalkan");
        } else {
            // Clearing the label matters because holders are reused: without it, a row bound after
            // a cancelled one would still show the cancelled text.
            holder.status.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Replaces the list reference rather than copying into the old list, then redraws all rows.
     */
    public void updateTransaksi(List<BarangSewaanModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public interface DaftarBarangSewaanAdapterCallback {
        void onRowDaftarBarangSewaanAdapterClicked(int position);
    }
}
