/*
 * Fetches transactions with status 2 from the server and lets the user pick several of them to pay
 * together. getData sends a Volley GET with the app token header, and each response rebuilds the
 * full list and clears the shared static selection. onResume also calls getData, so on first
 * launch two requests go out. Tapping a row moves that transaction from the shown list into
 * daftarTransaksiGabung and adds its price total to a running sum, and typing in the search box
 * narrows the rows by note. The list and receipt screens read the static selection after the
 * button opens them.
 */
package com.cyrarix.choicepos.gabungpembayaran;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.cyrarix.choicepos.model.TransaksiModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GabungPembayaranAcitivity extends AppCompatActivity implements RiwayatTransaksiAdapter.RiwayatTransaksiAdapterCallback {
    RecyclerView transaksiList;

    /**
     * daftarTransaksi holds fetched transactions that are not yet picked;
     * daftarTransaksiAfterFilter is the list currently on screen, and click positions index into
     * it.
     */
    ArrayList<RiwayatTransaksiModel> daftarTransaksi = new ArrayList<>(),
                                     daftarTransaksiAfterFilter = new ArrayList<>();
    ArrayList<TransaksiModel> transaksiModels = new ArrayList<>();
    RiwayatTransaksiAdapter adapter;

    /**
     * This list is shared across screens for the life of the process, and every successful
     * response empties it, so a selection lasts only until the next fetch completes.
     */
    public static ArrayList<RiwayatTransaksiModel> daftarTransaksiGabung = new ArrayList<>();

    LinearLayout backButton, buttonTransaksi;
    EditText editPencarian;

    TextView textJumlah, textTotalPembayaran;

    /**
     * The count and price sum of the picked transactions, shown in textJumlah and
     * textTotalPembayaran.
     */
    int jumlahTransaksi = 0, totalBayar = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gabung_pembayaran);

        transaksiList = findViewById(R.id.recyclerview);
        backButton = findViewById(R.id.back_button);
        textJumlah = findViewById(R.id.text_jumlah_barang);
        textTotalPembayaran = findViewById(R.id.total_bayar);
        buttonTransaksi = findViewById(R.id.button_transaksi);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        buttonTransaksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(GabungPembayaranAcitivity.this, DaftarGabungPembayaranActivity.class);
                startActivity(in);
            }
        });

        editPencarian = findViewById(R.id.edit_pencarian);

        editPencarian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The filter reruns on every edit, against the full list of unpicked transactions.
                filter(editable.toString());
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        adapter = new RiwayatTransaksiAdapter(daftarTransaksi, transaksiList, this, this, R.layout.item_gabung_pembayaran);
        transaksiList.setLayoutManager(manager);
        transaksiList.setAdapter(adapter);

        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching also clears the picks once the response arrives, so the counters are reset to
        // match; they are zeroed at once, before that response comes.
        getData();
        jumlahTransaksi = 0;
        totalBayar = 0;
        textTotalPembayaran.setText("Rp.0");
        textJumlah.setText("0");
    }

    public void getData(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.transaksi?status=2",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Both lists are emptied before parsing; if a JSONException stops parsing
                        // partway, daftarTransaksi keeps the entries read so far and the adapter
                        // is not updated.
                        daftarTransaksiGabung.clear();
                        daftarTransaksi.clear();

                        try {
                            JSONObject object = new JSONObject(response);

                            JSONArray data = object.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject transaksi = data.getJSONObject(i);

                                JSONArray detailTransaksi = transaksi.getJSONArray("dataDetailTransaksi");

                                ArrayList<MenuModel> tempItem = new ArrayList<>();

                                for (int j = 0; j < detailTransaksi.length(); j++) {
                                    JSONObject detail = detailTransaksi.getJSONObject(j);

                                    MenuModel menu = new MenuModel();
                                    menu.setId(detail.getInt("id"));
                                    menu.setNama(detail.getString("nama_produk"));
                                    // Price and quantity stay strings and are parsed with
                                    // Integer.valueOf wherever a sum is made.
                                    menu.setHarga(detail.getString("harga"));
                                    menu.setJumlah(detail.getString("jumlah"));
                                    menu.setDiskon(detail.getInt("diskon"));

                                    tempItem.add(menu);
                                }

                                RiwayatTransaksiModel temp = new RiwayatTransaksiModel();
                                temp.setId(transaksi.getInt("id"));
                                // With Android's org.json, a JSON null here comes back as the text
                                // "null", which the note search and the receipt then treat as a
                                // note.
                                temp.setCatatan(transaksi.getString("catatan"));
                                temp.setTanggal(transaksi.getString("created_at"));
                                temp.setIdToko(transaksi.getInt("id_toko"));
                                // Employee and customer ids may be JSON null; in that case the
                                // setter is skipped and the model keeps its default.
                                if(!transaksi.isNull("id_pegawai")) temp.setIdPegawai(transaksi.getInt("id_pegawai"));
                                if(!transaksi.isNull("id_pelanggan")) temp.setIdPelanggan(transaksi.getInt("id_pelanggan"));
                                temp.setNamaPelanggan(transaksi.getString("nama_pelanggan"));
                                temp.setMenu(tempItem);
                                daftarTransaksi.add(temp);

                            }

                            // This is the same list object, not a copy, and it goes back to the
                            // adapter, which a search may have moved to another list.
                            daftarTransaksiAfterFilter = daftarTransaksi;

                            adapter.updateTransaksi(daftarTransaksi);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, and the lists keep what the last response left
                // in them.
                Log.d("ERROR", "error => "+error.toString());
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token", GlobalHelper.appToken);
                return headers;
            }
        };

        // A new request queue is made on every call and stopped once its request finishes.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(done -> queue.stop());
        queue.add(stringRequest);
    }

    @Override
    public void onRowRiwayatTransaksiAdapterClicked(int position) {
        // The position refers to the rows on screen, so a click during a search picks from the
        // filtered rows.
        daftarTransaksiGabung.add(daftarTransaksiAfterFilter.get(position));

        for (MenuModel data : daftarTransaksiAfterFilter.get(position).getMenu()) {
            System.out.println("Daftar Menu " + data.getNama());
            System.out.println("Daftar Menu " + data.getHarga());
            // The running sum is price times quantity only, with no discount or tax: lines of 2 ×
            // 15000 and 1 × 8000 add 38000.
            totalBayar += Integer.valueOf(data.getHarga()) * Integer.valueOf(data.getJumlah());
        }

        textTotalPembayaran.setText(GlobalHelper.numberFormat().format(totalBayar));

        // The item is removed before notifyItemRemoved so the adapter sees the shorter list. It
        // also leaves the full list, which a search copies from.
        daftarTransaksiAfterFilter.remove(position);
        // If there has been no search since the last response, the shown list is daftarTransaksi
        // itself, so the item is already gone and nothing more is removed. During a search this
        // drops the pick from the full list, matched by the model's equals.
        daftarTransaksi.removeAll(daftarTransaksiGabung);

        adapter.notifyItemRemoved(position);

        jumlahTransaksi++;

        textJumlah.setText(String.valueOf(jumlahTransaksi));
    }

    public void filter(String text) {
        ArrayList<RiwayatTransaksiModel> temp = new ArrayList<>();
        for (RiwayatTransaksiModel d : daftarTransaksi) {
            // This is a case-insensitive substring match on the note, using the default locale; an
            // empty query matches every entry and gives a fresh copy of the list.
            if (d.getCatatan().toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        //update recyclerview
        daftarTransaksiAfterFilter = temp;

        adapter.updateTransaksi(temp);
    }
}
