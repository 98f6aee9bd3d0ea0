/*
 * Lists past transactions with their code, date, note, total and a cancelled label, using a row
 * layout chosen by the caller. Each row's total is not read from the model; it is summed here from
 * the transaction's menu lines, price times quantity. Taps go to the callback as a position.
 * updateTransaksi swaps in a new list and redraws all rows.
 */
package com.cyrarix.choicepos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.model.MenuModel;
import com.cyrarix.choicepos.model.RiwayatTransaksiModel;

import java.util.List;

public class RiwayatTransaksiAdapter extends RecyclerView.Adapter<RiwayatTransaksiAdapter.MyViewHolder> {

    private List<RiwayatTransaksiModel> list;
    RecyclerView recyclerView;
    private Context context;

    private RiwayatTransaksiAdapterCallback riwayatTransaksiAdapterCallback;
    /**
     * Layout resource id from the constructor; it must contain the five views looked up in
     * MyViewHolder.
     */
    int item_layout;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView kodeTransaksi, tanggal,catatan,total, status;

        public MyViewHolder(View view) {
            super(view);
            kodeTransaksi = view.findViewById(R.id.kode_transaksi);
            tanggal = view.findViewById(R.id.tanggal);
            catatan = view.findViewById(R.id.catatan);
            total = view.findViewById(R.id.total);
            status = view.findViewById(R.id.status);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    riwayatTransaksiAdapterCallback.onRowRiwayatTransaksiAdapterClicked(getAdapterPosition());
                }
            });
        }
    }


    public RiwayatTransaksiAdapter(List<RiwayatTransaksiModel> list, RecyclerView recyclerView, Context context, RiwayatTransaksiAdapterCallback riwayatTransaksiAdapterCallback, int item_layout) {
        this.list = list;
        this.recyclerView = recyclerView;
        this.context = context;
        this.riwayatTransaksiAdapterCallback = riwayatTransaksiAdapterCallback;
        this.item_layout = item_layout;
    }

    @Override
    public RiwayatTransaksiAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(item_layout, parent, false);

        return new RiwayatTransaksiAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RiwayatTransaksiAdapter.MyViewHolder holder, final int position) {
        RiwayatTransaksiModel riwayatTransaksi = list.get(position);

        // Starts at zero, so a transaction with no menu lines shows a total of 0.
        double subtotal = 0;

        // Sums price times quantity over every line; lines of 10000 x 2 and 5000 x 1 give a total
        // of 25000.
        for(MenuModel menu : riwayatTransaksi.getMenu()){
            subtotal += Double.valueOf(menu.getHarga()) * Double.valueOf(menu.getJumlah());
        }

        holder.kodeTransaksi.setText("#"+riwayatTransaksi.getId());
        holder.tanggal.setText(riwayatTransaksi.getTanggal());

        // With an order category, the note reads the category, a space, then the note, so "A" and
        // "B" give "A B"; without one, only the note shows.
        if(riwayatTransaksi.getKategoriPemasanan() != null){
            holder.catatan.setText(riwayatTransaksi.getKategoriPemasanan()+" "+riwayatTransaksi.getCatatan());
        }else{
            holder.catatan.setText(riwayatTransaksi.getCatatan());
        }
        holder.total.setText(GlobalHelper.numberFormat().format(subtotal));
        // Only status 3 shows the label; the else branch clears it because holders are reused and
        // would otherwise keep the text from an earlier cancelled row.
        if(riwayatTransaksi.getStatus() == 3 ){
            holder.status.setText("Transaksi Di Batalkan");
        }else{
            holder.status.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface RiwayatTransaksiAdapterCallback {
        void onRowRiwayatTransaksiAdapterClicked(int position);
    }

    /**
     * Replaces the list reference and rebinds every row; later positions index the new list.
     */
    public void updateTransaksi(List<RiwayatTransaksiModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
