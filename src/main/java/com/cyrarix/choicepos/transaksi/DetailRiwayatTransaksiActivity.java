/*
 * Shows one past sale passed in through the launching Intent, lets the user cancel it on the
 * server, and prints a receipt on the first paired Bluetooth ESC/POS printer. onCreate sums the
 * item lines into the total and diskon fields. setDiskon, setPPN and setTotalPembayaran then turn
 * those fields into the on-screen figures, in that order, because the tax depends on total and
 * discount and the grand total depends on the tax. The print handler rebuilds the item text in the
 * shared text field on each tap and reads the same diskon, pajak and total fields, so the receipt
 * repeats the on-screen sums.
 */
package com.cyrarix.choicepos.transaksi;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.adapter.DetailRiwayatMenuAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.cyrarix.choicepos.helper.GlobalHelper.numberFormat;

/**
 * Implements the adapter callback so the activity can pass itself to DetailRiwayatMenuAdapter as
 * the row listener.
 */
public class DetailRiwayatTransaksiActivity extends AppCompatActivity implements DetailRiwayatMenuAdapter.DetailRiwayatMenuAdapterCallback {

    TextView textTotalTransaksi;
    TextView textTipePembayaran;
    TextView textNamaPegawai;
    TextView textTotalPembayaran;
    TextView textDiskon;
    TextView textPajak;
    TextView textTanggalTransaksi;
    /**
     * Store name and address, read from the CHOICE_POS preferences and printed as the receipt
     * heading.
     */
    String namatoko;
    String alamat;
    TextView textNamaPelanggan;
    LinearLayout buttonBatalkan;
    LinearLayout buttonCetakStruk;
    SharedPreferences sp;
    ArrayList<MenuModel> list = new ArrayList<MenuModel>();
    ArrayList<TransaksiModel> transaksiModels = new ArrayList<>();
    RiwayatTransaksiModel transaksi;

    /**
     * Sums filled once in onCreate; pajak stays 0 unless the tax preference is on.
     */
    double pajak = 0;
    double diskon = 0;
    double total = 0;
    /**
     * Receipt item lines built on each print tap and emptied once the print thread has been
     * started.
     */
    String text = "";
    /**
     * Item text read by the print thread when it builds the receipt.
     */
    String toPrint;

