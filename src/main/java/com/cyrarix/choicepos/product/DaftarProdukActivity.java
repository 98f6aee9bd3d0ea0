/*
 * Lists products fetched from the server, narrows them by name as the user types, and opens
 * screens to add a product or edit a tapped one. getData fills daftarProduk from a GET request
 * carrying a token header and hands that list to a MenuAdapter. filter builds a separate list of
 * matches for the adapter. onRowMenuAdapterClicked maps the tapped position through
 * daftarProdukAfterFilter, which tracks the list the adapter was last given. The Volley queue is
 * created in onCreate before the first fetch and stopped in onDestroy.
 */
package com.cyrarix.choicepos.product;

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
import com.cyrarix.choicepos.adapter.CategoryAdapter;
import com.cyrarix.choicepos.adapter.MenuAdapter;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;
import com.cyrarix.choicepos.model.MenuModel;
import com.cyrarix.choicepos.model.TransaksiModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaftarProdukActivity extends AppCompatActivity implements MenuAdapter.MenuAdapterCallback {

    RecyclerView categoryList;
    RecyclerView productList;
    MenuAdapter menuAdapter;
    CategoryAdapter categoryAdapter;
    RequestQueue queue;

    ArrayList<MenuModel> daftarProduk;
    /**
     * The list the adapter currently displays. Click positions index into it, so it is reassigned
     * alongside each updateMenu call.
     */
    ArrayList<MenuModel> daftarProdukAfterFilter = new ArrayList<>();
    int totalBayar = 0;
    ArrayList<MenuModel> daftarProdukBeli = new ArrayList<>();
    ArrayList<TransaksiModel> transaksi = new ArrayList<>();
    TextView textJumlahBarang;
    TextView textTotalBayar;
    int jumlahBarang;
    LinearLayout buttonTambah;
    LinearLayout buttonBack;
    EditText editPencarian;

    /**
     * Reloads products each time the activity returns to the foreground, so a product added or
     * edited in the screens started here appears on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_produk);

        categoryList = findViewById(R.id.recyclerview_category);
        productList = findViewById(R.id.recyclerview);
        textJumlahBarang = findViewById(R.id.text_jumlah_barang);
        textTotalBayar = findViewById(R.id.text_total_bayar);
        buttonTambah = findViewById(R.id.button_tambah);
        buttonBack = findViewById(R.id.back_button);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        buttonTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DaftarProdukActivity.this, TambahProductActivity.class);
                startActivity(intent);
            }
        });

        daftarProduk = new ArrayList<>();
        // The adapter starts on the daftarProduk list object; getData clears and refills that same
        // list and hands it back to the adapter, which a search may have moved to another list.
        menuAdapter = new MenuAdapter(daftarProduk, productList, DaftarProdukActivity.this, this, R.layout.item_menu_4);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DaftarProdukActivity.this, LinearLayoutManager.VERTICAL, false);
        productList.setLayoutManager(linearLayoutManager);
        productList.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();

        // The queue must exist before getData runs, since getData adds its request to it; onResume
        // runs after onCreate, so its fetch also finds the queue set.
        queue = Volley.newRequestQueue(this);
        getData();
        detailTransaksi();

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
                filter(editable.toString());
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still pending when the activity is
        // destroyed are not processed further.
        queue.stop();
    }

    /**
     * Matches product names against daftarProduk without case, and never changes daftarProduk
     * itself. For example, typing "KOP" keeps a product named "kopi susu". An empty query keeps
     * every product, since every string contains the empty string.
     */
    public void filter(String text) {
        ArrayList<MenuModel> temp = new ArrayList<>();
        for (MenuModel d : daftarProduk) {
            if (d.getNama().toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        daftarProdukAfterFilter = temp;
        menuAdapter.updateMenu(temp);
    }

    /**
     * Expects a JSON object whose "data" array holds one object per product. The request is only
     * queued here; the listeners run later on the main thread.
     */
    public void getData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.produk",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The list is cleared first so a reload replaces entries rather than
                        // appending to them.
                        daftarProduk.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject data = jsonArray.getJSONObject(j);

                                MenuModel menuModel = new MenuModel();

                                menuModel.setId(data.getInt("id"));
                                menuModel.setNama(data.getString("nama_produk"));
                                // harga_jual and modal are read as strings, while id and
                                // id_kategori_produk are read as ints. A missing key throws
                                // JSONException and ends the loop.
                                menuModel.setHarga(data.getString("harga_jual"));
                                menuModel.setFoto(data.getString("foto"));
                                menuModel.setModal(data.getString("modal"));
                                menuModel.setIdKategori(data.getInt("id_kategori_produk"));
                                menuModel.setKategori(data.getString("kategori_produk"));

                                daftarProduk.add(menuModel);
                            }

                            // After a load, both fields point at one list, so the full list
                            // replaces any earlier search result even if the search box still
                            // holds text.
                            daftarProdukAfterFilter = daftarProduk;
                            menuAdapter.updateMenu(daftarProduk);

                        } catch (JSONException e) {
                            // On a parse failure updateMenu is skipped, and daftarProduk holds
                            // only the products parsed before the error.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are only logged, and the product list stays as
                        // it was.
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


        queue.add(stringRequest);
    }


    @Override
    public void onRowMenuAdapterClicked(int position) {
        Intent intent = new Intent(DaftarProdukActivity.this, EditProdukActivity.class);
        // Positions come from the adapter's current list, so the filtered list is used. For
        // example, with a search showing two products, tapping position 1 opens the second match,
        // not daftarProduk.get(1).
        MenuModel menu = daftarProdukAfterFilter.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("produk", menu);
        // The product is nested: the "bundle" extra holds a Bundle whose "produk" entry is the
        // MenuModel.
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }


    public void detailTransaksi() {

    }

}
