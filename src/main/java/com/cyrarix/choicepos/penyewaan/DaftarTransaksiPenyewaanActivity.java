/*
 * Shows rental transactions for a date range in a list and opens a detail screen for a tapped row.
 * Two text fields hold the from and to dates, and both start at today in yyyy-MM-dd form. Picking
 * a date in either field rewrites that field and calls getData. getData sends a GET with both
 * dates and the token header, rebuilds the shared list from the JSON "data" array, and tells the
 * adapter to redraw. The adapter holds the same list object, so a row position it reports indexes
 * straight into that list.
 */
package com.cyrarix.choicepos.penyewaan;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;
import com.cyrarix.choicepos.penyewaan.adapter.DaftarBarangSewaanAdapter;
import com.cyrarix.choicepos.penyewaan.model.BarangSewaanModel;
import com.sdsmdg.tastytoast.TastyToast;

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

public class DaftarTransaksiPenyewaanActivity extends AppCompatActivity implements DaftarBarangSewaanAdapter.DaftarBarangSewaanAdapterCallback {
    RecyclerView transaksiList;
    /**
     * Shared by both date fields. Each tap builds a new dialog that opens on today's date, not on
     * the date already in the field.
     */
    DatePickerDialog picker;
    EditText filterTglDari, filterTglSampai;

    LinearLayout backButton;

    /**
     * Backing list owned here and passed to the adapter, which reads the same object. It is
     * changed in place, so each change must be followed by notifyDataSetChanged before the rows
     * redraw.
     */
    ArrayList<BarangSewaanModel> daftarTransaksi = new ArrayList<>();


    DaftarBarangSewaanAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_sewa_keseluruhan);

        transaksiList = findViewById(R.id.recyclerview);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        // The activity is passed in twice: once as context and once as the adapter's callback,
        // whose interface declares onRowDaftarBarangSewaanAdapterClicked.
        adapter = new DaftarBarangSewaanAdapter(daftarTransaksi, transaksiList,
                this, this, R.layout.item_penyewaan_keseluruhan);

        transaksiList.setLayoutManager(layoutManager);
        transaksiList.setAdapter(adapter);

        filterTglDari = findViewById(R.id.filterTglDari);
        filterTglSampai = findViewById(R.id.filterTglSampai);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String tanggal = sdf.format(new Date());

        // Both bounds start at today, so the first load asks only for today's transactions.
        filterTglDari.setText(tanggal);
        filterTglSampai.setText(tanggal);

        filterTglDari.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(DaftarTransaksiPenyewaanActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months run from 0 to 11, hence the +1. The parts are
                                // not zero-padded, so month index 2 and day 5 give "-3-5" rather
                                // than the "-03-05" form of the initial yyyy-MM-dd text.
                                filterTglDari.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                // Reloads at once with the new bound. The two bounds are not
                                // compared before sending.
                                getData();
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        filterTglSampai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(DaftarTransaksiPenyewaanActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                filterTglSampai.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                // Same reload as for the from date, using whatever the from field
                                // holds at this moment.
                                getData();
                            }
                        }, year, month, day);
                picker.show();
            }
        });
        // First load. onResume runs right after onCreate and calls getData as well, so two
        // requests go out when the screen starts.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, so the list reflects the
        // server's data for the current filter dates at that moment.
        getData();
    }

    public void getData() {
        // Both bounds go under the same query name tgl, with the from date first, taken as typed
        // in the text fields. The response must be a JSON object holding a "data" array.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.transaksi-penyewaan?" +
                "tgl=" + filterTglDari.getText().toString() + "&tgl=" + filterTglSampai.getText().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared before parsing, so each response replaces the list rather than
                        // adding to it. The list is cleared even when parsing then fails at the
                        // first row.
                        daftarTransaksi.clear();
                        try {
                            // Every key read below must be present with the right type. getInt and
                            // getString throw JSONException otherwise, which lands in the catch
                            // further down.
                            JSONArray data = new JSONObject(response).getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {

                                JSONObject itemObject = data.getJSONObject(i);
                                BarangSewaanModel hasilTransaksiModel = new BarangSewaanModel();
                                hasilTransaksiModel.setId(itemObject.getInt("id"));
                                hasilTransaksiModel.setIdDetailTransaksi(itemObject.getInt("id_detail_transaksi"));
                                hasilTransaksiModel.setIdToko(itemObject.getInt("id_toko"));
                                hasilTransaksiModel.setIdPegawai(itemObject.getInt("id_pegawai"));
                                hasilTransaksiModel.setIdKategoriPemesanan(itemObject.getInt("id_kategori_pemesanan"));
                                hasilTransaksiModel.setIdMetodePembayaran(itemObject.getInt("id_metode_pembayaran"));
                                hasilTransaksiModel.setCatatan(itemObject.getString("catatan"));
                                hasilTransaksiModel.setNamaProduk(itemObject.getString("nama_produk"));
                                hasilTransaksiModel.setHarga(itemObject.getInt("harga"));
                                hasilTransaksiModel.setJumlahHari(itemObject.getInt("jumlah_hari"));
                                hasilTransaksiModel.setTanggalPenyewaan(itemObject.getString("tgl_penyewaan"));
                                hasilTransaksiModel.setTanggalPengembalian(itemObject.getString("tgl_pengembalian"));
                                hasilTransaksiModel.setAlamatPengantaran(itemObject.getString("alamat_pengantaran"));
                                hasilTransaksiModel.setNama(itemObject.getString("nama"));
                                hasilTransaksiModel.setTotal(itemObject.getInt("total"));
                                hasilTransaksiModel.setStatus(itemObject.getInt("status"));

                                daftarTransaksi.add(hasilTransaksiModel);

                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A row that does not parse ends the loop; the rows read before it are
                            // still shown, and the user is told the list is incomplete.
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                            TastyToast.makeText(getApplicationContext(), "Terjadi Kesalahan, Silahkan Coba Lagi", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only a log line is written. The list keeps whatever
                // the last successful response put in it.
                Log.d("ERROR", "error => " + error.toString());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Every request carries the app-wide token from GlobalHelper under the header name
                // token.
                headers.put("token", GlobalHelper.appToken); //buat dapetin data
                return headers;
            }
        };

        // A new request queue is created on each call and stopped once its request finishes.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(done -> queue.stop());
        queue.add(stringRequest);
    }

    @Override
    public void onRowDaftarBarangSewaanAdapterClicked(int position) {
        // position comes from the adapter, which shows this same list, so it picks the tapped row
        // directly.
        BarangSewaanModel data = daftarTransaksi.get(position);
        Intent intent = new Intent(this, PenyewaanDetailDaftarTransaksiActivity.class);
        // Row fields are copied into extras by key name. The two ids and the total are ints; the
        // rest are strings.
        intent.putExtra("id", data.getId());
        intent.putExtra("id_detail_transaksi", data.getIdDetailTransaksi());
        intent.putExtra("tanggal_transaksi", data.getTanggalTransaksi());
        intent.putExtra("tanggal_pengantaran", data.getTanggalPenyewaan());
        intent.putExtra("tanggal_pengambilan", data.getTanggalPengembalian());
        intent.putExtra("pelanggan", data.getNama());
        intent.putExtra("alamat_pengantaran", data.getAlamatPengantaran());
        intent.putExtra("catatan", data.getCatatan());
        intent.putExtra("total_transaksi", data.getTotal());
        startActivity(intent);
    }
}
