/*
 * Shows the payment step for a rental or reservation order and submits it to the backend. onCreate
 * reads the cart from the launching Intent, adds up the bill, offers quick cash amounts and wires
 * two submit paths: finish, which sends status "1" and opens the receipt screen, and save, which
 * sends status "2" and returns to the product screen. The customer list and the payment-method
 * list load asynchronously, and postData refuses to run until the payment-method spinner has a
 * selection. Static state shared with other screens is read and reset here:
 * GlobalHelper.idPelanggan, GlobalHelper.idKategoriPemesanan, GlobalHelper.appToken and
 * ProductActivity.daftarProdukBeli.
 */
package com.cyrarix.choicepos.transaksi.penyewaan;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.cyrarix.choicepos.CetakStrukActivity;
import com.cyrarix.choicepos.ProductActivity;
import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.adapter.PegawaiAdapter;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;
import com.cyrarix.choicepos.model.MenuModel;
import com.cyrarix.choicepos.model.MetodePembayaranModel;
import com.cyrarix.choicepos.model.PegawaiModel;
import com.cyrarix.choicepos.model.TransaksiModel;
import com.sdsmdg.tastytoast.TastyToast;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PembayaranPenyewaanActivity extends AppCompatActivity {
    LinearLayout backButton, buttonJumlah1, buttonJumlah2, buttonJumlah3, buttonJumlah4;
    LinearLayout buttonSimpan, buttonSelesaiPembayaran;

    /**
     * Candidate cash amounts for the quick buttons, filled by setDaftarUang in ascending order,
     * which setNumberOnButton relies on to find the first amount that covers the bill.
     */
    ArrayList<Integer> daftarUang = new ArrayList<>();
    TextView textTotalTagihan, textButton1, textButton2, textButton3, textButton4;
    EditText filterTglSampai, filterTglDari, editUangDiterima, editCatatan, editAlamat;
    Spinner jenisPembayaran, spinnerTipeProduk;
    View containerTanggal, containerAlamatPengantaran;
    DatePickerDialog picker;
    SearchableSpinner spinnerPelanggan;
    Spinner spinnerMetodePembayaran;
    PegawaiAdapter adapter;
    SharedPreferences sp;

    // dates
    Date end;
    /**
     * awal starts as the moment the screen opens and is replaced by the start date the user picks;
     * end stays null until the end date is picked, and both feed the day count in dateDifference.
     */
    Date awal;

    // variable
    ArrayList<TransaksiModel> transaksiModels;
    Locale localeID;
    /**
     * Set only by the quick-amount buttons; the finish handler reads the amount again from
     * editUangDiterima instead of using this field.
     */
    int uangDiterima = 0;
    /**
     * Starts as the cart sum from onCreate and is overwritten with the displayed total each time
     * the finish button is pressed.
     */
    int totalTagihan = 0;
    /**
     * pelangganForSpinner carries one extra blank entry at position 0, so spinner position i
     * matches pelanggan index i - 1.
     */
    ArrayList<String> pelangganForSpinner = new ArrayList<>();
    ArrayList<PegawaiModel> pelanggan = new ArrayList<>();
    /**
     * Unlike the customer lists, these two stay the same length with no placeholder, so a spinner
     * position indexes metodePembayaranList directly.
     */
    ArrayList<String> metodePembayaranForSpinner = new ArrayList<>();
    ArrayList<MetodePembayaranModel> metodePembayaranList = new ArrayList<>();
    String idKategoriPemesanan = "";
    /**
     * Starts at 1 and is changed only when an end date is chosen.
     */
    int dateDifference = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembayaran_penyewaan);

        sp = getSharedPreferences("CHOICE_POS", MODE_PRIVATE);

        spinnerTipeProduk = findViewById(R.id.spinner_tipe_produk);
        containerTanggal = findViewById(R.id.container_tanggal);
        containerAlamatPengantaran = findViewById(R.id.container_alamat_pengantaran);
        filterTglDari = findViewById(R.id.filterTglDari);
        filterTglSampai = findViewById(R.id.filterTglSampai);

        // Both date fields start with today's date in yyyy-MM-dd, which is also what postData
        // sends if the user never opens a picker.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String tanggal = df.format(new Date());
        awal = new Date();

        filterTglDari.setText(tanggal);
        filterTglSampai.setText(tanggal);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The launching Intent must carry a Bundle extra named "bundle" holding the cart list
        // under "transaksi"; it is dereferenced without a check, and the cart drives both the
        // total and the request body.
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        transaksiModels = (ArrayList<TransaksiModel>) bundle.getSerializable("transaksi");
        idKategoriPemesanan = intent.getStringExtra("metode");

        // ui
        textTotalTagihan = findViewById(R.id.text_total_tagihan);
        // jenisPembayaran and spinnerMetodePembayaran are looked up with the same view id, so both
        // fields read the same spinner.
        jenisPembayaran = findViewById(R.id.spinner_metode_pembayaran);
        editUangDiterima = findViewById(R.id.edit_uang_diterima);
        editCatatan = findViewById(R.id.edit_catatan);
        editAlamat = findViewById(R.id.edit_alamat_pengantaran);
        spinnerPelanggan = findViewById(R.id.spinner_pelanggan);
        spinnerMetodePembayaran = findViewById(R.id.spinner_metode_pembayaran);

        localeID = new Locale("in", "ID");
        // Reformats the received-money field as the user types, using GlobalHelper.numberFormat
        // for the display.
        editUangDiterima.addTextChangedListener(new TextWatcher() {

            // Holds the last text this watcher wrote, so the change it causes itself is recognised
            // and ignored.
            private String current = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().equals(current)) {
                    // The watcher detaches itself before calling setText; otherwise setText would
                    // call onTextChanged again from inside itself.
                    editUangDiterima.removeTextChangedListener(this);

                    // Strips the letters R and p plus commas and periods, leaving only what
                    // Double.parseDouble should read, so formatted text such as a prior display
                    // value is turned back into a plain number.
                    String cleanString = s.toString().replaceAll("[Rp,.]", "");

                    // Clearing the field resets current so the next typed digit is treated as new
                    // text.
                    if (cleanString.equals("")) {
                        current = "";
                        editUangDiterima.setText("");
                        editUangDiterima.addTextChangedListener(this);
                    } else {

                        double parsed = Double.parseDouble(cleanString);
                        String formatted = GlobalHelper.numberFormat().format(parsed);

                        current = formatted;
                        editUangDiterima.setText(formatted);
                        // Moves the cursor to the end, since replacing the text would otherwise
                        // leave it at the start.
                        editUangDiterima.setSelection(formatted.length());

                        editUangDiterima.addTextChangedListener(this);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
            public void onClick(View view) {
                // Setting the text passes through the watcher above, which reformats it;
                // uangDiterima is kept in step for any later reads.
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
                // The fourth button pays the exact bill by copying the displayed total rather than
                // a denomination.
                editUangDiterima.setText(textTotalTagihan.getText().toString());
                uangDiterima = totalTagihan;
            }
        });

        // Sums quantity times price over the cart; for example 2 of a 15000 item plus 1 of a 5000
        // item gives 35000.
        for (TransaksiModel tm : transaksiModels) {
            MenuModel md = tm.getMenu();
            totalTagihan += tm.getJumlah() * Integer.valueOf(md.getHarga());
        }
        // This total must be on screen before setDaftarUang runs at the end of onCreate, because
        // setNumberOnButton reads the displayed text, not the field.
        textTotalTagihan.setText(GlobalHelper.numberFormat().format(totalTagihan));

        buttonSelesaiPembayaran = findViewById(R.id.button_selesai_pembayaran);
        buttonSelesaiPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int uang_diterima = 0;
                // The displayed total is treated as the amount due, so a value changed by
                // updateTotalTagihan is honoured here.
                if (!textTotalTagihan.getText().toString().equals("")) {
                    totalTagihan = GlobalHelper.clearRupiah(textTotalTagihan.getText().toString());
                }

                if (!editUangDiterima.getText().toString().equals("")) {
                    uang_diterima = GlobalHelper.clearRupiah(editUangDiterima.getText().toString());
                }

                // The shortfall check comes first, so the zero check below is reached only when
                // the total is zero or less; with a total of 0 and nothing entered, 0 < 0 is false
                // and the zero warning shows.
                if (uang_diterima < totalTagihan) {
                    TastyToast.makeText(
                            getApplicationContext(),
                            "Total tagihan lebih besar dibanding uang diterima !",
                            TastyToast.LENGTH_LONG,
                            TastyToast.WARNING
                    );
                } else if (uang_diterima == 0) {
                    TastyToast.makeText(
                            getApplicationContext(),
                            "Anda belum mengisi uang diterima !",
                            TastyToast.LENGTH_LONG,
                            TastyToast.WARNING
                    );
                } else {
                    // validasi untuk jenis nota penyewaan dan reservasi
                    if (editAlamat.getText().toString().equals("")) {
                        // With an empty address, only the "Penyewaan" product type is blocked; any
                        // other type posts with status "1".
                        String selectedProdukType = spinnerTipeProduk.getSelectedItem().toString();
                        if (selectedProdukType.equals("Penyewaan")) {
                            TastyToast.makeText(
                                    getApplicationContext(),
                                    "Alamat Pengantaran Tidak Boleh Kosong !",
                                    TastyToast.LENGTH_LONG,
                                    TastyToast.WARNING
                            );
                        } else {
                            postData("1");
                        }
                    } else {
                        // A filled address always posts, whatever the product type.
                        postData("1");
                    }
                }
            }
        });

        buttonSimpan = findViewById(R.id.button_simpan);
        buttonSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving as status "2" requires a note but skips the money and address checks that
                // the finish button applies.
                if (editCatatan.getText().toString().equals("")) {
                    TastyToast.makeText(
                            getApplicationContext(),
                            "Catatan wajib diisi untuk menyimpan transaksi !",
                            TastyToast.LENGTH_LONG,
                            TastyToast.WARNING
                    );
                } else {
                    postData("2");
                }
            }
        });

        filterTglDari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date already in the field.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // bulan dimulai dari 0 artinya januari
                // date picker dialog
                picker = new DatePickerDialog(PembayaranPenyewaanActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months count from 0, so 1 is added; day and month are
                                // not zero-padded here, unlike the yyyy-MM-dd text set in
                                // onCreate.
                                filterTglDari.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                Calendar c = Calendar.getInstance();
                                // Calendar.set keeps the current time of day from getInstance, so
                                // awal is the chosen date at the time of picking.
                                c.set(year, monthOfYear, dayOfMonth);
                                awal = c.getTime();
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        filterTglSampai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // bulan dimulai dari 0 artinya januari
                // date picker dialog
                picker = new DatePickerDialog(PembayaranPenyewaanActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                filterTglSampai.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                Calendar c = Calendar.getInstance();
                                c.set(year, monthOfYear, dayOfMonth);
                                // Picking the end date is what recomputes dateDifference; choosing
                                // a new start date afterwards leaves it unchanged until the end
                                // date is picked again.
                                end = c.getTime();

                                @SuppressLint("SimpleDateFormat") SimpleDateFormat currentTime = new SimpleDateFormat("dd/MM/yyyy");
                                // Both dates are reduced to dd/MM/yyyy strings before
                                // GlobalHelper.getDateDiff, which drops the time-of-day part of
                                // awal and end.
                                dateDifference = (int) GlobalHelper.getDateDiff(new SimpleDateFormat("dd/MM/yyyy"), currentTime.format(awal), currentTime.format(end));
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        // The two list requests run in parallel and fill their spinners whenever they return;
        // submitting before the payment methods arrive is caught in postData.
        getDataPelanggan();
        getDataMetodePembayaran();
        setDaftarUang();

        spinnerTipeProduk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 shows the date and address sections; any other product type hides
                // both.
                if (position == 0) {
                    containerTanggal.setVisibility(View.VISIBLE);
                    containerAlamatPengantaran.setVisibility(View.VISIBLE);
                } else {
                    containerAlamatPengantaran.setVisibility(View.GONE);
                    containerTanggal.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reads the displayed total, multiplies it and writes it back, so calls compound: 35000 with
     * jumlahNota 2 becomes 70000, and a second call with 2 gives 140000. Neither the totalTagihan
     * field nor the quick buttons are updated here.
     */
    public void updateTotalTagihan(int jumlahNota) {
        int totalTagihanNota = GlobalHelper.clearRupiah(textTotalTagihan.getText().toString());
        totalTagihanNota = totalTagihanNota * jumlahNota;
        textTotalTagihan.setText(GlobalHelper.numberFormat().format(totalTagihanNota));
    }

    // API
    public void postData(String status) {
        // The spinner has no selection until the payment methods arrive.
        if (spinnerMetodePembayaran.getSelectedItemPosition() < 0) {
            TastyToast.makeText(getApplicationContext(), "Metode pembayaran belum dimuat !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return;
        }
        // A new request queue is created on every call and stopped once its request finishes.
        RequestQueue queue = Volley.newRequestQueue(PembayaranPenyewaanActivity.this);
        // The form fields below are read in getParams, which Volley calls while sending, so they
        // reflect the screen at send time rather than at the moment postData was called.
        queue.addRequestFinishedListener(done -> queue.stop());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainURL.main_url + "insert.transaksi-cfs",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);

                        // The selected customer id is cleared once the server answers, so the next
                        // transaction starts with no customer; getParams has already read it by
                        // then.
                        GlobalHelper.idPelanggan = 0;
                        Intent intent;
                        // Status "1" goes to the receipt screen with the cart; status "2" also
                        // empties ProductActivity.daftarProdukBeli before going back to the
                        // product list.
                        if (status.equals("1")) {
                            intent = new Intent(PembayaranPenyewaanActivity.this, CetakStrukActivity.class);
                        } else {
                            GlobalHelper.idPelanggan = 0;
                            ProductActivity.daftarProdukBeli.clear();
                            intent = new Intent(PembayaranPenyewaanActivity.this, ProductActivity.class);
                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // CLEAR_TASK with NEW_TASK empties the current task, so Back cannot return
                        // to this payment screen after submission.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Bundle extras = new Bundle();
                        extras.putSerializable("transaksi", transaksiModels);
                        // jenisPembayaran and spinnerMetodePembayaran are the same spinner, so
                        // these two extras carry the same text.
                        intent.putExtra("metode_pembayaran", jenisPembayaran.getSelectedItem().toString());
                        intent.putExtra("uang_diterima", editUangDiterima.getText().toString());
                        intent.putExtra("total_tagihan", textTotalTagihan.getText().toString());
                        intent.putExtra("jenis_pembayaran", spinnerMetodePembayaran.getSelectedItem().toString());
                        intent.putExtra("bundle", extras);
                        startActivity(intent);
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ERROR", "error => " + error.toString());
                        TastyToast.makeText(getApplicationContext(), "Terjadi Kesalahan, Silahkan Coba Lagi", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Every request in this class authenticates with GlobalHelper.appToken in a header
                // named token.
                params.put("token", GlobalHelper.appToken);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // Three parallel JSON arrays, where index i describes the same cart line, are sent
                // as string form fields, for example id_produk "[3,7]" with jumlah "[2,1]".
                JSONArray arrayIdProduk = new JSONArray();
                JSONArray arrayJumlahNota = new JSONArray();
                JSONArray arrayHargaNota = new JSONArray();
                for (TransaksiModel tm : transaksiModels) {
                    try {
                        arrayIdProduk.put(tm.getMenu().getId());
                        arrayJumlahNota.put(tm.getJumlah());
                        arrayHargaNota.put(tm.getMenu().getHarga());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                params.put("id_produk", arrayIdProduk.toString());
                params.put("jumlah", arrayJumlahNota.toString());
                params.put("harga", arrayHargaNota.toString());
                // The category comes from GlobalHelper, not from the idKategoriPemesanan field
                // read from the Intent.
                params.put("id_kategori_pemesanan", GlobalHelper.idKategoriPemesanan);
                // An id of 0 means no customer, and the field is then left out of the request
                // entirely.
                if (GlobalHelper.idPelanggan != 0) {
                    params.put("id_pelanggan", String.valueOf(GlobalHelper.idPelanggan));
                }

                // tanggal sewa hanya dikirim untuk penyewaan
                String selectedProdukType = spinnerTipeProduk.getSelectedItem().toString();
                // Rental dates are sent only for the "Penyewaan" type, in whatever format the date
                // field holds.
                if (selectedProdukType.equals("Penyewaan")) {
                    params.put("tgl_penyewaan", filterTglDari.getText().toString());
                    params.put("tgl_pengembalian", filterTglSampai.getText().toString());
                }

                // status_pembayaran is always "0"; the finish or save choice travels in status
                // instead.
                params.put("status_pembayaran", "0");

                // The spinner position maps straight onto metodePembayaranList because that list
                // has no placeholder entry; the guard at the top of postData ensures the position
                // is not negative.
                params.put("id_metode_pembayaran", String.valueOf(metodePembayaranList.get(spinnerMetodePembayaran.getSelectedItemPosition()).getId()));
                params.put("alamat", editAlamat.getText().toString());
                params.put("catatan", editCatatan.getText().toString());
                params.put("status", status);

                Log.i("request", params + "");
                return params;
            }
        };
        queue.add(stringRequest);
    }

    public void getDataPelanggan() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.pelanggan",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Both lists are cleared before parsing, so a malformed response leaves
                        // them holding only the blank placeholder and the spinner keeps its
                        // previous adapter.
                        pelanggan.clear();
                        pelangganForSpinner.clear();

                        // An empty name is added to the spinner list but nothing to pelanggan.
                        // Spinner position i therefore matches pelanggan index i - 1.
                        pelangganForSpinner.add("");
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            JSONArray jsonArray = jsonObj.getJSONArray("data");

                            // Each entry needs id, nama and nohp; a missing key throws
                            // JSONException and stops the whole list from being shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);

                                PegawaiModel pm = new PegawaiModel();
                                pm.setId(c.getInt("id"));
                                pm.setNama(c.getString("nama"));
                                pm.setNohp(c.getString("nohp"));

                                pelanggan.add(pm);
                                pelangganForSpinner.add(c.getString("nama"));
                            }
                            // The adapter is rebuilt on every successful load, which resets the
                            // spinner to the blank first entry.
                            ArrayAdapter<String> adapterSpinnerPelanggan = new ArrayAdapter<String>(PembayaranPenyewaanActivity.this, android.R.layout.simple_spinner_item, pelangganForSpinner);
                            spinnerPelanggan.setAdapter(adapterSpinnerPelanggan);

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
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", GlobalHelper.appToken);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(PembayaranPenyewaanActivity.this);
        requestQueue.addRequestFinishedListener(done -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    public void getDataMetodePembayaran() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.metode-pembayaran",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Until this adapter is set the spinner has no selection, which is the
                        // state postData checks for.
                        metodePembayaranList.clear();
                        metodePembayaranForSpinner.clear();

                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            JSONArray jsonArray = jsonObj.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);

                                MetodePembayaranModel mm = new MetodePembayaranModel();
                                mm.setId(c.getInt("id"));
                                mm.setMetode(c.getString("metode_pembayaran"));

                                metodePembayaranList.add(mm);
                                metodePembayaranForSpinner.add(c.getString("metode_pembayaran"));
                            }
                            // Setting the adapter selects position 0, so the first returned method
                            // becomes the default.
                            ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(PembayaranPenyewaanActivity.this, android.R.layout.simple_spinner_dropdown_item, metodePembayaranForSpinner);
                            spinnerMetodePembayaran.setAdapter(adapterSpinner);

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
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", GlobalHelper.appToken);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(PembayaranPenyewaanActivity.this);
        requestQueue.addRequestFinishedListener(done -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds the ascending list of quick-pay amounts, then refreshes the three quick buttons
     * from the total already on screen.
     */
    public void setDaftarUang() {
        daftarUang.clear();

        // Ascending order matters: setNumberOnButton stops at the first amount not below the bill,
        // so an out-of-order entry would change which amounts are suggested.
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
        // The bill is read from the displayed text, so this must run after textTotalTagihan has
        // been set.
        int totalTagihanPembayaran = GlobalHelper.clearRupiah(textTotalTagihan.getText().toString());
        int daftarUangSize = daftarUang.size();
        int index = 0;

        System.out.println("Total Tagihan Pembayaran " + totalTagihanPembayaran);
        // index ends at the first amount that covers the bill, or at the list size if none does;
        // for 35000 it skips 5000, 10000 and 20000 and stops at index 3 (50000).
        for (int uang : daftarUang) {

            System.out.println("Total Terpilih Pembayaran " + uang);
            if (uang >= totalTagihanPembayaran) {
                System.out.println("Total Terpilih " + uang);
                break;
            }

            index += 1;
        }

        // Button 1 shows the smallest covering amount; a bill above 1000000 leaves index equal to
        // the size and all three buttons blank.
        if (index < daftarUangSize) {
            textButton1.setText(GlobalHelper.numberFormat().format(daftarUang.get(index)));
        } else {
            textButton1.setText("");
        }

        // Buttons 2 and 3 show the next two amounts, so 35000 yields 50000, 100000 and 150000,
        // while 950000 yields 1000000 with buttons 2 and 3 blank.
        int indexButton2 = index + 1;
        if (indexButton2 < daftarUangSize) {
            textButton2.setText(GlobalHelper.numberFormat().format(daftarUang.get(indexButton2)));
        } else {
            textButton2.setText("");
        }

        int indexButton3 = indexButton2 + 1;
        if (indexButton3 < daftarUangSize) {
            textButton3.setText(GlobalHelper.numberFormat().format(daftarUang.get(indexButton3)));
        } else {
            textButton3.setText("");
        }
    }
}
