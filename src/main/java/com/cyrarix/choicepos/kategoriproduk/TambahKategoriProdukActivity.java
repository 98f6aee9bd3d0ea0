/*
 * Creates a product category. The simpan button posts the typed name with the session token, and
 * when the reply parses as a JSON object the existing list screen is brought back to the front.
 * The list screen reloads on resume, so the new entry shows up there. The batal and back buttons
 * both just go back without sending anything.
 */
package com.cyrarix.choicepos.kategoriproduk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TambahKategoriProdukActivity extends AppCompatActivity {

    LinearLayout buttonBack,buttonTambah,buttonBatal;
    EditText editKategori;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_kategori_produk);

        editKategori = findViewById(R.id.edit_kategori_produk);
        buttonTambah = findViewById(R.id.button_simpan);
        buttonBatal = findViewById(R.id.button_batal);

        buttonTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts straight away with whatever the field holds.
                postData();
            }
        });

        buttonBatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        buttonBack = findViewById(R.id.back_button);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void postData(){
        // Posts to the insert endpoint on the shared base URL.
        StringRequest strReq = new StringRequest(Request.Method.POST, MainURL.main_url + "insert.kategori-produk", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The content of the reply is not checked; only a body that parses as JSON
                    // leads to navigation.
                    JSONObject jObj = new JSONObject(response);
                    Intent intent = new Intent(TambahKategoriProdukActivity.this, DaftarKategoriProdukActivity.class);
                    // Reuses the list screen already on the back stack and finishes this screen,
                    // so pressing back afterwards does not return to the form.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the form stays open with its text.
                Log.d("Error.Response", String.valueOf(error.getMessage()));

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> header = new HashMap<String,String>();
                header.put("token", GlobalHelper.appToken);
                return  header;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The name is sent as the single form field "kategori_produk", read from the field
                // when the body is built.
                params.put("kategori_produk", editKategori.getText().toString());
                return params;
            }

        };
        // Adding request to request queue
        RequestQueue queue = Volley.newRequestQueue(this);
        // A new queue per request, stopped once that request finishes.
        queue.addRequestFinishedListener(done -> queue.stop());
        queue.add(strReq);

    }
}
