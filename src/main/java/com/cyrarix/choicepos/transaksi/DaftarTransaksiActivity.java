/*
 * Shows the transaction history for a date range and status filter, and opens a detail screen for
 * a tapped row. Every filter change calls getData with the current status: either date picker, the
 * status spinner, onCreate and onResume. getData reads both date fields at the moment it builds
 * the request. Before sending, it cancels the previous request, so only the newest response
 * refills daftarTransaksi, the list the adapter was built on. Row clicks index daftarTransaksi by
 * position and pass that model on.
 */
package com.cyrarix.choicepos.transaksi;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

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
import com.cyrarix.choicepos.adapter.RiwayatTransaksiAdapter;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;
import com.cyrarix.choicepos.model.MenuModel;
import com.cyrarix.choicepos.model.RiwayatTransaksiModel;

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

public class DaftarTransaksiActivity extends AppCompatActivity implements
        RiwayatTransaksiAdapter.RiwayatTransaksiAdapterCallback {

    RecyclerView transaksiList;
    RiwayatTransaksiAdapter adapter;
    LinearLayout backButton;
    Spinner statusTransaksi;
    EditText filterTglDari, filterTglSampai;
    DatePickerDialog picker;

    ArrayList<RiwayatTransaksiModel> daftarTransaksi = new ArrayList<>();
    /**
     * Comma-separated status values sent as the status query parameter. "1,3" is the initial value
     * and also the spinner's first-position value.
     */
    String status = "1,3";
    /**
     * Holds the most recent request sent, so getData can cancel it before sending a new one.
     */
    StringRequest requestTerakhir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_transaksi);

        transaksiList = findViewById(R.id.recyclerview);
        statusTransaksi = findViewById(R.id.spinner_status);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new RiwayatTransaksiAdapter(daftarTransaksi, transaksiList, this, this, R.layout.item_transaksi);

        transaksiList.setLayoutManager(manager);
        transaksiList.setAdapter(adapter);

        filterTglDari = findViewById(R.id.filterTglDari);
        filterTglSampai = findViewById(R.id.filterTglSampai);

        // Both date fields start as today in yyyy-MM-dd form, so the first load covers a single
        // day.
        String date_n = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        filterTglDari.setText(date_n);
        filterTglSampai.setText(date_n);

        filterTglDari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar cldr = Calendar.getInstance();
                // The seeds come from today, so the dialog always opens at the current date, not
                // at the date already in the field.
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                // date picker dialog
                picker = new DatePickerDialog(DaftarTransaksiActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Picker months are 0-based, hence the +1. Values are not
                                // zero-padded, so the text can differ from the yyyy-MM-dd form set
                                // at start: month index 2 with day 5 ends in "-3-5".
                                filterTglDari.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                // Reloads at once with the current status; the end-date field is
                                // read as it currently stands.
                                getData(status);
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        filterTglSampai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                // date picker dialog
                picker = new DatePickerDialog(DaftarTransaksiActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Same 0-based month handling and lack of padding as the start
                                // date.
                                filterTglSampai.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                getData(status);
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        statusTransaksi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps spinner position to the status filter: 0 gives "1,3", 1 gives "1", and any
                // other position gives "3".
                if (position == 0) {
                    status = "1,3";
                } else if (position == 1) {
                    status = "1";
                } else {
                    status = "3";
                }
                // Passes the field's value; getData's parameter of the same name shadows the
                // field.
                getData(status);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // onResume runs right after onCreate and the spinner fires too, so the first display sends
        // several requests. Each one cancels the one before, so the newest filter decides the list.
        getData(status);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads every time the screen comes back to the front, so the list reflects the server
        // state after returning from the detail screen.
        getData(status);
    }

    public void getData(String status) {
        // Both dates are sent under the same "tgl" key, start first and end second, taken from the
        // field text at the moment of the call.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.transaksi?tgl=" + filterTglDari.getText().toString() + "&tgl=" + filterTglSampai.getText().toString() + "&status=" + status, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clearing happens only when a response arrives, so the old rows stay visible
                // while a request is in flight.
                daftarTransaksi.clear();
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray arr = obj.getJSONArray("data");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject values = arr.getJSONObject(i);

                        // Menus
                        JSONArray menu = values.getJSONArray("dataDetailTransaksi");
                        ArrayList<MenuModel> menuModels = new ArrayList<>();

                        for (int j = 0; j < menu.length(); j++) {
                            JSONObject menus = menu.getJSONObject(j);
                            MenuModel menuModel = new MenuModel();
                            // On this screen a line's id is read from "id_produk".
                            menuModel.setId(menus.getInt("id_produk"));
                            menuModel.setNama(menus.getString("nama_produk"));
                            menuModel.setHarga(menus.getString("harga"));
                            menuModel.setDiskon(menus.getInt("diskon"));
                            menuModel.setJumlah(menus.getString("jumlah"));
                            menuModels.add(menuModel);
                        }

                        RiwayatTransaksiModel model = new RiwayatTransaksiModel();
                        model.setId(values.getInt("id"));
                        model.setStatus(values.getInt("status"));
                        model.setKategoriPemasanan(values.getString("kategori_pemesanan"));
                        model.setCatatan(values.getString("catatan"));
                        model.setTanggal(values.getString("created_at"));
                        model.setIdToko(values.getInt("id_toko"));
                        model.setMenu(menuModels);

                        if (!values.isNull("id_pegawai")) {
                            model.setIdPegawai(values.getInt("id_pegawai"));
                            // The name is read only alongside a non-null id; when the id is null,
                            // both stay unset.
                            model.setNamaPegawai(values.getString("nama_pegawai"));
                        }

                        if (!values.isNull("id_pelanggan")) {
                            model.setIdPelanggan(values.getInt("id_pelanggan"));
                            model.setNamaPelanggan(values.getString("nama_pelanggan"));
                        }

                        // A null payment method is stored as the label "Lainnya", so the model
                        // always holds a string here.
                        if (!values.isNull("metode_pembayaran")) {
                            model.setMetodePembayaran(values.getString("metode_pembayaran"));
                        } else {
                            model.setMetodePembayaran("Lainnya");
                        }

                        daftarTransaksi.add(model);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A row that does not parse ends the loop; the rows read before it are shown.
                    e.printStackTrace();
                    // Also notifies on failure, because the list was already cleared and may now
                    // be partly refilled.
                    adapter.notifyDataSetChanged();
                }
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
        };
        // A cancelled Volley request no longer delivers its response, so a slow older request
        // cannot overwrite a newer filter's results.
        if (requestTerakhir != null) requestTerakhir.cancel();
        requestTerakhir = stringRequest;
        // Each request gets its own queue, which the finished listener stops once that request is
        // done.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(done -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    @Override
    public void onRowRiwayatTransaksiAdapterClicked(int position) {
        Intent intent = new Intent(this, DetailRiwayatTransaksiActivity.class);
        // position indexes daftarTransaksi directly, because this screen has no search filter; the
        // adapter shows that same list.
        RiwayatTransaksiModel transaksiModel = daftarTransaksi.get(position);

        Bundle bundle = new Bundle();
        bundle.putSerializable("riwayattransaksi", transaksiModel);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }
}
