/*
 * Shows the outcome of a combined payment and prints its receipt on a Bluetooth ESC/POS printer.
 * onCreate gathers everything up front: the shop name and address from shared preferences, the
 * amount received, bill total and payment type from the launching intent, and the chosen
 * transactions from the static selection in GabungPembayaranAcitivity. It turns these into item
 * rows once and keeps them in fields. printStruk, run by the print button, wraps those rows with a
 * header and totals and sends them to the printer.
 */
package com.cyrarix.choicepos.gabungpembayaran;

import android.Manifest;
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
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.model.MenuModel;
import com.cyrarix.choicepos.model.RiwayatTransaksiModel;
import com.cyrarix.choicepos.model.TransaksiModel;
import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.exceptions.EscPosBarcodeException;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;
import com.sdsmdg.tastytoast.TastyToast;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CetakStrukGabungActivity extends AppCompatActivity {

    LinearLayout
            buttonCetakStruk,
            buttonTransaksiBaru,
            buttonBack;

    TextView
            textTanggal,
            textTotalTagihan,
            textUangDiterima,
            textKembalian,
            textJenisPembayaran;

    NumberFormat formatRupiah;

    String namaPelanggan = "";
    int
            jumlahBayar = 0,
            totalTagihan;

    ArrayList<TransaksiModel> transaksiModels;

    /**
     * text collects the item rows while they are built, toPrint holds them once null notes are
     * blanked, and namatoko and alamat feed the printed header.
     */
    String
            namatoko,
            alamat,
            text,
            toPrint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cetak_struk_gabung);

        buttonCetakStruk = findViewById(R.id.button_cetak_struk);
        buttonTransaksiBaru = findViewById(R.id.button_transaksi_baru);
        buttonBack = findViewById(R.id.back_button);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens MainActivity with a plain intent instead of finishing this screen.
                Intent in = new Intent(CetakStrukGabungActivity.this, MainActivity.class);
                startActivity(in);
            }
        });

        // The date comes from the device clock with the default locale and is only shown on
        // screen, never printed.
        String tanggal = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        textTanggal = findViewById(R.id.current_tgl);
        textTanggal.setText(tanggal);
        // Missing keys give empty strings, so the receipt header then prints empty lines.
        SharedPreferences sharedPreferences = getSharedPreferences("CHOICE_POS", MODE_PRIVATE);
        namatoko = sharedPreferences.getString("nama_toko", "");
        alamat = sharedPreferences.getString("alamat_toko", "");

        textTotalTagihan = findViewById(R.id.text_total_tagihan);
        textUangDiterima = findViewById(R.id.text_tunai_diterima);
        textKembalian = findViewById(R.id.text_kembalian);
        textJenisPembayaran = findViewById(R.id.text_jenis_pembayaran);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 1);
        }

        buttonTransaksiBaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(CetakStrukGabungActivity.this, ProductActivity.class);
                // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing
                // ProductActivity and hands this intent to that instance instead of creating a new
                // one.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(in);
            }
        });

        buttonCetakStruk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printStruk();
            }
        });


        Intent in = getIntent();
        // This reads the shared static selection. It must be filled before this screen opens, and
        // this screen never clears it. An empty selection gives an empty item list.
        text = "";
        // Each menu item in each chosen transaction adds two rows: name, quantity and line total,
        // then that transaction's note, which repeats under every item of the transaction.
        for (RiwayatTransaksiModel modelCetak :  GabungPembayaranAcitivity.daftarTransaksiGabung){
            for (MenuModel modelMenu :  modelCetak.getMenu()){
                // The line total is price times quantity, so harga "12000" and jumlah "3" give
                // 36000 before formatting; a non-integer string makes Integer.valueOf throw, and
                // nothing here catches it.
                String total = GlobalHelper.numberFormat().format(Integer.valueOf(modelMenu.getHarga()) * Integer.valueOf(modelMenu.getJumlah()));
                text = text + "[L]<b>" + modelMenu.getNama() + " x" + modelMenu.getJumlah() + "</b>[R]" + total + "\n[L]Ket :" + modelCetak.getCatatan() + "\n";
            }
        }

        // A note the server sends as null is printed as an empty note.
        toPrint = text.replace("Ket :null\n", "Ket :\n");
        // The launching screen must pass uang_diterima, total_tagihan and jenis_pembayaran as
        // extras; GlobalHelper.clearRupiah turns the first two into int amounts.
        jumlahBayar = GlobalHelper.clearRupiah(in.getStringExtra("uang_diterima"));
        totalTagihan = GlobalHelper.clearRupiah(in.getStringExtra("total_tagihan"));


        textJenisPembayaran.setText(in.getStringExtra("jenis_pembayaran"));
        textTotalTagihan.setText(GlobalHelper.numberFormat().format(totalTagihan));
        textUangDiterima.setText(GlobalHelper.numberFormat().format(jumlahBayar));
        // Change is the amount received minus the bill, so 50000 on a 42500 bill shows 7500, and
        // it goes negative when less was received.
        textKembalian.setText(GlobalHelper.numberFormat().format(jumlahBayar - totalTagihan));



    }

    /**
     * Connects to the first paired Bluetooth printer the library finds, at 203 dpi, 48 mm print
     * width and 32 characters per line, and sends the whole receipt in one call on the UI thread.
     */
    public void printStruk(){
        try {
            EscPosPrinter printer = new EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 48f, 32);
            // [C], [L] and [R] set the alignment of the text that follows, and a row with two [R]
            // tags puts the label and the amount in right-hand columns.
            printer.printFormattedText(
                    "[C]<u><font size='big'>" + namatoko + "</font></u>\n" +
                            "[C]<u><font size='small'>" + alamat + "</font></u>\n" +
                            "[L]\n" +
                            "[C]================================\n" +
                            "[L]\n" +
                            toPrint +
                            "[C]--------------------------------\n" +
                            "[R]Total Tagihan :[R]"+ GlobalHelper.numberFormat().format(totalTagihan) + "\n" +
                            "[R]Uang Diterima :[R]"+ GlobalHelper.numberFormat().format(jumlahBayar) + "\n" +
                            "[R]Diskon :[R]\n" +
                            "[R]Kembalian :[R]"+ GlobalHelper.numberFormat().format(jumlahBayar - totalTagihan) + "\n" +
                            "[L]\n" +
                            "[C]================================\n" +
                            "[L]\n" +
                            "[C]================================\n" +
                            "[C]Powered By ChoicePOS \n" );
            printer.disconnectPrinter();
        }catch (EscPosConnectionException e) {
            // Only a connection failure shows the user a toast; parser, encoding and barcode
            // errors are only written to the stack trace.
            e.printStackTrace();
            TastyToast.makeText(getApplicationContext(), "Gagal Mencetak Struk !", TastyToast.LENGTH_LONG, TastyToast.ERROR);
        } catch (EscPosParserException e) {
            e.printStackTrace();
        } catch (EscPosEncodingException e) {
            e.printStackTrace();
        } catch (EscPosBarcodeException e) {
            e.printStackTrace();
        }
    }
}
