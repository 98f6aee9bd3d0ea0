/*
 * Takes payment for a rental transaction. onCreate reads the transaction id and the amount due
 * from the intent and shows the amount, adding 10% tax when the "pajak" flag in the CHOICE_POS
 * preferences is set. It also builds three quick cash buttons from a fixed, ascending list of
 * denominations. Payment methods are fetched asynchronously into the method spinner, and postData
 * refuses to send until that spinner has a selection. The finish button checks the cash received
 * against the displayed total; if the cash covers it, the transaction is posted as status 1 and
 * the receipt screen opens in a fresh task.
 */
package com.cyrarix.choicepos.penyewaan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyrarix.choicepos.ProductActivity;
import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.adapter.PegawaiAdapter;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;
import com.cyrarix.choicepos.model.DiskonModel;
import com.cyrarix.choicepos.model.MetodePembayaranModel;
import com.cyrarix.choicepos.model.NomorMeja;
import com.cyrarix.choicepos.model.PegawaiModel;
import com.cyrarix.choicepos.model.TransaksiModel;
import com.sdsmdg.tastytoast.TastyToast;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PenyewaanPembayaranActivity extends AppCompatActivity {

    /**
     * Taken from the "id" extra, or 0 if missing, and sent as the "id" form field when payment is
     * finished.
     */
    int id;
    int idDetailTransaksi;
    LinearLayout backButton;
    LinearLayout buttonSimpan;
    LinearLayout buttonSelesaiPembayaran;
    LinearLayout buttonJumlah1;
    LinearLayout buttonJumlah2;
    LinearLayout buttonJumlah3;
    LinearLayout buttonJumlah4;
    LinearLayout buttonTerapkan;
    ImageView buttonDiskoPercent;
    ImageView buttonDiskonRupiah;
    LinearLayout buttonBatalTerapkan;
    EditText editUangDiterima;
    EditText editCatatan;

    TextView textTotalTagihan;
    TextView textTotalDiskon;
    TextView textButton1;
    TextView textButton2;
    TextView textButton3;
    Spinner jenisPembayaran;
    Spinner nomorMeja;

    /**
     * Cash denominations in ascending order; setNumberOnButton depends on that order to find the
     * first one covering the bill.
     */
    ArrayList<Integer> daftarUang = new ArrayList<Integer>();
    Locale localeID;
    int uangDiterima = 0;
    /**
     * Pre-tax amount from the intent; the tax-inclusive figure exists only as text in
     * textTotalPembayaran, which the quick buttons and the finish handler parse back.
     */
    int totalTagihan = 0;
    int totalPembayaran = 0;

    ArrayList<TransaksiModel> transaksiModels;

    SearchableSpinner spinnerPelanggan;
    ArrayList<String> pelangganForSpinner = new ArrayList<String>();
    ArrayList<PegawaiModel> pelanggan = new ArrayList<PegawaiModel>();
    Spinner spinnerMetodePembayaran;
    ArrayList<String> metodePembayaranForSpinner = new ArrayList<String>();
    /**
     * Filled in the same order as metodePembayaranForSpinner, so a spinner position indexes
     * straight into this list when the payment method id is sent.
     */
    ArrayList<MetodePembayaranModel> metodePembayaranList = new ArrayList<MetodePembayaranModel>();
    String idKategoriPemesanan = "";
    ArrayList<String> nomorMejaForSpinner = new ArrayList<String>();
    ArrayList<NomorMeja> nomorMejaList = new ArrayList<NomorMeja>();
    int modeDiskon = 0;
    int jumlahDiskon = 0;
    Spinner spinnerDiskon;
    ArrayList<String> diskonForSpinner = new ArrayList<String>();
    ArrayList<DiskonModel> diskon = new ArrayList<DiskonModel>();
    PegawaiAdapter adapter;
    /**
     * Last tax computed by setPPN, an integer truncated toward zero.
     */
    int pajak = 0;
    int diskonsekarang = 0;
    LinearLayout containerPajak;
    TextView textPajak;
    TextView textTotalPembayaran;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penyewaan_pembayaran);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Must be opened before setTotalPembayaran and pengaturanToko run, because both read the
        // "pajak" flag from it.
        sp = getSharedPreferences("CHOICE_POS", Context.MODE_PRIVATE);

        Intent intent = getIntent();
        idDetailTransaksi = intent.getIntExtra("idDetailTransaksi", 0);
        id = intent.getIntExtra("id", 0);
        idKategoriPemesanan = intent.getStringExtra("metode");
        textTotalTagihan = findViewById(R.id.text_total_tagihan);
        textTotalDiskon = findViewById(R.id.text_total_diskon);
        // Same view id as spinnerMetodePembayaran below, so both fields refer to one spinner and
        // always report the same selection.
        jenisPembayaran = findViewById(R.id.spinner_metode_pembayaran);
        editUangDiterima = findViewById(R.id.edit_uang_diterima);
        editCatatan = findViewById(R.id.edit_catatan);
        spinnerMetodePembayaran = findViewById(R.id.spinner_metode_pembayaran);
        containerPajak = findViewById(R.id.container_pajak);
        textPajak = findViewById(R.id.text_pajak);
        textTotalPembayaran = findViewById(R.id.text_total_pembayaran);
        localeID = new Locale("in", "ID");
        editUangDiterima.addTextChangedListener(new TextWatcher() {
            // Remembers the last text this watcher wrote, so the change event caused by its own
            // formatting is recognised and ignored.
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    // The listener is detached before setText and reattached afterwards; otherwise
                    // setText would call onTextChanged again from inside itself.
                    editUangDiterima.removeTextChangedListener(this);
                    // Strips the characters R, p, comma and dot, so both typed digits and already
                    // formatted amounts such as a quick button's text reduce to plain digits.
                    String cleanString = s.toString().replaceAll("[Rp,.]", "");
                    // Deleting everything leaves the field empty instead of showing a formatted
                    // zero.
                    if (cleanString.equals("")) {
                        current = "";
                        editUangDiterima.setText("");
                        editUangDiterima.addTextChangedListener(this);
                    } else {
                        double parsed = Double.parseDouble(cleanString);
                        String formatted = GlobalHelper.numberFormat().format(parsed);
                        current = formatted;
                        editUangDiterima.setText(formatted);
                        // Moves the cursor to the end, because replacing the text would otherwise
                        // reset its position while the user is typing.
                        editUangDiterima.setSelection(formatted.length());
                        editUangDiterima.addTextChangedListener(this);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        buttonJumlah1 = findViewById(R.id.button_jumlah_1);
        buttonJumlah2 = findViewById(R.id.button_jumlah_2);
        buttonJumlah3 = findViewById(R.id.button_jumlah_3);
        buttonJumlah4 = findViewById(R.id.button_jumlah_4);
        textButton1 = findViewById(R.id.text_button_jumlah_1);
        textButton2 = findViewById(R.id.text_button_jumlah_2);
        textButton3 = findViewById(R.id.text_button_jumlah_3);
        // Each quick button copies its label into the cash field, where the watcher reformats it;
        // the finish handler reads the amount again from the field rather than from uangDiterima.
        buttonJumlah1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editUangDiterima.setText(textButton1.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textButton1.getText().toString());
            }
        });
        buttonJumlah2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editUangDiterima.setText(textButton2.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textButton2.getText().toString());
            }
        });
        buttonJumlah3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editUangDiterima.setText(textButton3.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textButton3.getText().toString());
            }
        });
        buttonJumlah4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills in the exact amount due, tax included when enabled, because it copies
                // textTotalPembayaran.
                editUangDiterima.setText(textTotalPembayaran.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textTotalPembayaran.getText().toString());
            }
        });
        buttonSelesaiPembayaran = findViewById(R.id.button_selesai_pembayaran);
        buttonSelesaiPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These locals are parsed from the views at tap time and shadow the fields of the
                // same names; empty text counts as 0.
                int totalTagihan = textTotalPembayaran.getText().toString().equals("") ? 0 : GlobalHelper.clearRupiah(textTotalPembayaran.getText().toString());
                int uangDiterima = editUangDiterima.getText().toString().equals("") ? 0 : GlobalHelper.clearRupiah(editUangDiterima.getText().toString());
                // The shortfall check runs first. For example, with 110000 due and 100000 received
                // it warns about the shortfall. The zero check can only trigger when the amount
                // due is also 0, and payment is posted only when the cash is nonzero and at least
                // the amount due.
                if (uangDiterima < totalTagihan) {
                    TastyToast.makeText(getApplicationContext(), "Total tagihan lebih besar dibanding uang diterima !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                } else if (uangDiterima == 0) {
                    TastyToast.makeText(getApplicationContext(), "Anda belum mengisi uang diterima !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                } else {
                    // This is the only caller of postData, and it always passes status "1", so the
                    // success handler always takes the receipt branch.
                    postData(String.valueOf(id), "1");
                }
            }
        });
        // The amount due must be shown before setDaftarUang runs, because setNumberOnButton parses
        // it back from textTotalPembayaran.
        totalTagihan = intent.getIntExtra("totalTranskasi", 0);
        textTotalTagihan.setText(GlobalHelper.numberFormat().format(totalTagihan));
        // Runs asynchronously, so the spinner can still be empty when the lines below finish and
        // even when the user taps finish.
        getDataMetodePembayaran();
        setTotalPembayaran(totalTagihan);
        setDaftarUang();
        // Receives the pre-tax amount, so the tax shown is 10% of the bill itself and not of the
        // taxed total.
        setPPN(totalTagihan);
        pengaturanToko();
    }

    public void setTotalPembayaran(int pembayaran) {
        // adds 10% tax when enabled in the store settings
        if (sp.getBoolean("pajak", false)) {
            // Uses integer arithmetic, so the tax is truncated. For example, 125005 gives 1250050
            // / 100 = 12500 tax, and 137505 is shown.
            pembayaran += pembayaran * 10 / 100;
        }
        textTotalPembayaran.setText(GlobalHelper.numberFormat().format(pembayaran));
    }

    public void setPPN(int value) {
        // Same truncating formula as setTotalPembayaran, so the tax shown here matches the amount
        // added there; 125005 gives 12500.
        pajak = value * 10 / 100;
        textPajak.setText(GlobalHelper.numberFormat().format(pajak));
    }

    public void pengaturanToko() {
        // A missing flag counts as false, so the tax row stays hidden unless the preference has
        // been set to true.
        if (sp.getBoolean("pajak", false)) {
            containerPajak.setVisibility(View.VISIBLE);
        } else {
            containerPajak.setVisibility(View.GONE);
        }
    }

    public void postData(final String id, final String status) {
        // The spinner has no selection until the payment methods arrive.
        if (jenisPembayaran.getSelectedItemPosition() < 0) {
            TastyToast.makeText(getApplicationContext(), "Metode pembayaran belum dimuat !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return;
        }
        System.out.println("Id yang di batalkan " + id);
        RequestQueue queue = Volley.newRequestQueue(PenyewaanPembayaranActivity.this);
        queue.addRequestFinishedListener(done -> queue.stop());
        StringRequest sr = new StringRequest(Request.Method.POST, MainURL.main_url + "edit.transaksi", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clears the globally held customer id once the server accepts the payment.
                GlobalHelper.idPelanggan = 0;
                Intent intent;
                if (status.equals("1")) {
                    intent = new Intent(PenyewaanPembayaranActivity.this, PenyewaanCetakStrukActivity.class);
                } else {
                    GlobalHelper.idPelanggan = 0;
                    ProductActivity.daftarProdukBeli.clear();
                    intent = new Intent(PenyewaanPembayaranActivity.this, ProductActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Together, NEW_TASK and CLEAR_TASK remove this screen and everything under it, so
                // Back from the next screen cannot return to an already paid transaction.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The receipt screen receives the values as displayed text, not as numbers.
                intent.putExtra("metode_pembayaran", jenisPembayaran.getSelectedItem().toString());
                intent.putExtra("uang_diterima", editUangDiterima.getText().toString());
                intent.putExtra("total_tagihan", textTotalTagihan.getText().toString());
                intent.putExtra("total_diskon", textTotalDiskon.getText().toString());
                intent.putExtra("jenis_pembayaran", spinnerMetodePembayaran.getSelectedItem().toString());
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR", "error => " + error.toString());
                TastyToast.makeText(getApplicationContext(), "Terjadi Kesalahan, Silahkan Coba Lagi", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token", GlobalHelper.appToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(id));
                // Always sends status "1", whatever status argument postData was given.
                params.put("status", "1");
                // The guard at the top of postData makes this position non-negative, and the list
                // and spinner share their order, so the id matches the method the user picked.
                params.put("id_metode_pembayaran", String.valueOf(metodePembayaranList.get(jenisPembayaran.getSelectedItemPosition()).getId()));
                System.out.println("params " + params.toString());
                return params;
            }
        };
        queue.add(sr);
    }

    public void getDataMetodePembayaran() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.metode-pembayaran",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        // Both lists are cleared before being refilled, so a repeated response
                        // cannot leave duplicates or let the two lists drift out of step.
                        metodePembayaranList.clear();
                        metodePembayaranForSpinner.clear();
                        try {
                            JSONObject result = new JSONObject(response);
                            // Expects an object whose "data" array holds entries with an int "id"
                            // and a string "metode_pembayaran"; a missing key throws
                            // JSONException.
                            JSONArray data = result.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.getJSONObject(i);
                                MetodePembayaranModel metode = new MetodePembayaranModel();
                                metode.setId(item.getInt("id"));
                                metode.setMetode(item.getString("metode_pembayaran"));
                                metodePembayaranList.add(metode);
                                metodePembayaranForSpinner.add(item.getString("metode_pembayaran"));
                            }
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                                    PenyewaanPembayaranActivity.this,
                                    android.R.layout.simple_spinner_dropdown_item,
                                    metodePembayaranForSpinner);
                            // Reached only after the whole array parses; on JSONException the
                            // spinner keeps no adapter, and postData's selection guard then blocks
                            // payment.
                            spinnerMetodePembayaran.setAdapter(arrayAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ERROR", "error => " + error.toString());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token", GlobalHelper.appToken);
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The queue is stopped as soon as its single request finishes.
        requestQueue.addRequestFinishedListener(done -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    public void setDaftarUang() {
        // Clearing first lets this run again without appending a second copy of the denominations.
        daftarUang.clear();
        daftarUang.add(5000);
        daftarUang.add(10000);
        daftarUang.add(20000);
        daftarUang.add(50000);
        daftarUang.add(100000);
        daftarUang.add(150000);
        daftarUang.add(200000);
        daftarUang.add(300000);
        daftarUang.add(400000);
        daftarUang.add(500000);
        daftarUang.add(600000);
        daftarUang.add(700000);
        daftarUang.add(800000);
        daftarUang.add(900000);
        daftarUang.add(1000000);
        setNumberOnButton();
    }

    public void setNumberOnButton() {
        // This uses the amount due, tax included when it is enabled.
        int total = GlobalHelper.clearRupiah(textTotalPembayaran.getText().toString());
        int ukuran = daftarUang.size();
        System.out.println("Total Tagihan Pembayaran " + total);
        // find the first denomination that covers the bill and show it with the next two
        int position = 0;
        // Finds the index of the first denomination that is at least the total. For example, with
        // 137505 it passes 5000 through 100000 and stops at 150000 with position 5, so the buttons
        // show 150000, 200000 and 300000.
        for (int number : daftarUang) {
            System.out.println("Total Terpilih Pembayaran " + number);
            if (number >= total) {
                System.out.println("Total Terpilih " + number);
                break;
            }
            position++;
        }
        // If no denomination covers the total, position reaches the list size (15) and all three
        // labels are blank. With 950000, only the first button gets a value (1000000).
        if (position < ukuran) {
            textButton1.setText(GlobalHelper.numberFormat().format(daftarUang.get(position)));
        } else {
            textButton1.setText("");
        }
        if (position + 1 < ukuran) {
            textButton2.setText(GlobalHelper.numberFormat().format(daftarUang.get(position + 1)));
        } else {
            textButton2.setText("");
        }
        if (position + 2 < ukuran) {
            textButton3.setText(GlobalHelper.numberFormat().format(daftarUang.get(position + 2)));
        } else {
            textButton3.setText("");
        }
    }
}
