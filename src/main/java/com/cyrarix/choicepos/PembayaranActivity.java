/*
 * Runs the payment screen of a point-of-sale flow. It takes the cart passed in the launching
 * intent, sums quantity times price into the bill, and shows tax and the amount due, adding 10%
 * only when the "pajak" preference is true. Four GET requests fill the table, customer,
 * payment-method and discount spinners asynchronously, each through its own Volley queue that
 * stops once its request finishes. The cashier can apply a percentage discount, which recomputes
 * tax and total, and can enter cash by typing, which a watcher reformats, or with quick-amount
 * buttons. Finishing (status "1") or saving with a note (status "2") posts the cart, per-line
 * discounts, tax and selections, and on success opens the receipt screen or the product screen.
 * Fields such as jumlahDiskon and pajak are written by click handlers and read later by the
 * request's getParams.
 */
package com.cyrarix.choicepos;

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
import com.cyrarix.choicepos.adapter.PegawaiAdapter;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;
import com.cyrarix.choicepos.helper.ManageMenu;
import com.cyrarix.choicepos.model.DiskonModel;
import com.cyrarix.choicepos.model.MenuModel;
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

public class PembayaranActivity extends AppCompatActivity {

    LinearLayout buttonSelesaiPembayaran, buttonJumlah1, buttonJumlah2, buttonJumlah3, buttonJumlah4, buttonSimpan, containerPajak, backButton;

    ImageView buttonDiskonRupiah, buttonDiskoPercent;

    /**
     * Denominations in ascending order, filled by setDaftarUang; setNumberOnButton relies on that
     * order so the first value at or above the bill is the smallest one that covers it.
     */
    ArrayList<Integer> daftarUang = new ArrayList<>();

    EditText editUangDiterima, editCatatan;

    SharedPreferences sp;

    /**
     * totalTagihan starts at 0 and onCreate adds each cart line to it once; uangDiterima is
     * written by the quick-amount buttons.
     */
    int uangDiterima = 0, totalTagihan = 0, totalPembayaran = 0;

    TextView textTotalTagihan, textTotalDiskon, textButton1, textButton2, textButton3, textPajak, textTotalPembayaran;

    PegawaiAdapter adapter;

    ArrayList<TransaksiModel> transaksiModels;

    Locale localeID;

    Spinner jenisPembayaran, nomorMeja;

    SearchableSpinner spinnerPelanggan;

    Spinner spinnerMetodePembayaran, spinnerDiskon;

    ArrayList<String> pelangganForSpinner = new ArrayList<>();

    ArrayList<PegawaiModel> pelanggan = new ArrayList<>();

    ArrayList<String> metodePembayaranForSpinner = new ArrayList<>();

    /**
     * Filled in the same order as metodePembayaranForSpinner with no placeholder, so the spinner
     * position indexes this list directly in getParams.
     */
    ArrayList<MetodePembayaranModel> metodePembayaranList = new ArrayList<>();

    /**
     * Starts with an empty entry at index 0, which is how a blank table selection is detected in
     * getParams; the other entries are table numbers as text.
     */
    ArrayList<String> nomorMejaForSpinner = new ArrayList<>();

    ArrayList<NomorMeja> nomorMejaList = new ArrayList<>();

    String idKategoriPemesanan = "";

    /**
     * jumlahDiskon is the applied discount percentage (0 when none) and pajak is the last tax from
     * setPPN; getParams reads both when the request is sent, not when they were set.
     */
    int modeDiskon = 0, jumlahDiskon = 0, pajak = 0, diskonsekarang = 0;

    LinearLayout buttonTerapkan, buttonBatalTerapkan;

    ArrayList<String> diskonForSpinner = new ArrayList<>();

    /**
     * Same order as diskonForSpinner with no placeholder, so the discount spinner position indexes
     * this list directly.
     */
    ArrayList<DiskonModel> diskon = new ArrayList<>();

