/*
 * Shows income entries, each as a payment method next to its total formatted by GlobalHelper. Rows
 * have no action, since nothing here reports taps. The list is bound as given, with one row per
 * entry.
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
import com.cyrarix.choicepos.model.PemasukanModel;

import java.util.ArrayList;

public class PemasukanAdapter extends RecyclerView.Adapter {

    private ArrayList<PemasukanModel> pemasukan;
    Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView metode, total;

        public MyViewHolder(View view) {
            super(view);
            metode = view.findViewById(R.id.metode);
            total = view.findViewById(R.id.total);
        }
    }
    public PemasukanAdapter(ArrayList<PemasukanModel> pemasukan, Context context) {
        this.pemasukan = pemasukan;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pemasukan, parent, false);
        // Setting any click listener makes the row clickable, so it shows press feedback, but this
        // listener does nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PemasukanModel item = pemasukan.get(position);
        // The cast holds because onCreateViewHolder always returns a MyViewHolder; the adapter is
        // declared with a raw holder type, so the class declaration does not fix this type.
        MyViewHolder holder1 = (MyViewHolder) holder;
        holder1.metode.setText(item.getMetode());
        holder1.total.setText(GlobalHelper.numberFormat().format(item.getTotal()));
    }

    @Override
    public int getItemCount() {
        return pemasukan.size();
    }



}
