/*
 * Activity that only inflates a fixed layout when created, with no state, listeners or logic of
 * its own.
 */
package com.cyrarix.choicepos.transaksi.penyewaan;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrarix.choicepos.R;

public class SelesaikanPembayaranActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppCompat's base setup must run before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selesaikan_pembayaran_penyewaan);
    }
}
