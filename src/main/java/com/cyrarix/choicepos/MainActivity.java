/*
 * Shows the shop and employee names saved at login and copies the saved token into
 * GlobalHelper.appToken. The request code of the later screens reads that value for its header.
 * Five buttons each start one screen, all bound through buka, which keeps the target class inside
 * its click listener.
 */
package com.cyrarix.choicepos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.kategoriproduk.DaftarKategoriProdukActivity;
import com.cyrarix.choicepos.penyewaan.DaftarTransaksiPenyewaanActivity;
import com.cyrarix.choicepos.product.DaftarProdukActivity;
import com.cyrarix.choicepos.transaksi.DaftarTransaksiActivity;

/**
 * Home screen that login opens. It restores the request token from the stored login, so that an
 * automatic login sends it too, and opens the sale, history, rental and catalogue screens.
 */
public class MainActivity extends AppCompatActivity {
    SharedPreferences sp;
    TextView textNamaToko, textNamaPegawai;
    LinearLayout buttonBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The preferences file name has to match the one ManageMenu reads, "CHOICE_POS"; under any
        // other name every lookup below returns its empty default.
        sp = getSharedPreferences("CHOICE_POS", MODE_PRIVATE);
        // This must run before any button opens a screen, because those screens read
        // GlobalHelper.appToken when they send a request. The stored token is appended after a
        // fixed prefix.
        GlobalHelper.appToken = "api-cnot " + sp.getString("token", "");

        textNamaToko = findViewById(R.id.text_nama_toko);
        textNamaPegawai = findViewById(R.id.text_nama_pegawai);
        // A key that is missing shows as an empty label rather than failing.
        textNamaToko.setText(sp.getString("nama_toko", ""));
        textNamaPegawai.setText(sp.getString("nama_pegawai", ""));

        buttonBack = findViewById(R.id.back_button);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        buka(R.id.button_transaksi_baru, ProductActivity.class);
        buka(R.id.button_riwayat_transaksi, DaftarTransaksiActivity.class);
        buka(R.id.button_penyewaan, DaftarTransaksiPenyewaanActivity.class);
        buka(R.id.button_produk, DaftarProdukActivity.class);
        buka(R.id.button_kategori_produk, DaftarKategoriProdukActivity.class);
    }

    /**
     * Binds one layout id to one screen class. The class parameter is final so that the anonymous
     * listener can capture it. Each click starts that screen with a plain intent that carries no
     * extras.
     */
    private void buka(int idButton, final Class<?> screen) {
        LinearLayout button = findViewById(idButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
