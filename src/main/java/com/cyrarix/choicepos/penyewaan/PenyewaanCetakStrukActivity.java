/*
 * Shows the totals of a finished rental payment, adds 10 percent tax when the stored pajak setting
 * is on, and can print a receipt. Amounts arrive in the intent as formatted strings, are turned
 * into ints with clearRupiah, and are kept in fields. The print button later passes these fields
 * to CetakStruk, together with the shop name and address read from the CHOICE_POS preferences. The
 * other buttons go to the main screen or to a fresh sale in ProductActivity.
 */
package com.cyrarix.choicepos.penyewaan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyrarix.choicepos.MainActivity;
import com.cyrarix.choicepos.ProductActivity;
import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.helper.CetakStruk;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.model.TransaksiModel;
import com.sdsmdg.tastytoast.TastyToast;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PenyewaanCetakStrukActivity extends AppCompatActivity {

    TextView textTanggal, textTotalTagihan, textTotalDiskon, textUangDiterima, textTotalPPN,
            textJenisPembayaran, textKembalian, textTotalPembayaran;
    LinearLayout buttonTransaksiBaru, buttonCetakStruk, buttonBack, buttonKirimStruk;
    SharedPreferences sp;
    NumberFormat formatRupiah;
    /**
     * ppn stays 0 unless the tax setting is on, so the change calculation and the print call can
     * use it in both cases.
     */
    int jumlahBayar = 0, totalDiskon = 0, totalTagihan, ppn = 0;

    String currentDate, toPrint, namatoko, alamat, text, namaPelanggan, tglTransaksi = "";
    ArrayList<TransaksiModel> transaksiModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penyewaan_cetak_struk);
        buttonCetakStruk = findViewById(R.id.button_cetak_struk);
        buttonTransaksiBaru = findViewById(R.id.button_transaksi_baru);
        buttonBack = findViewById(R.id.back_button);
        sp = getSharedPreferences("CHOICE_POS", Context.MODE_PRIVATE);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PenyewaanCetakStrukActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());

        // Two timestamps are kept: the date-only text is shown on screen, and this longer one with
        // the time goes to the printer.
        sdf = new SimpleDateFormat("dd-MM-yyyy, HH:mm:ss", Locale.getDefault());
        currentDate = sdf.format(new Date());

        textTanggal = findViewById(R.id.current_tgl);
        textTanggal.setText(currentDateandTime);

        textTotalTagihan = findViewById(R.id.text_total_tagihan);
        textUangDiterima = findViewById(R.id.text_tunai_diterima);
        textKembalian = findViewById(R.id.text_kembalian);
        textJenisPembayaran = findViewById(R.id.text_jenis_pembayaran);
        textTotalDiskon = findViewById(R.id.text_total_diskon);
        textTotalPembayaran = findViewById(R.id.text_pembayaran);
        textTotalPPN = findViewById(R.id.text_total_ppn);

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH},
                    1);
        }
        buttonTransaksiBaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resets the selected customer and empties the shared product list before leaving,
                // so the next sale starts with neither carried over.
                GlobalHelper.idPelanggan = 0;
                ProductActivity.daftarProdukBeli.clear();
                Intent intent = new Intent(PenyewaanCetakStrukActivity.this, ProductActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings back an existing ProductActivity and
                // closes the screens above it, instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);


            }
        });

        buttonCetakStruk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TastyToast.makeText(getApplicationContext(), "Mohon Tunggu, Sedang Mencetak Struk !",
                        TastyToast.LENGTH_LONG, TastyToast.INFO);
                // The fields are read at tap time, after onCreate has filled in the amounts, the
                // tax and the shop data.
                new CetakStruk(getApplicationContext()).printStrukNormal(namaPelanggan, namatoko, alamat, tglTransaksi, currentDate, totalTagihan, jumlahBayar, totalDiskon, ppn);
            }


        });

        Intent intent = getIntent();
        jumlahBayar = GlobalHelper.clearRupiah(intent.getStringExtra("uang_diterima"));
        totalTagihan = GlobalHelper.clearRupiah(intent.getStringExtra("total_tagihan"));
        totalDiskon = GlobalHelper.clearRupiah(intent.getStringExtra("total_diskon"));
        textTotalDiskon.setText(GlobalHelper.numberFormat().format(totalDiskon));
        textJenisPembayaran.setText(intent.getStringExtra("jenis_pembayaran"));
        textTotalTagihan.setText(GlobalHelper.numberFormat().format(totalTagihan));
        textUangDiterima.setText(GlobalHelper.numberFormat().format(jumlahBayar));

        if (sp.getBoolean("pajak", false)) {

            // Tax is 10 percent of the bill after discount, and integer division drops any
            // fraction. For example, a bill of 100000 with a discount of 5000 gives 95000 * 10 /
            // 100 = 9500 and a total of 104500. A payment of 110000 then gives change of 5500.
            ppn = (totalTagihan - totalDiskon) * 10 / 100;
            textTotalPPN.setText(GlobalHelper.numberFormat().format(ppn));
            textTotalPembayaran.setText(GlobalHelper.numberFormat().format(totalTagihan - totalDiskon + ppn));

        } else {
            // Without tax, the PPN text keeps its layout value and ppn stays 0.
            textTotalPembayaran.setText(GlobalHelper.numberFormat().format((totalTagihan - totalDiskon)));
        }

        // change is computed once the tax is known
        textKembalian.setText(GlobalHelper.numberFormat().format(
                jumlahBayar - (totalTagihan - totalDiskon + ppn)));

        // Read last but used only when printing, which happens after onCreate returns. Missing
        // keys give empty strings.
        namatoko = sp.getString("nama_toko", "");
        alamat = sp.getString("alamat_toko", "");
    }

}