    /**
     * Wires views and handlers, starts the four list requests, computes the bill from the cart,
     * and only then builds the quick-amount buttons, which read the bill back from its text view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembayaran);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The boolean "pajak" in these preferences decides tax in setTotalPembayaran,
        // pengaturanToko and getParams.
        sp = getSharedPreferences("CHOICE_POS", Context.MODE_PRIVATE);

        ManageMenu manageMenu = new ManageMenu(PembayaranActivity.this);
        manageMenu.hideMenu();

        Intent i = getIntent();
        Bundle b = i.getBundleExtra("bundle");
        // The launching intent must carry a "bundle" extra holding the cart list under
        // "transaksi"; the totals loop below iterates it, so onCreate fails without it.
        transaksiModels = (ArrayList<TransaksiModel>) b.getSerializable("transaksi");


        idKategoriPemesanan = i.getStringExtra("metode");

        textTotalTagihan = findViewById(R.id.text_total_tagihan);
        textTotalDiskon = findViewById(R.id.text_total_diskon);

        jenisPembayaran = findViewById(R.id.spinner_metode_pembayaran);
        editUangDiterima = findViewById(R.id.edit_uang_diterima);
        editCatatan = findViewById(R.id.edit_catatan);
        spinnerPelanggan = findViewById(R.id.spinner_pelanggan);
        // This is the same view id as jenisPembayaran, so both fields refer to one spinner;
        // postData reads it through both names.
        spinnerMetodePembayaran = findViewById(R.id.spinner_metode_pembayaran);
        containerPajak = findViewById(R.id.container_pajak);
        textPajak = findViewById(R.id.text_pajak);
        textTotalPembayaran = findViewById(R.id.text_total_pembayaran);
        nomorMeja = findViewById(R.id.nomor_meja);
        buttonDiskonRupiah = findViewById(R.id.button_diskon_rupiah);
        buttonDiskoPercent = findViewById(R.id.button_diskon_persen);
        spinnerDiskon = findViewById(R.id.daftar_diskon);

        buttonTerapkan = findViewById(R.id.button_terapkan);
        buttonTerapkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                modeDiskon = 0;
                // This reads the field list of discounts; the local int named diskon declared
                // below shadows it for the rest of the method. The spinner has no placeholder, so
                // its position indexes the list directly, and it has none before the list loads.
                if (spinnerDiskon.getSelectedItemPosition() < 0) {
                    TastyToast.makeText(getApplicationContext(), "Daftar diskon belum dimuat !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    return;
                }
                // The percentage comes from the DiskonModel at the selected position, filled by
                // getDiskon.
                jumlahDiskon = diskon.get(spinnerDiskon.getSelectedItemPosition()).getDiskon();

                // The base is the undiscounted bill text, so applying twice replaces the discount
                // instead of stacking it. Integer math: a bill of 50.000 at 10% gives 5.000, while
                // 12.345 at 10% truncates to 1.234.
                int total = GlobalHelper.clearRupiah(textTotalTagihan.getText().toString()), diskon = (total * jumlahDiskon) / 100, totalSetelahDiskon;

                textTotalDiskon.setText(GlobalHelper.numberFormat().format(diskon));

                totalSetelahDiskon = total - diskon;

                // Tax and total are both recomputed from the discounted amount; with tax on,
                // 45.000 gives tax 4.500 and a total of 49.500.
                setPPN(totalSetelahDiskon);
                setTotalPembayaran(totalSetelahDiskon);
            }
        });

        buttonBatalTerapkan = findViewById(R.id.button_batalkan_diskon);
        buttonBatalTerapkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resets the percentage that getParams reads.
                jumlahDiskon = 0;
                // Restores discount, tax and total from the undiscounted bill text.
                textTotalDiskon.setText("Rp.0");
                setPPN(GlobalHelper.clearRupiah(textTotalTagihan.getText().toString()));
                setTotalPembayaran(GlobalHelper.clearRupiah(textTotalTagihan.getText().toString()));

            }
        });

        // The table list loads first; the other three start near the end of onCreate, and their
        // responses can arrive in any order.
        getNomorMeja();

        localeID = new Locale("in", "ID");

        editUangDiterima.addTextChangedListener(new TextWatcher() {
            // Last text this watcher wrote; comparing against it lets the watcher ignore its own
            // formatted output.
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // setText inside the watcher would fire it again, so the listener is removed
                // before rewriting and added back after, on both branches.
                if (!s.toString().equals(current)) {
                    editUangDiterima.removeTextChangedListener(this);

                    // Strips "R", "p", commas and dots so a formatted value parses as a number;
                    // e.g. "Rp.12.500" becomes "12500" and is formatted back. Other characters
                    // reach parseDouble unchanged, so the field is expected to hold digits and
                    // these separators.
                    String cleanString = s.toString().replaceAll("[Rp,.]", "");

                    // Clearing current lets the next typed digit be seen as a change and
                    // formatted.
                    if (cleanString.equals("")) {
                        current = "";
                        editUangDiterima.setText(current);
                        editUangDiterima.addTextChangedListener(this);
                    }

                    else {
                        double parsed = Double.parseDouble(cleanString);
                        current = GlobalHelper.numberFormat().format(parsed);
                        editUangDiterima.setText(current);
                        // setText puts the cursor at the start, so it is moved to the end for
                        // continued typing.
                        editUangDiterima.setSelection(current.length());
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


        buttonJumlah1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is already formatted, and the watcher rewrites it to the same string;
                // the parsed amount is kept in the uangDiterima field.
                editUangDiterima.setText(textButton1.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textButton1.getText().toString());
            }
        });

        buttonJumlah2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUangDiterima.setText(textButton2.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textButton2.getText().toString());
            }
        });

        buttonJumlah3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUangDiterima.setText(textButton3.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textButton3.getText().toString());
            }
        });

        buttonJumlah4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the first three, this button copies the exact amount due, including tax
                // and any discount.
                editUangDiterima.setText(textTotalPembayaran.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textTotalPembayaran.getText().toString());
            }
        });

        for (TransaksiModel t : transaksiModels) {
            MenuModel menu = t.getMenu();
            // The product is a double, and the compound assignment narrows the sum back to int;
            // e.g. quantity 2 at price "15000" adds 30.000.
            totalTagihan += t.getJumlah() * Double.valueOf(menu.getHarga());
        }
        textTotalTagihan.setText(GlobalHelper.numberFormat().format(totalTagihan));
        // Tax and total start from the undiscounted bill; the discount handlers later recompute
        // them.
        setPPN(totalTagihan);
        setTotalPembayaran(totalTagihan);

        buttonSelesaiPembayaran = findViewById(R.id.button_selesai_pembayaran);
        buttonSelesaiPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These locals shadow the fields and are read fresh from the text views, so typed
                // and button-entered amounts are treated the same.
                int tagihan, uangDiterima;

                if (textTotalPembayaran.getText().toString().equals(""))
                    tagihan = 0;
                else
                    tagihan = GlobalHelper.clearRupiah(textTotalPembayaran.getText().toString());

                if (editUangDiterima.getText().toString().equals(""))
                    uangDiterima = 0;
                else
                    uangDiterima = GlobalHelper.clearRupiah(editUangDiterima.getText().toString());

                // The shortfall check runs first, so with a bill of 0 and nothing entered the "not
                // filled" warning shows instead; only an amount at or above the bill and above 0
                // posts.
                if (uangDiterima < tagihan)
                    TastyToast.makeText(getApplicationContext(), "Total tagihan lebih besar dibanding uang diterima !", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                else if (uangDiterima == 0)
                    TastyToast.makeText(getApplicationContext(), "Anda belum mengisi uang diterima !", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                else
                    postData("1");

            }
        });

        buttonSimpan = findViewById(R.id.button_simpan);
        buttonSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs only a non-empty note and does not check the cash received.
                if (editCatatan.getText().toString().equals("")) TastyToast.makeText(getApplicationContext(), "Catatan wajib diisi untuk menyimpan transaksi !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                else postData("2");
            }
        });

        getDataPelanggan();
        getDataMetodePembayaran();
        getDiskon();

        setDaftarUang();

        pengaturanToko();
    }

    /**
     * The parameter shadows the field. With tax on, 10% is added in integer math: 45.000 gives
     * 49.500 and 1.005 gives 1.105.
     */
    public void setTotalPembayaran(int totalTagihan) {
        int totalPembayaran;

        if (sp.getBoolean("pajak", false)) {
            totalPembayaran = totalTagihan + (totalTagihan * 10 / 100);
        }

        else {
            totalPembayaran = totalTagihan;
        }

        textTotalPembayaran.setText(GlobalHelper.numberFormat().format(totalPembayaran));
    }