    LinearLayout backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_riwayat_transaksi);
        // The same preference file holds the store details and the pajak flag used by setPPN.
        sp = getSharedPreferences("CHOICE_POS", MODE_PRIVATE);
        // Asks for the Bluetooth admin permission with request code 101; the screen keeps building
        // without waiting for the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 101);
        }
        textTotalTransaksi = findViewById(R.id.text_total_transaksi);
        textTipePembayaran = findViewById(R.id.text_tipe_pembayaran);
        textNamaPegawai = findViewById(R.id.text_nama_pegawai);
        textNamaPelanggan = findViewById(R.id.text_nama_pelanggan);
        textTanggalTransaksi = findViewById(R.id.text_tanggal_transaksi);
        textDiskon = findViewById(R.id.text_total_diskon);
        textPajak = findViewById(R.id.text_pajak);
        textTotalPembayaran = findViewById(R.id.text_total_pembayaran);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent i = getIntent();
        // Precondition: the Intent must carry a Bundle under "bundle" holding a
        // RiwayatTransaksiModel under "riwayattransaksi".
        Bundle bundle = i.getBundleExtra("bundle");

        transaksi = (RiwayatTransaksiModel) bundle.getSerializable("riwayattransaksi");

        textNamaPegawai.setText(transaksi.getNamaPegawai());
        textNamaPelanggan.setText(transaksi.getNamaPelanggan());
        // Sums every item's discount and its price times quantity; an empty menu leaves both sums
        // at 0.
        for(MenuModel model : transaksi.getMenu()){
            diskon = diskon + model.getDiskon();
            // Price and quantity go through Double.valueOf, so harga 15000 with jumlah 2 adds
            // 30000 to total.
            total += (Double.valueOf(model.getHarga()) * Double.valueOf(model.getJumlah()));
        }

        textTotalTransaksi.setText(numberFormat().format(total));

        textTipePembayaran.setText(transaksi.getMetodePembayaran());
        textTanggalTransaksi.setText(transaksi.getTanggal());

        list = transaksi.getMenu();
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        DetailRiwayatMenuAdapter adapter = new DetailRiwayatMenuAdapter(list, recyclerView,
                this, this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        buttonBatalkan = findViewById(R.id.button_batalkan_transaksi);
        buttonCetakStruk = findViewById(R.id.button_cetak_struk);
        buttonBatalkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel request is sent only after the user confirms this warning dialog;
                // closing it any other way sends nothing.
                new SweetAlertDialog(DetailRiwayatTransaksiActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Apakah Anda Yakin ?")
                        .setContentText("Data tidak dapat dikembalikan!")
                        .setConfirmText("Batalkan !")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                batalkanTransaksi();
                            }
                        })
                        .show();
            }
        });

        namatoko = sp.getString("nama_toko", "");
        alamat = sp.getString("alamat_toko", "");

        // Order matters: setPPN reads total and diskon, and setTotalPembayaran reads the pajak
        // value that setPPN may set.
        setDiskon();
        setPPN();
        setTotalPembayaran();

        buttonCetakStruk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TastyToast.makeText shows the toast itself
                TastyToast.makeText(getApplicationContext(),
                        "Mohon Tunggu, Sedang Mencetak Struk !", TastyToast.LENGTH_LONG, TastyToast.INFO);
                // This local total hides the field. Only the "Harga" line uses it, as harga, and the
                // "Total Pembayaran" line reads the field through DetailRiwayatTransaksiActivity.this.
                double total = 0;
                // Adds one entry per item in the printer library's markup: the name and quantity
                // in bold on the left, the line price on the right, and an empty "Ket :" line
                // below.
                for (MenuModel model : transaksi.getMenu()){
                    total = total + (Double.valueOf(model.getHarga()) * Double.valueOf(model.getJumlah()));
                    double price = Double.valueOf(model.getHarga()) * Double.valueOf(model.getJumlah());
                    String tot = numberFormat().format(price);
                    text = text + "[L]<b>" + model.getNama() + " x" + model.getJumlah() + "</b>[R]" + tot + "\n[L]Ket : \n";
                }


                // Time of printing, shown on the receipt next to the stored transaction date.
                String date = new SimpleDateFormat("dd-MM-yyyy, HH:mm:ss", Locale.getDefault()).format(new Date());
                toPrint = text;
                // Copied into a final local so the print lambda can read it.
                final double harga = total;
                // Connecting to the Bluetooth printer and printing block, so they run off the main
                // thread.
                new Thread(() -> {
                    try {
                        // Connects to the first paired Bluetooth printer, set up as 203 dpi, 48 mm
                        // paper width and 32 characters per line.
                        EscPosPrinter printer = new EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 48f, 32);
                        // [C], [L] and [R] set each part's alignment, and the cash drawer is
                        // opened as part of the print. The PPN line shows pajak, which is 0 when
                        // the tax preference is off. Harga and the field total come from the same
                        // item sums, so both hold the same amount.
                        printer.printFormattedTextAndOpenCashBox("[C]<font size='big'>" + namatoko + "</font>\n[C]<u><font size='small'>"+alamat+"</font></u>\n" +
                                "[C]\n" +
                                "[L]<font size='small'>Tgl Transaksi   :"+textTanggalTransaksi.getText().toString()+"</font>\n" +
                                "[L]<font size='small'>Tgl Cetak       :"+date+"</font>\n" +
                                "[L]<font size='small'>Struk atas nama :"+ textNamaPelanggan.getText().toString() +"</font>\n" +
                                "[C]================================\n" +
                                "[L]\n" +
                                ""+ toPrint +"[C]--------------------------------\n" +
                                "[R]Harga             :" +
                                "[R]" + numberFormat().format(harga) +"\n" +
                                "[R]Total Diskon      :" +
                                "[R]" + numberFormat().format(diskon) + "\n" +
                                "[R]PPN 10%           :" +
                                "[R]" + numberFormat().format(pajak) + "\n" +
                                "[R]Total Pembayaran  :" +
                                "[R]" + numberFormat().format((DetailRiwayatTransaksiActivity.this.total - diskon) + pajak) + "\n" +
                                "[L]\n" +
                                "[C]================================\n" +
                                "[L]\n" +
                                "[C]================================\n" +
                                "[C]Powered By ChoicePOS \n", 100);
                        // Reached only when printing did not throw; any of the caught exceptions
                        // skips the disconnect.
                        printer.disconnectPrinter();
                    } catch (EscPosConnectionException e) {
                        // A printer that cannot be reached is reported after the "printing" toast.
                        e.printStackTrace();
                        runOnUiThread(() -> TastyToast.makeText(getApplicationContext(),
                                "Gagal Mencetak Struk !", TastyToast.LENGTH_LONG, TastyToast.ERROR));
                    } catch (EscPosParserException e) {
                        // Markup, encoding and barcode failures are only logged, with no message
                        // to the user.
                        e.printStackTrace();
                    } catch (EscPosEncodingException e) {
                        e.printStackTrace();
                    } catch (EscPosBarcodeException e) {
                        e.printStackTrace();
                    }
                }).start();

                // This resets text after every tap, whether the print worked or not.
                text = "";
            }
        });
    }

    public void setDiskon(){
        textDiskon.setText(numberFormat().format(diskon));
    }

    /**
     * Tax is applied only when the "pajak" preference is true; otherwise pajak stays 0 and
     * textPajak keeps its layout text.
     */
    public void setPPN(){
        if(sp.getBoolean("pajak", false)){
            // 10% of the amount after discount: total 30000 and diskon 5000 give (25000 × 10) /
            // 100 = 2500.
            pajak = ((total - diskon) * 10)/ 100;
            textPajak.setText(numberFormat().format(pajak));
        }
    }

    /**
     * Grand total is total minus discount plus tax, so 30000 − 5000 + 2500 = 27500; setPPN must
     * run first.
     */
    public void setTotalPembayaran(){
        textTotalPembayaran.setText(numberFormat().format((total - diskon) + pajak));
    }

    @Override
    public void onRowDetailRiwayatMenuAdapterClicked(int i) {

    }

    /**
     * Sends the transaction id to the server. The user sees only the server's "message" field.
     * Responses that are not JSON are only logged, a network error shows a retry message, and the
     * screen stays open either way.
     */
    public void batalkanTransaksi(){
        // Each call makes its own queue, and the listener below stops it once its single request
        // finishes, whether it succeeded or failed.
        RequestQueue requestQueue = Volley.newRequestQueue(DetailRiwayatTransaksiActivity.this);
        requestQueue.addRequestFinishedListener(done -> requestQueue.stop());
        // POSTs to the path appended to MainURL.main_url; the token header and the id form field
        // come from the overrides below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainURL.main_url+"pem.transaksi",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A JSON reply without a "message" key also throws JSONException and
                            // is only logged.
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException err){
                            err.printStackTrace();
                        }

                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a missing error message into the text "null" for
                        // the log.
                        Log.d("Error.Response", String.valueOf(error.getMessage()));
                        TastyToast.makeText(getApplicationContext(), "Terjadi Kesalahan, Silahkan Coba Lagi", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The token is read from GlobalHelper.appToken when Volley asks for the headers.
                headers.put("token", GlobalHelper.appToken);
                return headers;
            }
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // The only form field is the transaction's id, sent as text.
                params.put("id", String.valueOf(transaksi.getId()));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
