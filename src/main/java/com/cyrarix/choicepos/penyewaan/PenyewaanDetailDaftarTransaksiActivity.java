/*
 * Shows the details of one rental transaction and lets the user either go on to payment or cancel
 * it. onCreate looks up the text views and then calls setData, which fills them and the id fields
 * from the launching intent's extras. The pay button forwards the ids and the total to
 * PenyewaanPembayaranActivity. The cancel button asks for confirmation and then calls
 * batalkanTransaksi. batalkanTransaksi sends a POST with its own short-lived Volley queue and
 * reports the outcome with a toast.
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

public class PenyewaanDetailDaftarTransaksiActivity extends AppCompatActivity {
    /**
     * Transaction id taken from the "id" extra, or 0 when the extra is missing; the confirmed
     * cancel request sends it, and the pay button forwards it under "id".
     */
    int id;
    /**
     * Read from the "id_detail_transaksi" extra but forwarded under "idDetailTransaksi", which is
     * the key the payment screen reads.
     */
    int idDetailTransaksi;
    LinearLayout backButton;
    TextView tanggalPengantaran;
    TextView tanggalTransaksi;
    TextView tanggalPenyewaan;
    TextView namaPelanggan;
    LinearLayout buttonBatalkanTransaksi;
    LinearLayout buttonSelesaikanPembayaran;
    TextView textAlamat;
    TextView textCatatan;
    /**
     * Holds the formatted total; the pay button parses the amount back out of this text, so
     * whatever is displayed here is what the payment screen receives.
     */
    TextView totalTranskaksi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penyewaan_detail_daftar_transaksi);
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
        // Must run after the text views above are looked up, or every setText in setData would hit
        // a null field; it also fills id before any button handler can read it.
        setData();
        buttonSelesaikanPembayaran = findViewById(R.id.button_selesai_pembayaran);
        buttonSelesaikanPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra keys here must match what PenyewaanPembayaranActivity reads: "id",
                // "idDetailTransaksi" and "totalTranskasi".
                Intent intent = new Intent(PenyewaanDetailDaftarTransaksiActivity.this, PenyewaanPembayaranActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("idDetailTransaksi", idDetailTransaksi);
                // The payment screen reads this key with getIntExtra and falls back to 0 when it
                // is absent, so the spelling has to match on both sides.
                intent.putExtra("totalTranskasi", GlobalHelper.clearRupiah(totalTranskaksi.getText().toString()));
                startActivity(intent);
            }
        });

        buttonBatalkanTransaksi = findViewById(R.id.button_batalkan_transaksi);
        buttonBatalkanTransaksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling happens only from the confirm button; closing the dialog any other
                // way sends no request.
                SweetAlertDialog pDialog = new SweetAlertDialog(PenyewaanDetailDaftarTransaksiActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Apakah Anda Yakin ?")
                        .setContentText("Batalkan Transaksi")
                        .setConfirmText("Batalkan!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The dialog is dismissed before the request starts, so a slow
                                // network does not keep the dialog on screen.
                                sDialog.dismissWithAnimation();
                                batalkanTransaksi(id);
                            }
                        });
                pDialog.show();
            }
        });
    }

    public void setData() {
        Intent intent = getIntent();
        // getIntExtra returns 0 for a missing extra, so an id of 0 here means the launching screen
        // did not supply one.
        id = intent.getIntExtra("id", 0);
        idDetailTransaksi = intent.getIntExtra("id_detail_transaksi", 0);
        tanggalTransaksi.setText(intent.getStringExtra("tanggal_transaksi"));
        tanggalPengantaran.setText(intent.getStringExtra("tanggal_pengantaran"));
        tanggalPenyewaan.setText(intent.getStringExtra("tanggal_pengambilan"));
        namaPelanggan.setText(intent.getStringExtra("pelanggan"));
        textAlamat.setText(intent.getStringExtra("alamat_pengantaran"));
        textCatatan.setText(intent.getStringExtra("catatan"));
        // The total arrives as an int and is shown formatted; a missing "total_transaksi" extra
        // shows a formatted zero and is later forwarded as that amount.
        totalTranskaksi.setText(GlobalHelper.numberFormat().format(intent.getIntExtra("total_transaksi", 0)));
    }

    public void postData(final int id, final int status) {
        RequestQueue queue = Volley.newRequestQueue(PenyewaanDetailDaftarTransaksiActivity.this);
        queue.addRequestFinishedListener(done -> queue.stop());
        StringRequest sr = new StringRequest(Request.Method.PUT, MainURL.main_url + "status-penyewaan", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TastyToast.makeText(PenyewaanDetailDaftarTransaksiActivity.this.getApplicationContext(), "Berhasil Menyelesaikan Pembayaran", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR", "error => " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token", GlobalHelper.appToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id_detail_transaksi", String.valueOf(id));
                params.put("status", String.valueOf(status));
                Log.i("request", "" + params);
                return params;
            }
        };
        queue.add(sr);
    }

    /**
     * Posts the form field "id" to the pem.transaksi endpoint with the app token as the "token"
     * header; success and failure only show a toast, and the screen stays open either way.
     */
    public void batalkanTransaksi(final int id) {
        RequestQueue queue = Volley.newRequestQueue(PenyewaanDetailDaftarTransaksiActivity.this);
        // Each call creates its own queue, and this listener stops it once the single request
        // finishes, so the queue's threads are not left running.
        queue.addRequestFinishedListener(done -> queue.stop());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainURL.main_url + "pem.transaksi",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        TastyToast.makeText(PenyewaanDetailDaftarTransaksiActivity.this.getApplicationContext(), "Berhasil Membatalkan Transaksi", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", String.valueOf(error.getMessage()));
                        TastyToast.makeText(getApplicationContext(), "Terjadi Kesalahan, Silahkan Coba Lagi", TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(id));
                return params;
            }
        };
        queue.add(stringRequest);
    }
}
