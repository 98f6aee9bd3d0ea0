/*
 * Collects a name and a phone number, refuses an empty name, and posts both as form fields to
 * insert.pelanggan with the token header. When the reply parses as a JSON object, the screen
 * finishes. A network error or a reply that is not JSON only logs, and the screen stays open with
 * what was typed.
 */
package com.cyrarix.choicepos.pelanggan;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a customer of the shop. It closes once saved, and the customer dialog of the product
 * screen lists the new customer when that screen resumes.
 */
public class TambahPelangganActivity extends AppCompatActivity {

    LinearLayout buttonBack, buttonSimpan;
    EditText editNama, editNohp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_pelanggan);

        editNama = findViewById(R.id.edit_nama);
        editNohp = findViewById(R.id.edit_nohp);
        buttonSimpan = findViewById(R.id.button_simpan);
        buttonSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is checked, and by exact equality, so a name made only of spaces
                // passes. An empty phone number is posted as an empty string.
                if (editNama.getText().toString().equals("")) {
                    editNama.setError("Nama Tidak Boleh Kosong");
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
    }

    public void postData() {
        // The endpoint is appended to MainURL.main_url. Volley delivers both listeners on the main
        // thread, so finish can be called from them directly.
        StringRequest strReq = new StringRequest(Request.Method.POST, MainURL.main_url + "insert.pelanggan", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply's content is never read; parsing it only decides whether the
                    // screen closes.
                    JSONObject jObj = new JSONObject(response);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf keeps the log call from receiving null when the error has no
                // message.
                Log.d("Error.Response", String.valueOf(error.getMessage()));
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<String, String>();
                // GlobalHelper.appToken is read when the request is sent, so it carries whatever
                // MainActivity last set from the stored login.
                header.put("token", GlobalHelper.appToken);
                return header;
            }

            @Override
            protected Map<String, String> getParams() {
                // getParams runs when Volley builds the body, so it takes the fields' text at that
                // moment, not at the time of the click.
                Map<String, String> params = new HashMap<String, String>();
                params.put("nama", editNama.getText().toString());
                params.put("nohp", editNohp.getText().toString());
                return params;
            }
        };
        // Each call builds a new request queue for this one request.
        Volley.newRequestQueue(this).add(strReq);
    }
}
