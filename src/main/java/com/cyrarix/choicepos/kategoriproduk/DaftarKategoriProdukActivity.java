/*
 * Shows product categories fetched from the server in a vertical RecyclerView. Tapping a row opens
 * the edit screen with that category's id and name, and the add button opens the create screen.
 * getData runs in onCreate and again in every onResume, so returning from the edit or create
 * screens reloads the list. Each load sends an authenticated GET, refills the shared list in place
 * and notifies the adapter.
 */
package com.cyrarix.choicepos.kategoriproduk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.cyrarix.choicepos.adapter.CategoryProdukAdapter;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;
import com.cyrarix.choicepos.model.CategoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaftarKategoriProdukActivity extends AppCompatActivity implements CategoryProdukAdapter.CategoryProdukAdapterCallback{

    RecyclerView daftarKategoriProduk;
    CategoryProdukAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and never
     * reassigned; otherwise the adapter would keep showing the old list.
     */
    ArrayList<CategoryModel> list;
    LinearLayout buttonBack,buttonTambah;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_kategori_produk);

        buttonBack = findViewById(R.id.back_button);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonTambah = findViewById(R.id.button_tambah);
        buttonTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(DaftarKategoriProdukActivity.this, TambahKategoriProdukActivity.class);
                startActivity(i);
            }
        });

        list = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        daftarKategoriProduk = findViewById(R.id.recyclerview);
        // Passes this activity as the click callback, which routes row taps to
        // onRowCategoryProdukAdapterClicked.
        adapter = new CategoryProdukAdapter(list,daftarKategoriProduk,DaftarKategoriProdukActivity.this,this);
        daftarKategoriProduk.setLayoutManager(layoutManager);
        daftarKategoriProduk.setAdapter(adapter);
        // onResume also runs right after onCreate, so the first display sends two load requests.
        getData();
    }

    @Override
    public void onRowCategoryProdukAdapterClicked(int position) {
        // klik item kategori
        CategoryModel model = list.get(position);
        // buka halaman edit kategori
        Intent intent = new Intent(DaftarKategoriProdukActivity.this,EditKategoriProdukActivity.class);
        // The edit screen reads these "id" and "category" extras; it falls back to id 0 if the id
        // is missing.
        intent.putExtra("id",model.getId());
        intent.putExtra("category",model.getCategory());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    public void getData(){
        // The endpoint name is appended to the shared base URL.
        StringRequest request = new StringRequest(Request.Method.GET, MainURL.main_url+"data.kategori-produk", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clearing first keeps repeated loads from duplicating rows.
                list.clear();
                try {
                    JSONObject object = new JSONObject(response);
                    // Expects an object with a "data" array whose items carry "id" and
                    // "kategori_produk". Rows parsed before a malformed item stay in the list.
                    JSONArray data = object.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        CategoryModel category = new CategoryModel();
                        category.setId(obj.getInt("id"));
                        category.setCategory(obj.getString("kategori_produk"));
                        list.add(category);
                    }
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Still notifies on a parse error, so the view reflects the cleared or partly
                    // filled list.
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list keeps its earlier contents; the failure is only
                // logged.
                Log.d("ERROR", "error => " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                // The server receives the session token as a header named "token".
                params.put("token", GlobalHelper.appToken);
                return params;
            }
        };
        // Each call creates its own queue; the finished listener stops it once the single request
        // completes, so its worker threads do not linger.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(done -> requestQueue.stop());
        requestQueue.add(request);
    }

}
