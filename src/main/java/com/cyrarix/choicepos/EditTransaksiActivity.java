/*
 * Edits one row of the cart: its quantity, its unit price after a discount, and the discount
 * stored on it. The list and the row's menu id come in through the intent. On save the matching
 * row is changed in place and the whole list goes back to DetailTransaksiActivity with "from" set
 * to "edit" and the summed discount. A discount is typed as rupiah or percent, or is filled in
 * from a list that getDiskon loads from the server into a spinner. The quantity moves in steps
 * read from the "satuan_edit_produk" preference.
 */
package com.cyrarix.choicepos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;
import com.cyrarix.choicepos.model.DiskonModel;
import com.cyrarix.choicepos.model.MenuModel;
import com.cyrarix.choicepos.model.TransaksiModel;
import com.sdsmdg.tastytoast.TastyToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTransaksiActivity extends AppCompatActivity {
    SharedPreferences sp;
    TextView namaMenu, totalHarga, hargaSatuan, jumlahPesanan;
    ImageView image, buttonKurang, buttonTambah, buttonDiskoPercent, buttonDiskonRupiah;
    EditText editTextDiskon;
    LinearLayout buttonSimpan, buttonBatal, buttonBack, buttonTerapkan;
    TransaksiModel chooseItem;
    /**
     * _jumlahPesanan is the quantity being edited; it is a double because the step can be
     * fractional.
     */
    double _jumlahPesanan = 0;
    /**
     * modeDiskon 0 means rupiah and 1 means percent. jumlahDiskon is set while saving to the
     * amount taken off the unit price, and diskonsekarang is the discount passed in; their sum
     * goes back to the detail screen.
     */
    int idProduk = 0, modeDiskon = 0, jumlahDiskon = 0, diskonsekarang = 0;
    ArrayList<TransaksiModel> transaksiModels;
    Spinner spinnerDiskon;
    /**
     * diskonForSpinner holds the names shown in the spinner, and diskon holds the matching models
     * at the same indexes.
     */
    ArrayList<String> diskonForSpinner = new ArrayList<>();
    ArrayList<DiskonModel> diskon = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_transaksi);

        sp = getSharedPreferences("CHOICE_POS", MODE_PRIVATE);
        namaMenu = findViewById(R.id.text_nama);
        totalHarga = findViewById(R.id.text_total_harga);
        hargaSatuan = findViewById(R.id.text_harga);
        jumlahPesanan = findViewById(R.id.text_jumlah_pesanan);
        image = findViewById(R.id.image);
        buttonKurang = findViewById(R.id.button_kurang);
        buttonTambah = findViewById(R.id.button_plus);
        editTextDiskon = findViewById(R.id.edit_diskon);
        buttonDiskonRupiah = findViewById(R.id.button_diskon_rupiah);
        buttonDiskoPercent = findViewById(R.id.button_diskon_persen);
        buttonSimpan = findViewById(R.id.button_simpan);
        buttonBatal = findViewById(R.id.button_batal);
        spinnerDiskon = findViewById(R.id.daftar_diskon);
        buttonTerapkan = findViewById(R.id.button_terapkan);
        buttonTerapkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modeDiskon = 0;
                // The spinner position indexes the diskon list directly, because getDiskon fills
                // both in the same order. The chosen amount is treated as rupiah and only takes
                // effect on save. Until the list arrives the spinner has no position.
                if (spinnerDiskon.getSelectedItemPosition() < 0) {
                    TastyToast.makeText(getApplicationContext(), "Daftar diskon belum dimuat !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    return;
                }
                int data = diskon.get(spinnerDiskon.getSelectedItemPosition()).getDiskon();
                editTextDiskon.setText(String.valueOf(data));
            }
        });

        buttonBack = findViewById(R.id.back_button);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent i = getIntent();
        Bundle b = i.getBundleExtra("bundle");
        // When no row has this id, item stays null and the labels and image stay unset.
        idProduk = i.getIntExtra("idProduk", 0);
        if(i.hasExtra("diskonsekarang"))
            diskonsekarang = i.getIntExtra("diskonsekarang", 0);
        transaksiModels = (ArrayList<TransaksiModel>) b.getSerializable("transaksi");
        TransaksiModel item = null;

        for(TransaksiModel model : transaksiModels) {
            // If several rows share the id, the last one is shown.
            if(model.getMenu().getId()==idProduk)
                 item = model;
        }

        if(item != null) {
            _jumlahPesanan = item.getJumlah();
            MenuModel menu = item.getMenu();
            namaMenu.setText(menu.getNama());
            // The line total is unit price times quantity, for example 12000 times 1.5 gives
            // 18000.
            totalHarga.setText(GlobalHelper.numberFormat().format(Integer.valueOf(menu.getHarga()) * item.getJumlah()));
            hargaSatuan.setText(GlobalHelper.numberFormat().format(Integer.valueOf(menu.getHarga())));
            jumlahPesanan.setText(String.valueOf(_jumlahPesanan));
            Glide.with(this).load(menu.getFoto()).into(image);
        }

        buttonDiskoPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modeDiskon = 1;
                editTextDiskon.setHint("%");
                buttonDiskoPercent.setImageResource(R.mipmap.ic_diskon_selected);
                buttonDiskonRupiah.setImageResource(R.mipmap.ic_rupiah_unselected);
            }
        });

        buttonDiskonRupiah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modeDiskon = 0;
                editTextDiskon.setHint("Rp.");
                buttonDiskoPercent.setImageResource(R.mipmap.ic_diskon_unselected);
                buttonDiskonRupiah.setImageResource(R.mipmap.ic_rupiah_selected);
            }
        });

        // The step defaults to 1 when the preference is absent; a stored value that is not a
        // number throws NumberFormatException here.
        final double satuan_edit = Double.valueOf(sp.getString("satuan_edit_produk", "1"));
        // Quantities show one decimal. A comma from the locale's decimal separator is turned into
        // a dot so Double.valueOf can parse the label on save, for example "1,5" is shown as
        // "1.5".
        final DecimalFormat formatter = new DecimalFormat("##.0");
        System.out.println("Satuan Edit " + satuan_edit);
        buttonTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _jumlahPesanan += satuan_edit;
                String formatHasil = formatter.format(_jumlahPesanan).replace(",",".");
                jumlahPesanan.setText(formatHasil);
            }
        });

        buttonKurang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity stays above zero; a step that would reach zero is ignored.
                if (_jumlahPesanan - satuan_edit <= 0) return;
                _jumlahPesanan -= satuan_edit;
                String formatHasil = formatter.format(_jumlahPesanan).replace(",",".");
                jumlahPesanan.setText(formatHasil);
            }
        });

        buttonSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updatePesanan sets jumlahDiskon as it applies the discount, so it has to run
                // before that field is put in the intent.
                ArrayList<TransaksiModel> transaksiModelArrayList = updatePesanan();
                Intent intent = new Intent(EditTransaksiActivity.this, DetailTransaksiActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Bundle bundle = new Bundle();
                bundle.putSerializable("produk",transaksiModelArrayList);
                // The "edit" value sends the detail screen down the path that uses the list sent
                // here instead of regrouping the shared cart.
                intent.putExtra("from","edit");
                // The discount sent is this edit's amount plus the one already applied, so
                // discounts add up across edits: 2000 before and 1000 now send 3000.
                intent.putExtra("diskon", jumlahDiskon+diskonsekarang);
                intent.putExtra("modediskon", modeDiskon);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        getDiskon();

    }
    /**
     * Returns the unit price less the typed discount and records the amount taken off in
     * jumlahDiskon. In rupiah mode the number is subtracted as it is. In percent mode it is a
     * share of the price truncated to int: 10 on 15000 takes off 1500 and returns 13500. An empty
     * field returns the price unchanged and leaves jumlahDiskon as it was, and text that is not an
     * integer throws NumberFormatException.
     */
    public int hargaSetelahDiskon(int harga) {
        if(!editTextDiskon.getText().toString().equals("")) {
            int diskon = Integer.valueOf(editTextDiskon.getText().toString());
            if (modeDiskon == 0) {
                System.out.println(modeDiskon);
                jumlahDiskon = diskon;
                return harga - diskon;
            } else if (modeDiskon == 1) {
                float _hasil = (diskon / 100f) * harga;
                jumlahDiskon = (int) _hasil;
                System.out.println(_hasil);
                return harga - (int) _hasil;
            } else return harga;
        } else
            return harga;
    }

    /**
     * Builds a new list in the original order and changes only the rows whose menu id is idProduk.
     * Each of those rows gets the discounted price, the quantity parsed from the label and, when
     * the field is not empty, the field's number stripped by clearRupiah as its discount. The row
     * objects are changed in place, so the same objects sit in both lists.
     */
    public ArrayList<TransaksiModel> updatePesanan() {
       ArrayList<TransaksiModel> data = new ArrayList<TransaksiModel>();
       for(TransaksiModel model : transaksiModels) {
           if(model.getMenu().getId()==idProduk) {
               model.getMenu().setHarga(String.valueOf(hargaSetelahDiskon(Integer.valueOf(model.getMenu().getHarga()))));
               model.setJumlah(Double.valueOf(jumlahPesanan.getText().toString()));
               if(!editTextDiskon.getText().toString().equals(""))
                model.setDiskon(GlobalHelper.clearRupiah(editTextDiskon.getText().toString()));
               data.add(model);
           }
           else {
               data.add(model);
           }
       }
       return data;
    }

    /**
     * Loads the discount list with a GET that carries the app token in a "token" header. A
     * successful parse fills both lists in the same order and installs a new spinner adapter. A
     * JSON error stops the loop and is only printed, and a network error is only logged.
     */
    public void getDiskon() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.diskon", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                diskonForSpinner.clear();
                diskon.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for(int i = 0;i < jsonArray.length();i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        DiskonModel model = new DiskonModel();
                        model.setId(object.getInt("id"));
                        model.setNamaDiskon(object.getString("nama_diskon"));
                        model.setDiskon(object.getInt("diskon"));
                        diskon.add(model);

                        diskonForSpinner.add(object.getString("nama_diskon"));
                    }
                    ArrayAdapter adapter = new ArrayAdapter(EditTransaksiActivity.this, android.R.layout.simple_spinner_dropdown_item, diskonForSpinner);
                    spinnerDiskon.setAdapter(adapter);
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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token", GlobalHelper.appToken);
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(EditTransaksiActivity.this);
        // A new queue is made for each call and stopped once its single request finishes, so its
        // worker threads do not stay running.
        requestQueue.addRequestFinishedListener(done -> requestQueue.stop());
        // Menambahkan String Request ke dalam antrian
        requestQueue.add(stringRequest);
    }


}
