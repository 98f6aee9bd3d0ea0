/*
 * Edits or deletes one product category identified by the id and name passed in the intent. Saving
 * posts the id and the new name; deleting asks for confirmation first, then posts only the id.
 * Either request, when the response parses as a JSON object, brings the existing list screen back
 * to the front and removes this screen from the stack. The list screen's onResume then reloads the
 * categories.
 */
package com.cyrarix.choicepos.kategoriproduk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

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

public class EditKategoriProdukActivity extends AppCompatActivity {

    LinearLayout buttonBack,buttonTambah,buttonDelete;
    EditText editKategori;
    /**
     * Defaults to 0 when the "id" extra is absent, and 0 is then sent as the id.
     */
    int idKategori = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_kategori_produk);

        editKategori = findViewById(R.id.edit_kategori_produk);
        buttonTambah = findViewById(R.id.button_simpan);
        buttonDelete = findViewById(R.id.button_delete);

        Intent intent = getIntent();
        idKategori = intent.getIntExtra("id",0);
        String kategori = intent.getStringExtra("category");

        // Prefills the field with the current name; a missing extra leaves it empty.
        editKategori.setText(kategori);

        buttonTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; text made of spaces is sent.
                if (editKategori.getText().toString().equals("")){
                    editKategori.setError("Data tidak boleh kosong");
                }else {
                    editData();
                }
            }
        });

        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request runs only from the confirm button, so dismissing the dialog
                // leaves the category unchanged.
                new SweetAlertDialog(EditKategoriProdukActivity.this,SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Apakah Anda Yakin ?")
                        .setContentText("Data tidak dapat dikembalikan!")
                        .setConfirmText("Delete !")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The dialog is dismissed before the request starts, so it does
                                // not stay on screen while the response is awaited.
                                sweetAlertDialog.dismissWithAnimation();
                                deleteData();

                            }
                        })
                        .show();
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

    public void editData(){
        StringRequest strReq = new StringRequest(Request.Method.POST, MainURL.main_url + "edit.kategori-produk", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The parsed object is not inspected; any JSON object body leads to
                    // navigation, and a non-JSON body leaves the user on this screen.
                    JSONObject jObj = new JSONObject(response);

                    Intent intent = new Intent(EditKategoriProdukActivity.this, DaftarKategoriProdukActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses the list screen already on the back stack
                    // and finishes this screen, instead of stacking a second list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Logs the raw body whether or not it parsed.
                Log.d("Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf keeps a null error message from breaking the log call.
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
                params.put("id", String.valueOf(idKategori));
                params.put("kategori_produk", editKategori.getText().toString());
                return params;
            }

        };
        // Adding request to request queue
        RequestQueue queue = Volley.newRequestQueue(this);
        // Stops this one-off queue after its only request finishes.
        queue.addRequestFinishedListener(done -> queue.stop());
        queue.add(strReq);

    }

    public void deleteData(){
        // Same response handling as editData: any JSON object reply returns to the list, and
        // anything else only logs.
        StringRequest strReq = new StringRequest(Request.Method.POST, MainURL.main_url + "del.kategori-produk", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    Intent intent = new Intent(EditKategoriProdukActivity.this, DaftarKategoriProdukActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR", "error => " + error.toString());
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", GlobalHelper.appToken);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only the id is sent; the server identifies the category to delete by it.
                params.put("id", String.valueOf(idKategori));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(done -> requestQueue.stop());
        requestQueue.add(strReq);
    }

}
