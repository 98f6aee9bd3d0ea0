/*
 * Adds a product. onCreate looks up the views, binds save and back, then starts the category load.
 * The reply fills kategori and the spinner in the same order, so a spinner position indexes
 * kategori directly. Save checks the name, then calls postData, which builds the form with
 * produkParams and sends it through kirim. EditProdukActivity reuses this flow: it presets
 * idKategori, overrides postData and calls kirim for its own endpoints.
 */
package com.cyrarix.choicepos.product;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;
import com.cyrarix.choicepos.model.CategoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a product: name, selling price, cost price and a category from data.kategori-produk. It
 * closes once saved; the product list reloads when it resumes.
 */
public class TambahProductActivity extends AppCompatActivity {

    /**
     * buttonDelete is looked up here but given no listener; only the edit screen shows it and
     * wires it.
     */
    LinearLayout buttonBack, buttonSimpan, buttonDelete;
    EditText editNamaProduk, editHargaJual, editModal;
    Spinner spinnerKategori;
    /**
     * Runs parallel to the spinner's adapter: spinner position i is kategori.get(i), and
     * produkParams depends on that alignment.
     */
    ArrayList<CategoryModel> kategori = new ArrayList<>();
    /** The category to select once the list has loaded; 0 keeps the first one. */
    int idKategori = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_product);

        editNamaProduk = findViewById(R.id.edit_nama_produk);
        editHargaJual = findViewById(R.id.edit_harga_jual);
        editModal = findViewById(R.id.edit_modal);
        spinnerKategori = findViewById(R.id.spinner_kategori);
        buttonDelete = findViewById(R.id.button_delete);
        buttonSimpan = findViewById(R.id.button_simpan);
        buttonSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is checked. The selling price and cost price are posted exactly as
                // typed, even if empty or not numeric.
                if (editNamaProduk.getText().toString().equals("")) {
                    editNamaProduk.setError("Nama Produk Tidak Boleh Kosong");
                } else {
                    postData();
                }
            }
        });

        buttonBack = findViewById(R.id.back_button);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Called last, after every view has been found, because the reply writes to
        // spinnerKategori.
        getDataKategori();
    }

    public void getDataKategori() {
        StringRequest request = new StringRequest(Request.Method.GET, MainURL.main_url + "data.kategori-produk", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared so that the list holds only this reply's categories and stays aligned
                // with the adapter built below.
                kategori.clear();
                ArrayList<String> namaKategori = new ArrayList<>();
                // Index of the category to select. For example, with idKategori 7 and ids [3, 7,
                // 9], the loop sets selected to 1. With idKategori 0 and no id of 0, nothing
                // matches and the first row stays selected. If ids repeat, the last match wins.
                int selected = 0;
                try {
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        CategoryModel category = new CategoryModel();
                        category.setId(obj.getInt("id"));
                        category.setCategory(obj.getString("kategori_produk"));
                        // Both lists grow together only after both getInt and getString have
                        // succeeded, so an error part way keeps them the same length.
                        kategori.add(category);
                        namaKategori.add(category.getCategory());
                        if (category.getId() == idKategori) {
                            selected = i;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Built outside the try so that the spinner always gets an adapter once any reply
                // arrives.
                spinnerKategori.setAdapter(new ArrayAdapter<String>(TambahProductActivity.this, android.R.layout.simple_spinner_dropdown_item, namaKategori));
                spinnerKategori.setSelection(selected);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the spinner gets no adapter, so nothing is selected and
                // produkParams leaves out the category.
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
        Volley.newRequestQueue(this).add(request);
    }

    /** Posts the form to insert.produk; the edit screen posts it to edit.produk with the id. */
    public void postData() {
        kirim("insert.produk", produkParams());
    }

    protected Map<String, String> produkParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nama_produk", editNamaProduk.getText().toString());
        params.put("harga_jual", editHargaJual.getText().toString());
        params.put("modal", editModal.getText().toString());
        // getSelectedItemPosition is -1 when nothing is selected, for example with no categories.
        // The bound check then skips the category, and the form is posted without
        // id_kategori_produk.
        if (spinnerKategori.getSelectedItemPosition() >= 0 && spinnerKategori.getSelectedItemPosition() < kategori.size()) {
            params.put("id_kategori_produk", String.valueOf(kategori.get(spinnerKategori.getSelectedItemPosition()).getId()));
        }
        return params;
    }

    /** Sends the form and closes the screen once the server has answered with a JSON object. */
    protected void kirim(String endpoint, final Map<String, String> params) {
        // The endpoint is appended to MainURL.main_url, which lets the edit screen reuse this
        // request for edit.produk and del.produk.
        StringRequest strReq = new StringRequest(Request.Method.POST, MainURL.main_url + endpoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply's content is never read; only whether it parses as a JSON object
                    // decides if the screen closes.
                    JSONObject jObj = new JSONObject(response);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the screen stays open with the form as typed, so the user can
                // press save again.
                Log.d("Error.Response", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<String, String>();
                header.put("token", GlobalHelper.appToken);
                return header;
            }

            @Override
            protected Map<String, String> getParams() {
                // Returns the map the caller passed in, captured through the final parameter.
                // Volley reads it when it builds the body, so the form is fixed at the moment
                // kirim was called.
                return params;
            }
        };
        // Each call builds a new request queue for this one request.
        Volley.newRequestQueue(this).add(strReq);
    }
}
