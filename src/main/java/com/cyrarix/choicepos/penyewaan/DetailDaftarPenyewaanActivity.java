/*
 * Shows one rental transaction built from values in the starting intent and offers two actions:
 * paying it and cancelling it. setData copies the intent extras into the ids and text views. The
 * pay button forwards the ids and the shown total to the payment screen. The cancel button asks
 * for confirmation before batalkanTransaksi posts the id to the server, and postData sends a
 * status update by PUT. Each network call makes its own Volley queue, stops it when its request
 * ends, reports success with a toast, and writes failures only to the log.
 */
package com.cyrarix.choicepos.penyewaan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;

public class DetailDaftarPenyewaanActivity extends AppCompatActivity {

    TextView namaPelanggan, textAlamat, textCatatan, tanggalPengantaran,
            tanggalTransaksi, tanggalPenyewaan, totalTranskaksi;
    LinearLayout backButton, buttonSelesaikanPembayaran, buttonBatalkanTransaksi;
    /**
     * Filled by setData from the intent extras. Both stay 0 when an extra is missing.
     */
    int id, idDetailTransaksi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_daftar_penyewaan);

        tanggalPengantaran = findViewById(R.id.text_tanggal_pengantaran);
        tanggalTransaksi = findViewById(R.id.text_tanggal_transaksi);
        tanggalPenyewaan = findViewById(R.id.text_tanggal_pengambilan);
        namaPelanggan = findViewById(R.id.text_nama_pelanggan);
        textAlamat = findViewById(R.id.text_alamat);
        textCatatan = findViewById(R.id.text_catatan);
        totalTranskaksi = findViewById(R.id.text_total_transaksi);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Must follow the findViewById calls above because it writes into those views. It must
        // also run before any button tap reads id or idDetailTransaksi.
        setData();
        buttonSelesaikanPembayaran = findViewById(R.id.button_selesai_pembayaran);
        buttonSelesaikanPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailDaftarPenyewaanActivity.this, PenyewaanPembayaranActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("idDetailTransaksi",idDetailTransaksi);
                // The total is read back from the formatted text and turned into a number by
                // clearRupiah, so the value sent is the one setData formatted from
                // total_transaksi.
                intent.putExtra("totalTranskasi", GlobalHelper.clearRupiah(totalTranskaksi.getText().toString()));
                startActivity(intent);
            }
        });

        buttonBatalkanTransaksi = findViewById(R.id.button_batalkan_transaksi);
        buttonBatalkanTransaksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the user confirms. Closing the dialog any other way leaves
                // the transaction unchanged.
                new SweetAlertDialog(DetailDaftarPenyewaanActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Apakah Anda Yakin ?")
                        .setContentText("Batalkan Transaksi")
                        .setConfirmText("Batalkan!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // Cancels by the transaction id, not by idDetailTransaksi.
                                batalkanTransaksi(id);
                            }
                        })
                        .show();
            }
        });
    }

    public void setData() {
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        idDetailTransaksi = intent.getIntExtra("id_detail_transaksi", 0);
        tanggalTransaksi.setText(intent.getStringExtra("tanggal_transaksi"));
        tanggalPengantaran.setText(intent.getStringExtra("tanggal_pengantaran"));
        tanggalPenyewaan.setText(intent.getStringExtra("tanggal_pengambilan"));
        namaPelanggan.setText(intent.getStringExtra("pelanggan"));
        textAlamat.setText(intent.getStringExtra("alamat_pengantaran"));
        textCatatan.setText(intent.getStringExtra("catatan"));
        // Shown through GlobalHelper.numberFormat. A missing extra is shown as the formatting of
        // 0.
        totalTranskaksi.setText(GlobalHelper.numberFormat().format(intent.getIntExtra("total_transaksi", 0)));
    }

    /**
     * The id argument is sent under the name id_detail_transaksi, together with status. The
     * success toast text speaks of a completed payment whatever status is sent.
     */
    public void postData(int id, final int status) {
        RequestQueue queue = Volley.newRequestQueue(this);
        // Stops this per-call queue once its request ends, whether it succeeded or failed.
        queue.addRequestFinishedListener(done -> queue.stop());
        StringRequest sr = new StringRequest(Request.Method.PUT, MainURL.main_url + "status-penyewaan", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TastyToast.makeText(getApplicationContext(), "Berhasil Menyelesaikan Pembayaran", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR", "error => " + error.toString());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token", GlobalHelper.appToken); //buat dapetin data
                return headers;
            }


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("id_detail_transaksi", String.valueOf(id));
                params.put("status", String.valueOf(status));
                Log.i("request", "" + params);

                return params;
            }
        };
        queue.add(sr);
    }

    /**
     * Sends a POST to pem.transaksi with the id as its only form field. On success it only shows a
     * toast, and the screen stays open with the same data.
     */
    public void batalkanTransaksi(final int id) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(done -> requestQueue.stop());

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainURL.main_url + "pem.transaksi",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        TastyToast.makeText(getApplicationContext(), "Berhasil Membatalkan Transaksi", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        Log.d("Response", response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage can be null; String.valueOf turns that into the text null, so the log
                // call still gets a string.
                Log.d("Error.Response", String.valueOf(error.getMessage()));
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token", GlobalHelper.appToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(id));

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }
}
