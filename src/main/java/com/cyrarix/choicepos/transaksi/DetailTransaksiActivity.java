/*
 * Inflates the transaction detail layout when created and adds no data loading, listeners or other
 * behaviour.
 */
package com.cyrarix.choicepos.transaksi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrarix.choicepos.R;

public class DetailTransaksiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_transaksi);
    }
}
