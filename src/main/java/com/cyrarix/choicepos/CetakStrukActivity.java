/*
 * Shows the payment summary after checkout and prints it as an ESC/POS receipt on a paired
 * Bluetooth printer. onCreate builds the receipt's item lines from one of three sources, chosen by
 * the "from" intent extra. It then parses the rupiah amounts passed in the intent, adds a 10% tax
 * when the "pajak" preference is on, and fills the screen. It also stores the store name, date,
 * item text and amounts in fields. printStruk and kirimStruk read those fields, so they only give
 * a full receipt after onCreate has run. kirimStruk posts a variant of the same receipt text to
 * the server with Volley.
 */
package com.cyrarix.choicepos;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyrarix.choicepos.gabungpembayaran.GabungPembayaranAcitivity;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the receipt state that onCreate computes and that the print and send methods reuse.
 */
public class CetakStrukActivity extends AppCompatActivity {
    LinearLayout buttonCetakStruk, buttonTransaksiBaru, buttonBack;
    /**
     * Amounts in whole rupiah, parsed from the formatted strings in the intent; jumlahBayar is the
     * cash received.
     */
    int jumlahBayar = 0, totalTagihan;
    TextView textJenisPembayaran, textTotalPembayaran, textTanggal, textTotalTagihan, textKembalian, textUangDiterima;
    TextView textTotalDiskon, textTotalPPN;
    /**
     * ppn stays 0 unless the tax preference is on, so the total and change formulas below can
     * always add it.
     */
    int totalDiskon = 0, ppn = 0;
    ArrayList<TransaksiModel> transaksiModels;
    SharedPreferences sp;
    /**
     * Accumulates the item lines in the printer's markup; as a field it starts as null, not empty.
     */
    String text;
    String alamat, namatoko, tglTransaksi = "", namaPelanggan;
    String currentDate;
    /**
     * The item lines with every "null" substring removed, shared by both receipt layouts.
     */
    String toPrint;

