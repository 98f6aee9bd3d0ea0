/*
 * Lists employees with their name, email and phone number and reports a tapped row's position to
 * the callback. Rows come from item_pegawai. Each bind reads the three fields straight from the
 * model at that position.
 */
package com.cyrarix.choicepos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.model.PegawaiModel;

import java.util.List;

public class PegawaiAdapter extends RecyclerView.Adapter<PegawaiAdapter.MyViewHolder> {

    private List<PegawaiModel> list;
    RecyclerView recyclerView;
    private Context context;

    private PegawaiAdapterCallback pegawaiAdapterCallback;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nama, email,nohp;

        public MyViewHolder(View view) {
            super(view);
            nama = view.findViewById(R.id.nama);
            // The email goes into the layout's generic keterangan1 view and the phone number into
            // keterangan2, so these ids carry a different meaning here than in StokAdapter.
            email = view.findViewById(R.id.keterangan1);
            nohp = view.findViewById(R.id.keterangan2);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows the row's current place; the
                    // callback must index the same list passed to the constructor.
                    pegawaiAdapterCallback.onRowPegawaiAdapterClicked(getAdapterPosition());
                }
            });
        }
    }


    public PegawaiAdapter(List<PegawaiModel> list, RecyclerView recyclerView, Context context, PegawaiAdapterCallback pegawaiAdapterCallback) {
        this.list = list;
        this.recyclerView = recyclerView;
        this.context = context;
        this.pegawaiAdapterCallback = pegawaiAdapterCallback;
    }

    @Override
    public PegawaiAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pegawai, parent, false);

        return new PegawaiAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PegawaiAdapter.MyViewHolder holder, final int position) {
        holder.nama.setText(list.get(position).getNama());
        holder.email.setText(list.get(position).getEmail());
        holder.nohp.setText(list.get(position).getNohp());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Implemented by the owning screen to react to a tap on an employee row.
     */
    public interface PegawaiAdapterCallback {
        void onRowPegawaiAdapterClicked(int position);
    }
}
