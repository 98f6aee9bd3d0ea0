/*
 * Lists the transactions chosen for a combined payment and shows their subtotal, discount,
 * optional tax and grand total. All data comes from the static selection in
 * GabungPembayaranAcitivity. The adapter shows that list directly, and the totals loop reads it
 * once in onCreate, so later changes to the list don't refresh the figures. From here the user can
 * print a bill, go on to payment, or go back, which empties the selection.
 */
package com.cyrarix.choicepos.gabungpembayaran;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.adapter.RiwayatTransaksiAdapter;
import com.cyrarix.choicepos.helper.CetakStruk;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.model.MenuModel;
import com.cyrarix.choicepos.model.RiwayatTransaksiModel;
import com.sdsmdg.tastytoast.TastyToast;

public class DaftarGabungPembayaranActivity extends AppCompatActivity implements RiwayatTransaksiAdapter.RiwayatTransaksiAdapterCallback {
    LinearLayout buttonBack, buttonPembayaran, buttonKembali, buttonCetakStruk;

    RecyclerView recyclerView;

    RiwayatTransaksiAdapter adapter;

    CoordinatorLayout coordinatorLayout;

    TextView
            textSubtotal,
            textDiskon,
            textTotal,
            textPajak;

    String metodePembayaran, modeDiskon;
    SharedPreferences sp;
    /**
     * These fields start at 0, so pajak stays 0 when tax is switched off.
     */
    int
            pajak,
            diskon,
            subtotal,
            total                = 0,
            newTotal             = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_gabung_pembayaran);
        sp = getSharedPreferences("CHOICE_POS", MODE_PRIVATE);
        recyclerView      = findViewById(R.id.recyclerview);
        textSubtotal      = findViewById(R.id.text_subtotal);
        textTotal         = findViewById(R.id.text_total);
        textDiskon        = findViewById(R.id.text_diskon);
        textPajak         = findViewById(R.id.text_pajak);

        buttonPembayaran  = findViewById(R.id.button_pembayaran);
        buttonPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are passed, because the selection travels through the static list.
                Intent in = new Intent(DaftarGabungPembayaranActivity.this, SelesaikanPembayaranGabungActivity.class);
                startActivity(in);
            }
        });

        buttonBack = findViewById(R.id.back_button);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing before onBackPressed means the previous screen starts again with
                // nothing chosen.
                GabungPembayaranAcitivity.daftarTransaksiGabung.clear();
                onBackPressed();
            }
        });

        buttonCetakStruk = findViewById(R.id.button_cetak_struk);
        buttonCetakStruk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("Cetak Struk");
                TastyToast.makeText(getApplicationContext(), "Mohon Tunggu, Sedang Mencetak Struk !", TastyToast.LENGTH_LONG, TastyToast.INFO);
                new CetakStruk(getApplicationContext()).printStrukTagihan(GabungPembayaranAcitivity.daftarTransaksiGabung);
            }
        });

        LinearLayoutManager manager =  new LinearLayoutManager( this, RecyclerView.VERTICAL, false);
        // The adapter wraps the static list itself and uses the same row layout as the selection
        // screen.
        adapter                     =  new RiwayatTransaksiAdapter(GabungPembayaranAcitivity.daftarTransaksiGabung, recyclerView, this, this, R.layout.item_gabung_pembayaran);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);


        for (RiwayatTransaksiModel item : GabungPembayaranAcitivity.daftarTransaksiGabung) {
            for (MenuModel menu : item.getMenu()){
                // The discount is added once per menu line as stored, not multiplied by quantity:
                // a line of 2 × 15000 with diskon 3000 adds 30000 to total and 3000 to diskon.
                diskon += menu.getDiskon();
                total += Integer.valueOf(menu.getJumlah()) * Integer.valueOf(menu.getHarga());
            }
        }

        if (sp.getBoolean("pajak",false)){
            // Tax is 10 percent of total minus diskon, with the multiplication first and integer
            // division, so 95005 gives 950050 / 100 = 9500. This stays within int range only while
            // total minus diskon is at most 214748364.
            pajak = ((total - diskon) * 10) / 100;
            textPajak.setText(GlobalHelper.numberFormat().format(pajak));
        }

        textSubtotal.setText(GlobalHelper.numberFormat().format(total));
        textDiskon.setText(GlobalHelper.numberFormat().format(diskon));
        // For example, 100000 − 5000 + 9500 gives 104500.
        textTotal.setText(GlobalHelper.numberFormat().format((total - diskon) + pajak));
    }

    /**
     * Tapping a row on this screen does nothing.
     */
    @Override
    public void onRowRiwayatTransaksiAdapterClicked(int position) {

    }
}