    public void setPPN(int total) {
        // pajak is computed whether or not tax is enabled; the preference only decides whether it
        // is shown, added and sent. total * 10 is int math, so it stays exact only while total is
        // below about 214.7 million.
        pajak = total * 10 / 100;
        textPajak.setText(GlobalHelper.numberFormat().format(pajak));
    }

    /**
     * Changes visibility only; the amounts are handled by setTotalPembayaran and getParams.
     */
    public void pengaturanToko() {
        if (sp.getBoolean("pajak", false))
            containerPajak.setVisibility(View.VISIBLE);
        else
            containerPajak.setVisibility(View.GONE);
    }

    public void postData(final String status) {
        // The payment methods and tables load asynchronously, and the request reads both spinners.
        if (spinnerMetodePembayaran.getSelectedItem() == null || nomorMeja.getSelectedItem() == null) {
            TastyToast.makeText(getApplicationContext(), "Data pembayaran belum dimuat !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return;
        }

        // Each post gets its own queue, stopped by the listener once the request is done, so every
        // retry builds a new one.
        RequestQueue queue = Volley.newRequestQueue(PembayaranActivity.this);
        queue.addRequestFinishedListener(done -> queue.stop());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainURL.main_url + "insert.transaksi-cfs",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);

                        // The stored customer id is reset on every success, so the next sale
                        // starts with no customer.
                        GlobalHelper.idPelanggan = 0;
                        Intent intent;
                        // Status "1" (finish) goes to the receipt screen with the cart; status "2"
                        // (save) empties the shared product list and goes back to the product
                        // screen.
                        if (status.equals("1")) {
                            intent = new Intent(PembayaranActivity.this, CetakStrukActivity.class);
                        } else {
                            GlobalHelper.idPelanggan = 0;
                            ProductActivity.daftarProdukBeli.clear();
                            intent = new Intent(PembayaranActivity.this, ProductActivity.class);
                        }

                        // Together these flags clear the task, so Back from the next screen does
                        // not return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Bundle b = new Bundle();
                        b.putSerializable("transaksi", transaksiModels);
                        // The extras carry formatted display strings, not numbers; this and
                        // "jenis_pembayaran" read the same spinner.
                        intent.putExtra("metode_pembayaran", jenisPembayaran.getSelectedItem().toString());
                        intent.putExtra("uang_diterima", editUangDiterima.getText().toString());
                        intent.putExtra("total_tagihan", textTotalTagihan.getText().toString());
                        intent.putExtra("total_diskon", textTotalDiskon.getText().toString());
                        intent.putExtra("jenis_pembayaran", spinnerMetodePembayaran.getSelectedItem().toString());
                        intent.putExtra("bundle", b);
                        startActivity(intent);

                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ERROR", "error => " + error.toString());
                        // On failure the screen stays as it was, so the cashier can press the
                        // button again.
                        TastyToast.makeText(getApplicationContext(), "Terjadi Kesalahan, Silahkan Coba Lagi", TastyToast.LENGTH_LONG, TastyToast.ERROR);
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

                JSONArray arrayIdProduk = new JSONArray();
                JSONArray arrayJumlah = new JSONArray();
                JSONArray arrayHarga = new JSONArray();
                JSONArray diskon = new JSONArray();

                // Each cart line appends once to each of the four arrays, so index k in every
                // array describes the same line.
                for (TransaksiModel p : transaksiModels) {
                    try {
                        arrayIdProduk.put(p.getMenu().getId());
                        arrayJumlah.put(p.getJumlah());
                        arrayHarga.put(p.getMenu().getHarga());
                        // The cast drops any fraction of the quantity. The discount is computed
                        // per unit and truncated before multiplying: price 1999 at 10% gives 199
                        // per unit, so 3 units give 597. getHarga must parse as an integer here,
                        // while onCreate parses it as a double.
                        int jumlah = (int) p.getJumlah();
                        // discount per unit price, then multiplied by quantity
                        diskon.put(Integer.valueOf(p.getMenu().getHarga()) * jumlahDiskon / 100 * jumlah);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // The arrays go as JSON text inside ordinary form fields.
                params.put("id_produk", arrayIdProduk.toString());
                params.put("jumlah", arrayJumlah.toString());
                params.put("harga", arrayHarga.toString());
                params.put("id_kategori_pemesanan", GlobalHelper.idKategoriPemesanan);
                params.put("diskon", diskon.toString());

                // Tax is sent only when enabled, and the value is whatever setPPN last computed.
                if (sp.getBoolean("pajak", false))
                    params.put("pajak", String.valueOf(pajak));

                // 0 means no customer is set, and the field is then left out.
                if (GlobalHelper.idPelanggan != 0)
                    params.put("id_pelanggan", String.valueOf(GlobalHelper.idPelanggan));

                // The blank first entry means no table, so the field is omitted; otherwise the
                // selected display text is sent.
                if (!nomorMeja.getSelectedItem().toString().equals(""))
                    params.put("id_nomor_meja", nomorMeja.getSelectedItem().toString());

                else
                    System.out.println("Tidak Ada Nomor Meja");

                // postData's null check above ensures the adapter exists before this position is
                // used.
                params.put("id_metode_pembayaran", String.valueOf(metodePembayaranList.get(spinnerMetodePembayaran.getSelectedItemPosition()).getId()));
                params.put("catatan", editCatatan.getText().toString());
                // "1" for a finished payment, "2" for a saved transaction with a note.
                params.put("status", status);
                Log.i("request", "" + params);
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Loads customers into the searchable spinner; failures are only logged, leaving the spinner
     * unchanged.
     */
    public void getDataPelanggan() {
        final StringRequest request = new StringRequest(Request.Method.GET, MainURL.main_url + "data.pelanggan",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Both lists are cleared first so a repeated load does not duplicate
                        // entries.
                        pelanggan.clear();
                        pelangganForSpinner.clear();

                        // Only an empty name is placed at spinner index 0, with no entry in
                        // pelanggan, so spinner position p corresponds to pelanggan.get(p - 1).
                        pelangganForSpinner.add("");

                        try {
                            // Expects an object whose "data" array holds entries with "id", "nama"
                            // and "nohp"; a missing key throws and stops the parse.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                PegawaiModel pegawai = new PegawaiModel();
                                pegawai.setId(object.getInt("id"));
                                pegawai.setNama(object.getString("nama"));
                                pegawai.setNohp(object.getString("nohp"));

                                pelanggan.add(pegawai);
                                pelangganForSpinner.add(object.getString("nama"));
                            }

                            // The adapter is set only after the whole array parses, so a
                            // JSONException keeps the previous adapter.
                            ArrayAdapter<String> arrayAdapter =
                                    new ArrayAdapter<String>(PembayaranActivity.this, android.R.layout.simple_spinner_item, pelangganForSpinner);
                            spinnerPelanggan.setAdapter(arrayAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR", "error => " + error.toString());

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", GlobalHelper.appToken);

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(PembayaranActivity.this);
        requestQueue.addRequestFinishedListener(done -> requestQueue.stop());
        requestQueue.add(request);
    }

    /**
     * Loads payment methods; with no placeholder the first method is selected once the adapter is
     * set.
     */
    public void getDataMetodePembayaran() {
        final StringRequest request = new StringRequest(Request.Method.GET, MainURL.main_url + "data.metode-pembayaran",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println(response);
                        // Cleared before parsing so list and spinner entries stay aligned by
                        // index.
                        metodePembayaranList.clear();
                        metodePembayaranForSpinner.clear();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                MetodePembayaranModel metodePembayaran = new MetodePembayaranModel();
                                metodePembayaran.setId(object.getInt("id"));
                                metodePembayaran.setMetode(object.getString("metode_pembayaran"));

                                metodePembayaranList.add(metodePembayaran);
                                metodePembayaranForSpinner.add(object.getString("metode_pembayaran"));
                            }

                            ArrayAdapter<String> arrayAdapter =
                                    new ArrayAdapter<String>(PembayaranActivity.this, android.R.layout.simple_spinner_dropdown_item, metodePembayaranForSpinner);

                            // Until this runs the spinner has no selection, which postData checks
                            // before sending.
                            spinnerMetodePembayaran.setAdapter(arrayAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR", "error => " + error.toString());

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", GlobalHelper.appToken);

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(PembayaranActivity.this);
        requestQueue.addRequestFinishedListener(done -> requestQueue.stop());
        requestQueue.add(request);
    }

    /**
     * Loads tables for the table spinner, after a blank entry meaning no table.
     */
    public void getNomorMeja() {
        final StringRequest request = new StringRequest(Request.Method.GET, MainURL.main_url + "data.nomor-meja",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        nomorMejaList.clear();
                        nomorMejaForSpinner.clear();

                        nomorMejaForSpinner.add("");

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                NomorMeja nomor = new NomorMeja();
                                nomor.setId(object.getInt("id"));
                                nomor.setIdToko(object.getInt("id_toko"));
                                // Only the table number is shown in the spinner; the id and store
                                // id stay in nomorMejaList.
                                nomor.setNomorMeja(object.getInt("nomor_meja"));

                                nomorMejaList.add(nomor);
                                nomorMejaForSpinner.add(String.valueOf(nomor.getNomorMeja()));
                            }

                            ArrayAdapter<String> arrayAdapter =
                                    new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, nomorMejaForSpinner);
                            // Setting the adapter selects the blank entry first, so no table is
                            // sent unless one is picked.
                            nomorMeja.setAdapter(arrayAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR", "error => " + error.toString());

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", GlobalHelper.appToken);

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(PembayaranActivity.this);
        requestQueue.addRequestFinishedListener(done -> requestQueue.stop());
        requestQueue.add(request);
    }

    public void setDaftarUang() {
        // Cleared so repeated calls do not append a second copy.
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

        // Must run after the bill text is set, because setNumberOnButton reads the bill from it.
        setNumberOnButton();
    }

    /**
     * Picks the smallest amount at or above the bill, then the next two. Example: a bill of 37.000
     * gives 50.000, 100.000 and 150.000. A bill of 950.000 gives 1.000.000 and leaves buttons 2
     * and 3 blank; a bill above 1.000.000 leaves all three blank.
     */
    public void setNumberOnButton() {
        int nilaiTerkecil = 0;
        int index = 0;

        // This is the bill before discount and tax, and it is read only here, so applying a
        // discount does not change the quick amounts.
        int totalTagihan = GlobalHelper.clearRupiah(textTotalTagihan.getText().toString());
        int jumlahList = daftarUang.size();

        System.out.println("Total Tagihan Pembayaran " + totalTagihan);

        // find the first denomination that covers the bill
        for (int i : daftarUang) {
            System.out.println("Total Terpilih Pembayaran " + i);
            if (i >= totalTagihan) {
                nilaiTerkecil = i;
                System.out.println("Total Terpilih " + nilaiTerkecil);
                break;
            }

            // Counts denominations below the bill; if none covers it, index ends at the list size
            // and every button is blanked.
            index++;
        }

        // Jumlah 1
        if (index < jumlahList)
            textButton1.setText(GlobalHelper.numberFormat().format(daftarUang.get(index)));
        else
            textButton1.setText("");

        // Jumlah 2
        index++;
        // Each following button takes the next larger denomination, or a blank once the list runs
        // out.
        if (index < jumlahList)
            textButton2.setText(GlobalHelper.numberFormat().format(daftarUang.get(index)));
        else
            textButton2.setText("");

        // Jumlah 3
        index++;
        if (index < jumlahList)
            textButton3.setText(GlobalHelper.numberFormat().format(daftarUang.get(index)));
        else
            textButton3.setText("");
    }

    /**
     * Loads discounts into the discount spinner; the apply handler warns instead of reading it
     * until it has a selection.
     */
    public void getDiskon() {
        final StringRequest request = new StringRequest(Request.Method.GET, MainURL.main_url + "data.diskon",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        diskonForSpinner.clear();
                        // Both lists are cleared together so spinner positions keep matching
                        // DiskonModel entries.
                        diskon.clear();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                DiskonModel diskonModel = new DiskonModel();
                                diskonModel.setId(object.getInt("id"));
                                diskonModel.setNamaDiskon(object.getString("nama_diskon"));
                                // "diskon" is an integer percentage; the apply handler and
                                // getParams both divide by 100.
                                diskonModel.setDiskon(object.getInt("diskon"));

                                diskon.add(diskonModel);
                                diskonForSpinner.add(object.getString("nama_diskon"));
                            }

                            ArrayAdapter<String> arrayAdapter =
                                    new ArrayAdapter<String>(PembayaranActivity.this, android.R.layout.simple_spinner_dropdown_item, diskonForSpinner);
                            // With no placeholder the first discount is selected by default, so
                            // "apply" uses it unless another is picked.
                            spinnerDiskon.setAdapter(arrayAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR", "error => " + error.toString());

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", GlobalHelper.appToken);

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(PembayaranActivity.this);
        requestQueue.addRequestFinishedListener(done -> requestQueue.stop());
        requestQueue.add(request);
    }
}
