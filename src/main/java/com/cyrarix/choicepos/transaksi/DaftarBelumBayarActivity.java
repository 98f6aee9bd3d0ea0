/*
 * Lists the transactions fetched from the server with status=2, lets the user narrow them by their
 * note text, and opens one when tapped. getData fills daftarTransaksi once from onCreate. The
 * adapter was built on that same list, so notifyDataSetChanged redraws the parsed rows. filter
 * builds a new sublist, hands it to the adapter and stores it in daftarTransaksiAfterFilter, which
 * the row click reads by position. A click turns the chosen transaction into one TransaksiModel
 * per menu line plus a summed bill, then opens either the merge-payment screen or the detail
 * screen, depending on the "from" extra.
 */
package com.cyrarix.choicepos.transaksi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.cyrarix.choicepos.adapter.RiwayatTransaksiAdapter;
import com.cyrarix.choicepos.gabungpembayaran.GabungPembayaranAcitivity;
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

public class DaftarBelumBayarActivity extends AppCompatActivity implements
        RiwayatTransaksiAdapter.RiwayatTransaksiAdapterCallback {

    RecyclerView transaksiList;
    RiwayatTransaksiAdapter adapter;
    LinearLayout backButton;
    LinearLayout buttonGabungPembayaran;
    EditText editPencarian;

    /**
     * Full parsed list. The adapter is constructed on this exact list object, so clearing and
     * refilling it here is what the adapter shows after notifyDataSetChanged.
     */
    ArrayList<RiwayatTransaksiModel> daftarTransaksi = new ArrayList<>();
    /**
     * Rows currently on screen, used to resolve click positions. It points at daftarTransaksi
     * after a load and at a fresh sublist after each search.
     */
    ArrayList<RiwayatTransaksiModel> daftarTransaksiAfterFilter = new ArrayList<>();
    /**
     * Rebuilt on every row click, with one entry per menu line of the chosen transaction.
     */
    ArrayList<TransaksiModel> transaksiModels = new ArrayList<>();
    ArrayList<RiwayatTransaksiModel> oldDaftarTransaksi = new ArrayList<>();
    ArrayList<TransaksiModel> oldTransaksiModels = new ArrayList<>();
    ArrayList<MenuModel> menuModels;

    /**
     * Stays empty unless the launching intent carries a "from" extra; only the value "gabung"
     * routes clicks to the merge-payment screen.
     */
    String from = "";
    /**
     * pajak is overwritten by each parsed row, so after a load it holds the last row's value.
     * diskon keeps its initial 0 and is passed as is to the detail screen.
     */
    int diskon = 0, pajak = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_belum_bayar);

        transaksiList = findViewById(R.id.recyclerview);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        buttonGabungPembayaran = findViewById(R.id.button_gabung_pembayaran);
        buttonGabungPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DaftarBelumBayarActivity.this, GabungPembayaranAcitivity.class);
                startActivity(intent);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter receives this activity both as context and as the click callback, and wraps
        // daftarTransaksi directly rather than a copy.
        adapter = new RiwayatTransaksiAdapter(daftarTransaksi, transaksiList, this, this, R.layout.item_transaksi);

        transaksiList.setLayoutManager(manager);
        transaksiList.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent.hasExtra("from")) {
            from = intent.getStringExtra("from");
        }
        getData();

        editPencarian = findViewById(R.id.edit_pencarian);
        editPencarian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deletions. Clearing the box passes an empty
                // string, which contains() matches in every row, so the full list returns.
                filter(s.toString());
            }
        });
    }

    public void getData() {
        // GET with the status=2 query. The response must be an object whose "data" array holds one
        // object per transaction, each with a "dataDetailTransaksi" array of lines.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.transaksi?status=2", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing so a reload replaces rows instead of appending. If
                // parsing fails partway, rows parsed before the failure stay in the list, but the
                // adapter is not notified.
                daftarTransaksi.clear();
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray arr = obj.getJSONArray("data");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject values = arr.getJSONObject(i);
                        JSONArray menu = values.getJSONArray("dataDetailTransaksi");
                        // Each transaction gets its own local list; it shadows the menuModels
                        // field, which this method leaves untouched.
                        ArrayList<MenuModel> menuModels = new ArrayList<>();

                        for (int j = 0; j < menu.length(); j++) {
                            JSONObject menus = menu.getJSONObject(j);

                            MenuModel menuModel = new MenuModel();
                            // On this screen a line's id comes from "id"; DaftarTransaksiActivity
                            // reads "id_produk" instead.
                            menuModel.setId(menus.getInt("id"));
                            menuModel.setNama(menus.getString("nama_produk"));
                            menuModel.setHarga(menus.getString("harga"));
                            menuModel.setJumlah(menus.getString("jumlah"));
                            menuModel.setDiskon(menus.getInt("diskon"));
                            menuModels.add(menuModel);
                        }

                        RiwayatTransaksiModel model = new RiwayatTransaksiModel();
                        model.setId(values.getInt("id"));
                        model.setCatatan(values.getString("catatan"));
                        model.setTanggal(values.getString("created_at"));
                        model.setIdToko(values.getInt("id_toko"));
                        model.setPajak(values.getInt("pajak"));
                        pajak = values.getInt("pajak");
                        // Nullable ids are set only when present; otherwise the model keeps
                        // whatever default it has.
                        if (!values.isNull("id_pegawai")) {
                            model.setIdPegawai(values.getInt("id_pegawai"));
                        }
                        if (!values.isNull("id_pelanggan")) {
                            model.setIdPelanggan(values.getInt("id_pelanggan"));
                        }
                        model.setNamaPelanggan(values.getString("nama_pelanggan"));
                        model.setMenu(menuModels);
                        daftarTransaksi.add(model);
                    }
                    // Both fields now refer to the same list object. Clicks before any search
                    // therefore index the full list, and a later reload clears it too.
                    daftarTransaksiAfterFilter = daftarTransaksi;
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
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
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Each call makes its own queue and stops it once its single request finishes, so no queue
        // outlives its request.
        requestQueue.addRequestFinishedListener(done -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    @Override
    public void onRowRiwayatTransaksiAdapterClicked(int position) {
        // position is an index into the rows the adapter currently shows, which this list mirrors.
        // For example, after a search, position 0 is the first match, not the first loaded row.
        RiwayatTransaksiModel riwayatTransaksi = daftarTransaksiAfterFilter.get(position);
        transaksiModels = new ArrayList<>();
        double totaltagihan = 0;

        // Builds one TransaksiModel per menu line, each repeating the transaction's header fields.
        // A transaction with no lines yields an empty list and a bill of 0.
        for (MenuModel menu : riwayatTransaksi.getMenu()) {
            TransaksiModel transaksi = new TransaksiModel();
            transaksi.setId(riwayatTransaksi.getId());
            transaksi.setTanggal(riwayatTransaksi.getTanggal());
            transaksi.setCatatan(riwayatTransaksi.getCatatan());
            transaksi.setJumlah(riwayatTransaksi.getJumlah());
            transaksi.setIdPegawai(riwayatTransaksi.getIdPegawai());
            transaksi.setIdPelanggan(riwayatTransaksi.getIdPelanggan());
            transaksi.setNamaPelanggan(riwayatTransaksi.getNamaPelanggan());
            transaksi.setMenu(menu);

            transaksiModels.add(transaksi);

            // The bill is the plain sum of price times quantity: harga "15000" with jumlah "2"
            // adds 30000. Per-line diskon and pajak are not applied here, and a non-numeric string
            // throws NumberFormatException.
            totaltagihan += Double.valueOf(menu.getHarga()) * Double.valueOf(menu.getJumlah());
        }

        // Only the exact value "gabung" takes this branch. The merge-payment screen receives no
        // diskon or pajak extras; the detail screen gets both.
        if (from.equals("gabung")) {
            Intent intent = new Intent(this, GabungPembayaranAcitivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("transaksi", transaksiModels);
            bundle.putSerializable("riwayattransaksi", daftarTransaksiAfterFilter.get(position));
            intent.putExtra("bundle", bundle);
            intent.putExtra("totaltagihan", totaltagihan);
            intent.putExtra("id_transaksi", riwayatTransaksi.getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, DetailDaftarBelumBayarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("transaksi", transaksiModels);
            bundle.putSerializable("riwayattransaksi", daftarTransaksiAfterFilter.get(position));
            intent.putExtra("bundle", bundle);
            intent.putExtra("totaltagihan", totaltagihan);
            intent.putExtra("diskon", diskon);
            intent.putExtra("pajak", riwayatTransaksi.getPajak());
            intent.putExtra("id_transaksi", riwayatTransaksi.getId());
            startActivity(intent);
        }

    }

    /**
     * Case-insensitive substring match on catatan across the full list, so each search starts from
     * all loaded rows rather than from the previous result. For example, "Meja" matches the note
     * "meja 4".
     */
    public void filter(String text) {
        ArrayList<RiwayatTransaksiModel> filteredList = new ArrayList<>();
        for (RiwayatTransaksiModel transaksi : daftarTransaksi) {
            if (transaksi.getCatatan().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(transaksi);
            }
        }

        // Must be set before updateTransaksi, so that clicks resolve against the rows now shown.
        daftarTransaksiAfterFilter = filteredList;
        adapter.updateTransaksi(filteredList);
    }
}
