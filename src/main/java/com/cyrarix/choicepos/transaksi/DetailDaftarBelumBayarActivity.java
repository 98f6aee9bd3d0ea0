/*
 * Shows one unpaid transaction handed over by the caller and lets the cashier finish its payment,
 * print a receipt, post a receipt message to the server, or cancel it. onCreate reads a
 * RiwayatTransaksiModel and a TransaksiModel list from the "bundle" extra, sums the menu lines
 * into the total and diskon fields, and fills the labels. fillTextTotalPembayaran runs last
 * because it reads those labels back as text. The click handlers share the transaksi field. The
 * payment button forwards the stored totals, while printing and sending rebuild their own integer
 * totals from the menu lines. Cancelling posts the transaction id and, on a JSON reply, returns to
 * ProductActivity.
 */
package com.cyrarix.choicepos.transaksi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.cyrarix.choicepos.ProductActivity;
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

/**
 * Registers itself as the adapter callback, so row taps in the menu list arrive at
 * onRowDetailRiwayatMenuAdapterClicked, which does nothing with them.
 */
public class DetailDaftarBelumBayarActivity extends AppCompatActivity implements DetailRiwayatMenuAdapter.DetailRiwayatMenuAdapterCallback {
    TextView textTotalTransaksi;
    TextView textNamaPelanggan;
    TextView textNamaPegawai;
    TextView textTanggalTransaksi;
    TextView textTipePembayaran;
    TextView textTotalDiskon;
    TextView textTotalPajak;
    TextView textTotalPembayaran;
    /**
     * Starts empty and is later pointed at transaksi.getMenu(), so the adapter and the model hold
     * the same list object.
     */
    ArrayList<MenuModel> list = new ArrayList<>();
    RiwayatTransaksiModel transaksi;
    ArrayList<TransaksiModel> transaksiModels;
    LinearLayout buttonCetakStruk;
    LinearLayout buttonKirimStruk;
    LinearLayout buttonBatalkanTransaksi;
    LinearLayout backButton;
    /**
     * total and diskon only ever grow by addition in onCreate, while pajak is assigned once from
     * the intent, all as doubles.
     */
    double total = 0;
    double pajak = 0;
    double diskon = 0;
    LinearLayout buttonSelesaikanPembayaran;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_daftar_belum_bayar);
        textTotalTransaksi = findViewById(R.id.text_total_transaksi);
        textNamaPelanggan = findViewById(R.id.text_nama_pelanggan);
        textTanggalTransaksi = findViewById(R.id.text_tanggal_transaksi);
        textTotalDiskon = findViewById(R.id.text_total_diskon);
        textTotalPajak = findViewById(R.id.text_pajak);
        textTotalPembayaran = findViewById(R.id.text_total_pembayaran);
        buttonCetakStruk = findViewById(R.id.button_cetak_struk);
        buttonKirimStruk = findViewById(R.id.button_kirim_struk);
        buttonBatalkanTransaksi = findViewById(R.id.button_batalkan_transaksi);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        // The caller must put a "bundle" extra holding "riwayattransaksi" and "transaksi", since
        // the next lines read both from it with no null check.
        Bundle bundle = intent.getBundleExtra("bundle");
        transaksi = (RiwayatTransaksiModel) bundle.getSerializable("riwayattransaksi");
        // This list is not used on this screen; it is only passed on to the payment screen.
        transaksiModels = (ArrayList<TransaksiModel>) bundle.getSerializable("transaksi");
        // Totals are built from string prices and quantities. For example, harga "15000" with
        // jumlah "2" adds 30000 to total, and a line's whole diskon of 2000 adds 2000 to diskon. Both
        // fields start at 0, so this sum runs once per onCreate.
        for (MenuModel dt : transaksi.getMenu()) {
            total = total + (Double.valueOf(dt.getHarga()) * Double.valueOf(dt.getJumlah()));
            diskon += dt.getDiskon();
        }
        // Tax is not derived from the total here; it comes as an int extra, defaulting to 0, and
        // is widened to double.
        pajak = intent.getIntExtra("pajak", 0);
        textTotalPajak.setText(GlobalHelper.numberFormat().format(pajak));
        textTotalDiskon.setText(GlobalHelper.numberFormat().format(diskon));
        textTotalTransaksi.setText(GlobalHelper.numberFormat().format(total));
        textTanggalTransaksi.setText(transaksi.getTanggal());
        // With no customer name, the label keeps its layout text, and the receipt later prints
        // whatever that label shows.
        if (transaksi.getNamaPelanggan() != null) {
            textNamaPelanggan.setText(transaksi.getNamaPelanggan());
        }
        list = transaksi.getMenu();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView rcView = findViewById(R.id.recyclerview);
        // The adapter receives the menu list, the RecyclerView, a context and this activity as its
        // row-click callback.
        DetailRiwayatMenuAdapter adapter = new DetailRiwayatMenuAdapter(list, rcView, this, this);
        rcView.setLayoutManager(linearLayoutManager);
        rcView.setAdapter(adapter);

        buttonSelesaikanPembayaran = findViewById(R.id.button_selesai_pembayaran);

        buttonSelesaikanPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailDaftarBelumBayarActivity.this, SelesaikanPembayaranActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("transaksi", transaksiModels);
                intent.putExtra("bundle", bundle);
                // The gross total, discount and tax travel as separate double extras, e.g. 30000,
                // 2000 and 3000, leaving the net amount to the next screen.
                intent.putExtra("totaltagihan", total);
                intent.putExtra("id_transaksi", transaksi.getId());
                intent.putExtra("diskon", diskon);
                intent.putExtra("pajak", pajak);
                startActivity(intent);
            }
        });


        buttonCetakStruk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("CHOICE_POS", MODE_PRIVATE);
                String nama_toko = prefs.getString("nama_toko", "");
                String alamat_toko = prefs.getString("alamat_toko", "");
                // Discount and tax for the receipt are parsed back from the on-screen labels with
                // GlobalHelper.clearRupiah, so the printed figures follow what is displayed rather
                // than the fields.
                int total_diskon = GlobalHelper.clearRupiah(textTotalDiskon.getText().toString());
                int total_pajak = GlobalHelper.clearRupiah(textTotalPajak.getText().toString());
                String dateNow = new SimpleDateFormat("dd-MM-yyyy, HH:mm:ss", Locale.getDefault()).format(new Date());
                TastyToast.makeText(getApplicationContext(), "Mohon Tunggu, Sedang Mencetak Struk !", TastyToast.LENGTH_LONG, TastyToast.INFO);
                String daftarmenu = "";
                // This local int hides the total field and is rebuilt with Integer.valueOf, so
                // harga and jumlah must be whole-number strings here, although onCreate parsed
                // them as doubles.
                int total = 0;
                for (MenuModel m : transaksi.getMenu()) {
                    total = total + (Integer.valueOf(m.getHarga()) * Integer.valueOf(m.getJumlah()));
                    String hargaNumber = GlobalHelper.numberFormat().format(Integer.valueOf(m.getHarga()) * Integer.valueOf(m.getJumlah()));
                    // Each item becomes a left-aligned bold "name xqty" with its line total
                    // aligned right, plus an empty "Ket" line; harga 15000 and jumlah 2 print the
                    // formatted 30000.
                    daftarmenu += "[L]<b>" + m.getNama() + " x" + m.getJumlah() + "</b>[R]" + hargaNumber + "\n"
                            + "[L]Ket : \n";
                }
                // String concatenation turns a null name into the text "null"; every such
                // occurrence is stripped from the whole menu block.
                daftarmenu = daftarmenu.replace("null", "");
                try {
                    // Connects to the first paired Bluetooth printer and configures the library
                    // for 203 dpi, a 48 mm print width and 32 characters per line, which the
                    // 32-character rules below match.
                    EscPosPrinter printer = new EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 48f, 32);

                    // The last line is net pay computed as total - discount + tax; 30000 - 2000 +
                    // 3000 prints 31000. The cash box is opened by the same call.
                    printer.printFormattedTextAndOpenCashBox(
                            "[C]<font size='big'>" + nama_toko + "</font>\n" +
                                    "[C]<u><font size='small'>" + alamat_toko + "</font></u>\n" +
                                    "[C]\n" +
                                    "[L]<font size='small'>Tgl Transaksi   :" + textTanggalTransaksi.getText().toString() + "</font>\n" +
                                    "[L]<font size='small'>Tgl Cetak       :" + dateNow + "</font>\n" +
                                    "[L]<font size='small'>Struk atas nama :" + textNamaPelanggan.getText().toString() + "</font>\n" +
                                    "[C]================================\n" +
                                    "[L]\n" +
                                    daftarmenu +
                                    "[C]--------------------------------\n" +
                                    "[R]TOTAL Tagihan       :[R]" + GlobalHelper.numberFormat().format(total) + "\n" +
                                    "[R]Diskon              :[R]" + GlobalHelper.numberFormat().format(total_diskon) + "\n" +
                                    "[R]PPN 10%             :[R]" + GlobalHelper.numberFormat().format(total_pajak) + "\n" +
                                    "[R]Total Pembayaran    :[R]" + GlobalHelper.numberFormat().format((total - total_diskon + total_pajak)) + "\n" +
                                    "[L]\n" +
                                    "[C]================================\n" +
                                    "[L]\n" +
                                    "[C]================================\n" +
                                    "[C]Powered By ChoicePOS \n"
                            , 80);
                    // The disconnect is reached only when printing succeeds, because every
                    // exception jumps past it.
                    printer.disconnectPrinter();
                } catch (EscPosConnectionException e) {
                    // A printer that cannot be reached is reported after the earlier toast.
                    e.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), "Gagal Mencetak Struk !", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                } catch (EscPosParserException e) {
                    // Parser, encoding and barcode failures are only logged, so the user sees just
                    // the earlier "please wait" toast.
                    e.printStackTrace();
                } catch (EscPosEncodingException e) {
                    e.printStackTrace();
                } catch (EscPosBarcodeException e) {
                    e.printStackTrace();
                }
            }
        });

        buttonKirimStruk.setOnClickListener(new View.OnClickListener() {
            // A field of the listener, not a local, because the anonymous request reads it in
            // getParams when Volley builds the body after onClick has returned.
            String toSend = "";

            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("CHOICE_POS", MODE_PRIVATE);
                String nama_toko = prefs.getString("nama_toko", "");
                String alamat_toko = prefs.getString("alamat_toko", "");
                TastyToast.makeText(getApplicationContext(), "Mohon Tunggu, Sedang Mencetak Struk !", TastyToast.LENGTH_LONG, TastyToast.INFO);
                String daftarmenu = "";
                int total = 0;
                for (MenuModel m : transaksi.getMenu()) {
                    total = total + (Integer.valueOf(m.getHarga()) * Integer.valueOf(m.getJumlah()));
                    String hargaNumber = GlobalHelper.numberFormat().format(Integer.valueOf(m.getHarga()) * Integer.valueOf(m.getJumlah()));
                    daftarmenu += "[L]<b>" + m.getNama() + " x" + m.getJumlah() + "</b>[R]" + hargaNumber + "\n"
                            + "[L]Ket : \n";
                }
                // The sent message lists the items and a gross total only, without the discount
                // and tax lines the printed receipt has.
                toSend = "[C]<u><font size='big'>" + nama_toko + "</font></u>\n" +
                        "[C]<u><font size='small'>" + alamat_toko + "</font></u>\n" +
                        "[L]\n" +
                        "[C]================================\n" +
                        "[L]\n" +
                        daftarmenu.replace("null", "") +
                        "[C]--------------------------------\n" +
                        "[R]TOTAL Bayar :[R]" + GlobalHelper.numberFormat().format(total) + "\n" +
                        "[L]\n" +
                        "[C]================================\n" +
                        "[L]\n" +
                        "[C]================================\n" +
                        "[C]Powered By ChoicePOS \n";
                // Posts the receipt text to the "data.pelanggan" endpoint with the app token
                // header; the reply is only logged and the user gets no result toast.
                StringRequest request = new StringRequest(Request.Method.POST, MainURL.main_url + "data.pelanggan",
                        new Response.Listener<String>() {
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
                        params.put("token", GlobalHelper.appToken);
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("nohp", "6280000000000");
                        // toSend holds the text from the latest click, since the field is
                        // reassigned before each request is queued.
                        params.put("pesan", toSend);
                        return params;
                    }
                };
                // Each click builds its own queue, which stops itself once its single request has
                // finished.
                RequestQueue queue = Volley.newRequestQueue(DetailDaftarBelumBayarActivity.this);
                queue.addRequestFinishedListener(done -> queue.stop());
                queue.add(request);
            }
        });

        buttonBatalkanTransaksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancellation runs only from the confirm button of this warning dialog;
                // dismissing the dialog sends nothing.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DetailDaftarBelumBayarActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Apakah Anda Yakin ?")
                        .setContentText("Data tidak dapat dikembalikan!")
                        .setConfirmText("Batalkan !")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The dialog is closed before the network call, so there is no
                                // visible progress while the request is pending.
                                sDialog.dismissWithAnimation();
                                batalkanTransaksi();
                            }
                        });
                sweetAlertDialog.show();
            }
        });

        fillTextTotalPembayaran();
    }

    /**
     * Combines the transaction total and tax parsed from their labels with the diskon field. A
     * total label of 30000, diskon 2000 and a tax label of 3000 give (30000 - 2000) + 3000 =
     * 31000. It must run after onCreate has set both labels.
     */
    public void fillTextTotalPembayaran() {
        int totaltransaksi = GlobalHelper.clearRupiah(textTotalTransaksi.getText().toString());
        int totalpajak = GlobalHelper.clearRupiah(textTotalPajak.getText().toString());
        double totalpembayaran = (totaltransaksi - diskon) + totalpajak;
        textTotalPembayaran.setText(GlobalHelper.numberFormat().format(totalpembayaran));
    }

    public void batalkanTransaksi() {
        // The queue stops itself after this one request finishes, so every cancel tap creates a
        // fresh queue.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(done -> queue.stop());

        // Sends only the transaction id to the "pem.transaksi" endpoint, authenticated by the
        // token header.
        StringRequest postRequest = new StringRequest(Request.Method.POST, MainURL.main_url + "pem.transaksi",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be JSON with a "message" key. Otherwise the
                            // JSONException is caught and the user stays on this screen with no
                            // toast.
                            JSONObject jsonObject = new JSONObject(response);
                            TastyToast.makeText(getApplicationContext(), jsonObject.getString("message"), TastyToast.LENGTH_LONG, TastyToast.INFO);
                            // After a parsed reply, the app navigates to ProductActivity and
                            // finishes this screen, whatever the message says.
                            Intent intent = new Intent(DetailDaftarBelumBayarActivity.this, ProductActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors are only logged, and the screen stays open with
                        // no feedback.
                        Log.d("Error.Response", String.valueOf(error.getMessage()));
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", GlobalHelper.appToken);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(transaksi.getId()));
                return params;
            }
        };
        queue.add(postRequest);
    }

    /**
     * Row taps from DetailRiwayatMenuAdapter are accepted and ignored.
     */
    @Override
    public void onRowDetailRiwayatMenuAdapterClicked(int position) {

    }
}