    NumberFormat formatRupiah;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cetak_struk);
        buttonCetakStruk = findViewById(R.id.button_cetak_struk);
        buttonTransaksiBaru = findViewById(R.id.button_transaksi_baru);
        buttonBack = findViewById(R.id.back_button);
        // The same preferences file supplies the tax switch and the store name and address used in
        // the receipt header.
        sp = CetakStrukActivity.this.getSharedPreferences("CHOICE_POS", MODE_PRIVATE);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CetakStrukActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        String tglHariIni = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Used as the print timestamp, and as the transaction date for new transactions.
        currentDate = new SimpleDateFormat("dd-MM-yyyy, HH:mm:ss", Locale.getDefault()).format(new Date());
        textTanggal = findViewById(R.id.current_tgl);
        textTanggal.setText(tglHariIni);
        textTotalTagihan = findViewById(R.id.text_total_tagihan);
        textUangDiterima = findViewById(R.id.text_tunai_diterima);
        textKembalian = findViewById(R.id.text_kembalian);
        textJenisPembayaran = findViewById(R.id.text_jenis_pembayaran);
        textTotalDiskon = findViewById(R.id.text_total_diskon);
        textTotalPembayaran = findViewById(R.id.text_pembayaran);
        textTotalPPN = findViewById(R.id.text_total_ppn);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 1);
        }
        buttonTransaksiBaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting a new sale resets the selected customer and empties the shared cart
                // before ProductActivity opens.
                GlobalHelper.idPelanggan = 0;
                ProductActivity.daftarProdukBeli.clear();
                Intent intent = new Intent(CetakStrukActivity.this, ProductActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing ProductActivity in the back stack
                // and drops the screens above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        buttonCetakStruk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TastyToast.makeText(getApplicationContext(), "Mohon Tunggu, Sedang Mencetak Struk !", TastyToast.LENGTH_LONG, TastyToast.INFO);
                printStruk();
            }
        });
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // With no "from" extra this is a fresh checkout; "belum_bayar" is an unpaid transaction
        // being settled; "gabung" is a merged payment read from GabungPembayaranAcitivity's static
        // list.
        if (intent.hasExtra("from")) {
            String from = intent.getStringExtra("from");
            if (from.equals("belum_bayar")) {
                transaksiModels = (ArrayList<TransaksiModel>) bundle.getSerializable("transaksi");
                // Date and customer come from the first entry, so an empty list throws
                // IndexOutOfBoundsException here.
                tglTransaksi = transaksiModels.get(0).getTanggal();
                namaPelanggan = transaksiModels.get(0).getNamaPelanggan();
                for (TransaksiModel m : transaksiModels
                ) {
                    // Harga and jumlah are strings parsed as Integer; for example, 15000 x 2 gives
                    // a subtotal of 30,000 before formatting.
                    String subTotal = GlobalHelper.numberFormat().format(Integer.valueOf(m.getMenu().getHarga()) * Integer.valueOf(m.getMenu().getJumlah()));
                    text += "[L]<b>" + m.getMenu().getNama() + " x" + m.getMenu().getJumlah() + "</b>[R]" + subTotal + "\n[L]Ket : " + m.getCatatan() + "\n";
                }
            } else if (from.equals("gabung")) {
                for (RiwayatTransaksiModel m : GabungPembayaranAcitivity.daftarTransaksiGabung
                ) {
                    // These are overwritten on each merged transaction, so the receipt shows the
                    // date and customer of the last one in the list.
                    tglTransaksi = m.getTanggal();
                    namaPelanggan = m.getNamaPelanggan();
                    for (MenuModel menu : m.getMenu()
                    ) {
                        String subTotal = GlobalHelper.numberFormat().format(Integer.valueOf(menu.getHarga()) * Integer.valueOf(menu.getJumlah()));
                        text += "[L]<b>" + menu.getNama() + " x" + menu.getJumlah() + "</b>[R]" + subTotal + "\n[L]Ket :" + m.getCatatan() + "\n";
                    }
                }
            }
        } else {
            transaksiModels = (ArrayList<TransaksiModel>) bundle.getSerializable("transaksi");
            tglTransaksi = currentDate;
            namaPelanggan = GlobalHelper.namaPelanggan;
            for (TransaksiModel m : transaksiModels
            ) {
                // For a new transaction the quantity comes from TransaksiModel as a double. The
                // other paths parse the menu's quantity as an Integer, and a non-numeric value
                // throws NumberFormatException there.
                String subTotal = GlobalHelper.numberFormat().format(Integer.valueOf(m.getMenu().getHarga()) * m.getJumlah());
                text += "[L]<b>" + m.getMenu().getNama() + "</b>[R]" + "\n[L]<b>x" + m.getJumlah() + "</b>[R]" + subTotal + "\n[L]Ket : " + m.getCatatan() + "\n";
            }
        }

        // The first += on the null field yields a leading "null", and a missing note concatenates
        // as "null"; this replace strips both.
        toPrint = text.replace("null", "");


        // If one parse throws, the later amounts keep their previous values (0 or the defaults),
        // and the discount label is left unset.
        try {
            jumlahBayar = GlobalHelper.clearRupiah(intent.getStringExtra("uang_diterima"));
            totalTagihan = GlobalHelper.clearRupiah(intent.getStringExtra("total_tagihan"));
            totalDiskon = GlobalHelper.clearRupiah(intent.getStringExtra("total_diskon"));
            textTotalDiskon.setText(GlobalHelper.numberFormat().format(totalDiskon));
        } catch (Exception e) {
            e.printStackTrace();
        }
        textJenisPembayaran.setText(intent.getStringExtra("jenis_pembayaran"));
        textTotalTagihan.setText(GlobalHelper.numberFormat().format(totalTagihan));
        textUangDiterima.setText(GlobalHelper.numberFormat().format(jumlahBayar));
        if(sp.getBoolean("pajak",false)){
            // Tax is 10% of the discounted bill with integer division, so fractions are dropped;
            // for example, bill 25,000 with discount 1,500 gives 23,500*10/100 = 2,350 and a total
            // of 25,850.
            ppn = ((totalTagihan-totalDiskon)*10/100);
            textTotalPPN.setText(GlobalHelper.numberFormat().format(ppn));
            textTotalPembayaran.setText(GlobalHelper.numberFormat().format((totalTagihan-totalDiskon+ppn)));
        }else{
            textTotalPembayaran.setText(GlobalHelper.numberFormat().format((totalTagihan-totalDiskon)));
        }
        // change is computed once the tax is known
        textKembalian.setText(GlobalHelper.numberFormat().format(jumlahBayar - (totalTagihan-totalDiskon+ppn)));
        // These are read after the views are filled, but printStruk and kirimStruk only run later,
        // so the fields are ready by then.
        namatoko = sp.getString("nama_toko", "");
        alamat = sp.getString("alamat_toko", "");

    }


    /**
     * Runs on the UI thread when the print button is pressed; it opens a connection, prints, and
     * disconnects in one pass.
     */
    public void printStruk() {
        try {
            // Without this, string concatenation would print the word "null" as the customer name.
            if(namaPelanggan == null){
                namaPelanggan = "";
            }

            // The arguments are the connection to the first paired Bluetooth printer, 203 dpi, a
            // 48 mm print width and 32 characters per line.
            EscPosPrinter printer = new EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 48f, 32);
            // [L], [C] and [R] set alignment in the library's formatted-text syntax. The PPN line
            // is printed even when tax is off, showing 0, and the total uses the same formula as
            // the screen. The second argument sets how much paper is fed after printing, and the
            // cash drawer is opened.
            printer
                    .printFormattedTextAndOpenCashBox(
                            "[C]<font size='big'>" + namatoko + "</font>\n" +
                                    "[C]<u><font size='small'>" + alamat + "</font></u>\n" +
                                    "[C]" + "\n" +
                                    "[L]<font size='small'>Tgl Transaksi:" + tglTransaksi + "</font>\n" +
                                    "[L]<font size='small'>Tgl Cetak    :" + currentDate + "</font>\n"
                                    + "[L]<font size='small'>Struk atas nama :" + namaPelanggan + "</font>\n"
                                    + "[C]================================\n"
                                    + "[L]\n"
                                    + toPrint +
                                    "[C]--------------------------------\n" +
                                    "[R]Harga             :[R]" + GlobalHelper.numberFormat().format(totalTagihan) + "\n" +
                                    "[R]Total Diskon      :[R]" + GlobalHelper.numberFormat().format(totalDiskon) + "\n" +
                                    "[R]PPN 10%           :[R]" + GlobalHelper.numberFormat().format(ppn) + "\n" +
                                    "[R]Total Pembayaran  :[R]" + GlobalHelper.numberFormat().format((totalTagihan-totalDiskon+ppn)) + "\n" +
                                    "[R]Uang Diterima     :[R]" + GlobalHelper.numberFormat().format(jumlahBayar) + "\n" +
                                    "[L]\n"
                                    + "[C]================================\n"
                                    + "[L]\n"
                                    + "[C]================================\n" +
                                    "[C]Powered By ChoicePOS \n"



                            , 10);
            // Only reached after a successful print; when an exception is thrown, this line is
            // skipped.
            printer.disconnectPrinter();
        } catch (EscPosConnectionException e) {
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

    /**
     * Builds a shorter receipt that lists change instead of discount and tax lines, and posts it
     * as the "pesan" form field.
     */
    public void kirimStruk() {
        final String toSend = "[C]<u><font size='big'>" + namatoko + "</font></u>\n" +
                "[C]<u><font size='small'>" + alamat + "</font></u>\n" +
                "[L]\n"
                + "[C]================================\n"
                + "[L]\n"
                + toPrint +
                "[C]--------------------------------\n" +
                "[R]Total Tagihan :[R]" + GlobalHelper.numberFormat().format(totalTagihan) + "\n" +
                "[R]Uang Diterima :[R]" + GlobalHelper.numberFormat().format(jumlahBayar) + "\n" +
                "[R]Kembalian :[R]" + GlobalHelper.numberFormat().format(jumlahBayar - (totalTagihan-totalDiskon+ppn)) + "\n" +
                "[L]\n"
                + "[C]================================\n"
                + "[L]\n"
                + "[C]================================\n" +
                "[C]Powered By ChoicePOS \n";
        // The server's reply and any error are only logged; nothing on screen changes.
        StringRequest strReq = new StringRequest(Request.Method.POST, MainURL.main_url + "data.pelanggan", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("Kirim Struk", response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR", "error => " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The app token travels as a request header, while the receipt goes in the form
                // body.
                params.put("token", GlobalHelper.appToken);
                return params;
            }

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nohp", "6280000000000");
                params.put("pesan", toSend);

                return params;
            }
        };

        // Adding request to request queue
        RequestQueue queue = Volley.newRequestQueue(CetakStrukActivity.this);
        queue.addRequestFinishedListener(done -> queue.stop());
        queue.add(strReq);
    }
}
