/*
 * Shows the menu lines of one past transaction, each with its name, a "price x quantity" line and
 * the line total. The line total is computed here from the model's price and quantity. Taps are
 * passed to the callback as a row position.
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

import java.util.List;

public class DetailRiwayatMenuAdapter extends RecyclerView.Adapter<DetailRiwayatMenuAdapter.MyViewHolder> {

    private List<MenuModel> list;
    RecyclerView recyclerView;
    private Context context;

    private DetailRiwayatMenuAdapterCallback detailRiwayatMenuAdapterCallback;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nama, keterangan1,keterangan2;

        public MyViewHolder(View view) {
            super(view);
            nama = view.findViewById(R.id.nama_menu);
            keterangan1 = view.findViewById(R.id.keterangan1);
            keterangan2 = view.findViewById(R.id.keterangan2);

            // The position is read when the tap happens, so it matches the row's current place
            // even after earlier rows were added or removed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailRiwayatMenuAdapterCallback.onRowDetailRiwayatMenuAdapterClicked(getAdapterPosition());
                }
            });
        }
    }


    public DetailRiwayatMenuAdapter(List<MenuModel> list, RecyclerView recyclerView, Context context, DetailRiwayatMenuAdapterCallback detailRiwayatMenuAdapterCallback) {
        this.list = list;
        this.recyclerView = recyclerView;
        this.context = context;
        this.detailRiwayatMenuAdapterCallback = detailRiwayatMenuAdapterCallback;
    }

    @Override
    public DetailRiwayatMenuAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_5, parent, false);

        return new DetailRiwayatMenuAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DetailRiwayatMenuAdapter.MyViewHolder holder, final int position) {
        MenuModel menu = list.get(position);
        holder.nama.setText(menu.getNama());
        // Shows the raw values joined by " x ", unformatted; for price 15000 and quantity 2 the
        // text is "15000 x 2".
        holder.keterangan1.setText(menu.getHarga() + " x " + menu.getJumlah());
        // Both values go through Double.valueOf, so they must be numeric; 15000 times 2 gives
        // 30000.0, which GlobalHelper's number format turns into the displayed total.
        holder.keterangan2.setText(GlobalHelper.numberFormat().format(Double.valueOf(menu.getHarga())*Double.valueOf(menu.getJumlah())));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The receiver maps the position back to its own list, which must be the same list given to
     * the constructor.
     */
    public interface DetailRiwayatMenuAdapterCallback {
        void onRowDetailRiwayatMenuAdapterClicked(int position);
    }


}
