/*
 * Completes payment for several transactions merged into one bill: it reads the shared list
 * GabungPembayaranAcitivity.daftarTransaksiGabung, sums bill and discount over all their menus,
 * adds tax when the "pajak" preference is on, and shows the total to pay. The cashier types the
 * cash received, which a watcher reformats as they type, or taps one of four quick amounts drawn
 * from a fixed list of notes. Loading the payment methods fills a spinner, and postData sends the
 * joined transaction ids with status "1" (finish) or "2" (save with a note) before opening a
 * receipt screen.
 */
package com.cyrarix.choicepos.gabungpembayaran;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import com.cyrarix.choicepos.CetakStrukActivity;
import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.adapter.PegawaiAdapter;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;
import com.cyrarix.choicepos.model.MenuModel;
import com.cyrarix.choicepos.model.MetodePembayaranModel;
import com.cyrarix.choicepos.model.PegawaiModel;
import com.cyrarix.choicepos.model.RiwayatTransaksiModel;
import com.cyrarix.choicepos.model.TransaksiModel;
import com.sdsmdg.tastytoast.TastyToast;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelesaikanPembayaranGabungActivity extends AppCompatActivity {
    LinearLayout backButton, buttonJumlah1, buttonJumlah2, buttonJumlah3, buttonJumlah4, buttonSelesaiPembayaran, buttonSimpan;
    TextView textButton1, textButton2, textButton3, textButton4, textTotalTagihan, textTotalDiskon, textPajak, textTotalPembayaran;
    EditText editUangDiterima, editCatatan;
    /**
     * Ascending cash amounts offered as quick buttons; setNumberOnButton relies on the ascending
     * order to stop at the first amount not below the bill.
     */
    ArrayList<Integer> daftarUang = new ArrayList<>();
    ArrayList<TransaksiModel> transaksiModels;
    int uangDiterima = 0;
    int totalTagihan = 0;
    int pajak = 0;
    /**
     * Starts at 0 as an int field and is only ever added to in onCreate, so the totals assume
     * onCreate runs once per instance.
     */
    int diskon;
    ArrayList<RiwayatTransaksiModel> riwayatTransaksiModels;
    ArrayList<String> pelangganForSpinner = new ArrayList<>();
    ArrayList<PegawaiModel> pelanggan = new ArrayList<>();
    Spinner jenisPembayaran;
    SearchableSpinner spinnerPelanggan;
    PegawaiAdapter adapter;
    ArrayList<String> metodePembayaranForSpinner = new ArrayList<>();
    /**
     * Kept parallel to metodePembayaranForSpinner by index, so the spinner's selected position
     * picks the id sent in postData.
     */
    ArrayList<MetodePembayaranModel> metodePembayaranList = new ArrayList<>();
    String metodePembayaran = "";
    Spinner spinnerMetodePembayaran;
    Locale localeID;

    SharedPreferences sp;

    /**
     * Filled by postData and read later by getParams when Volley builds the request body, so it
     * must be set before the request is queued.
     */
    String idTransaksiToSend = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selesaikan_pembayaran_gabung);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        sp = getSharedPreferences("CHOICE_POS", MODE_PRIVATE);

        // Aliases the list held statically by the previous screen rather than one passed through
        // the Intent.
        riwayatTransaksiModels = GabungPembayaranAcitivity.daftarTransaksiGabung;

        textTotalTagihan = findViewById(R.id.text_total_tagihan);
        textTotalDiskon = findViewById(R.id.text_total_diskon);
        textPajak = findViewById(R.id.text_pajak);
        textTotalPembayaran = findViewById(R.id.text_total_pembayaran);
        editUangDiterima = findViewById(R.id.edit_uang_diterima);
        editCatatan = findViewById(R.id.edit_catatan);
        spinnerMetodePembayaran = findViewById(R.id.spinner_metode_pembayaran);
        localeID = new Locale("in", "ID");

        editUangDiterima.addTextChangedListener(new TextWatcher() {
            // Last text this watcher wrote; comparing against it stops the watcher reacting to its
            // own setText.
            private String current = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    // Detached before setText so the programmatic change does not fire this method
                    // again and recurse.
                    editUangDiterima.removeTextChangedListener(this);

                    // The pattern is a character class, so every R, p, comma and period is
                    // removed, leaving only the digits of the typed amount.
                    String cleanString = s.toString().replaceAll("[Rp,.]","");

                    if (cleanString.equals("")) {
                        current = "";
                        editUangDiterima.setText(current);
                        editUangDiterima.addTextChangedListener(this);
                    } else {
                        // The digits are parsed and reformatted with GlobalHelper.numberFormat(),
                        // so the field always shows the formatted amount rather than the raw
                        // keystrokes.
                        double parsed = Double.parseDouble(cleanString);
                        String formatted = GlobalHelper.numberFormat().format(parsed);
                        current = formatted;
                        editUangDiterima.setText(formatted);
                        // Puts the cursor at the end so further digits append after the
                        // reformatted text.
                        editUangDiterima.setSelection(formatted.length());

                        editUangDiterima.addTextChangedListener(this);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        buttonJumlah1 = findViewById(R.id.button_jumlah_1);
        buttonJumlah2 = findViewById(R.id.button_jumlah_2);
        buttonJumlah3 = findViewById(R.id.button_jumlah_3);
        buttonJumlah4 = findViewById(R.id.button_jumlah_4);
        textButton1 = findViewById(R.id.text_button_jumlah_1);
        textButton2 = findViewById(R.id.text_button_jumlah_2);
        textButton3 = findViewById(R.id.text_button_jumlah_3);
        // Runs before the bill text is set, so the buttons are filled again at the later call once
        // the bill is known.
        setDaftarUang();

        buttonJumlah1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editUangDiterima.setText(textButton1.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textButton1.getText().toString());
            }
        });

        buttonJumlah2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editUangDiterima.setText(textButton2.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textButton2.getText().toString());
            }
        });

        buttonJumlah3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editUangDiterima.setText(textButton3.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textButton3.getText().toString());
            }
        });

        buttonJumlah4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fourth button takes the exact total to pay, including discount and tax,
                // instead of a note from daftarUang.
                editUangDiterima.setText(textTotalPembayaran.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textTotalPembayaran.getText().toString());
            }
        });

        // The bill adds jumlah times harga over every menu of every merged transaction, e.g. 2 x
        // 15000 + 1 x 20000 = 50000, and diskon adds up every menu's discount.
        for (RiwayatTransaksiModel transaction : GabungPembayaranAcitivity.daftarTransaksiGabung) {
            for (MenuModel menu : transaction.getMenu()) {
                diskon += menu.getDiskon();
                totalTagihan = totalTagihan + (Integer.valueOf(menu.getJumlah()) * Integer.valueOf(menu.getHarga()));
            }
        }
        // setNumberOnButton reads the bill back from this text, so it must be set before the
        // second setDaftarUang call.
        textTotalTagihan.setText(GlobalHelper.numberFormat().format(totalTagihan));

        buttonSelesaiPembayaran = findViewById(R.id.button_selesai_pembayaran);
        buttonSelesaiPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int totalPembayaran = 0;
                int dataUang = 0;
                // Blank texts count as 0 so clearRupiah is only given non-empty strings.
                if (!textTotalPembayaran.getText().toString().equals("")) {
                    totalPembayaran = GlobalHelper.clearRupiah(textTotalPembayaran.getText().toString());
                }

                if (!editUangDiterima.getText().toString().equals("")) {
                    dataUang = GlobalHelper.clearRupiah(editUangDiterima.getText().toString());
                }

                // Compares against the final total (bill minus discount plus tax), not the raw
                // bill.
                if (dataUang < totalPembayaran) {
                    TastyToast.makeText(getApplicationContext(), "Total tagihan lebih besar dibanding uang diterima !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                } else if (dataUang == 0) {
                    TastyToast.makeText(getApplicationContext(), "Anda belum mengisi uang diterima !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                } else {
                    // The receipt screen opens once the server has recorded the payment.
                    postData("1");
                }
            }
        });

        buttonSimpan = findViewById(R.id.button_simpan);
        buttonSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editCatatan.getText().toString().equals("")) {
                    TastyToast.makeText(getApplicationContext(), "Catatan wajib diisi untuk menyimpan transaksi !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                } else {
                    // Saving sends status "2" with the note, without checking the cash received.
                    postData("2");
                }
            }
        });

        // Asynchronous; the spinner stays empty until the response arrives, which postData guards
        // against.
        getDataMetodePembayaran();

        // Recomputes the quick amounts now that text_total_tagihan holds the bill; they compare
        // against the bill before discount and tax.
        setDaftarUang();

        // Tax must be computed before setTotal, which adds pajak to the discounted bill.
        setPPN();

        setDiskon();

        setTotal();
    }

    public void setPPN() { // Fungsi Untuk Menghitung Pajak PPN 10 %
        if (sp.getBoolean("pajak", false)) {
            // Integer arithmetic on the discounted bill, e.g. (50000 - 5000) * 10 / 100 = 4500.
            // With the preference off, pajak stays 0 and the tax text is left unchanged.
            pajak = (totalTagihan - diskon) * 10 / 100;

            textPajak.setText(GlobalHelper.numberFormat().format(pajak));
        }
    }

    public void setDiskon() { // Fungsi untuk Menampilkan Total Diskon
        textTotalDiskon.setText(GlobalHelper.numberFormat().format(diskon));
    }

    public void setTotal() {
        // E.g. (50000 - 5000) + 4500 = 49500, the amount the finish button checks the cash
        // against.
        textTotalPembayaran.setText(GlobalHelper.numberFormat().format((totalTagihan - diskon) + pajak));
    }

    public void postData(final String status) {
        // The spinner has no selection until the payment methods arrive.
        if (spinnerMetodePembayaran.getSelectedItemPosition() < 0) {
            TastyToast.makeText(getApplicationContext(), "Metode pembayaran belum dimuat !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return;
        }
        // Reset first so a repeated tap does not append ids to the previous list.
        idTransaksiToSend = "";

        for (RiwayatTransaksiModel riwayatTransaksiModel : GabungPembayaranAcitivity.daftarTransaksiGabung) {
            idTransaksiToSend = idTransaksiToSend + riwayatTransaksiModel.getId() + ",";
        }

        // Drops the trailing comma, e.g. "12,15," becomes "12,15".
        idTransaksiToSend = idTransaksiToSend.substring(0, idTransaksiToSend.length() - 1);

        // Each call makes its own queue, and the listener stops it once the request finishes.
        RequestQueue queue = Volley.newRequestQueue(SelesaikanPembayaranGabungActivity.this);
        queue.addRequestFinishedListener(done -> queue.stop());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainURL.main_url + "edit.transaksi",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A finished payment opens the merged receipt; a saved one opens the
                        // receipt screen in its merged form.
                        Intent intent = new Intent(SelesaikanPembayaranGabungActivity.this, status.equals("1") ? CetakStrukGabungActivity.class : CetakStrukActivity.class);
                        // The receipt screen gets the formatted texts as displayed, not the int
                        // values.
                        intent.putExtra("uang_diterima", editUangDiterima.getText().toString());
                        intent.putExtra("total_tagihan", textTotalTagihan.getText().toString());
                        intent.putExtra("total_diskon", textTotalDiskon.getText().toString());
                        intent.putExtra("jenis_pembayaran", spinnerMetodePembayaran.getSelectedItem().toString());
                        intent.putExtra("from", "gabung");
                        startActivity(intent);
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the screen stays open, so the cashier can send again.
                        Log.d("ERROR","error => "+error.toString());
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
                // Sent as one comma-separated string so the server updates every merged
                // transaction in one request.
                params.put("id", idTransaksiToSend);
                params.put("status", status);
                // Uses the spinner position at send time to look up the id from the parallel list.
                params.put("id_metode_pembayaran", String.valueOf(metodePembayaranList.get(spinnerMetodePembayaran.getSelectedItemPosition()).getId()));
                // A typed note is saved with the merged transactions; none leaves their notes.
                if (!editCatatan.getText().toString().equals(""))
                    params.put("catatan", editCatatan.getText().toString());
                return params;
            }

        };
        queue.add(stringRequest);
    }

    /**
     * GETs the payment methods with the app token header and fills the spinner from the response's
     * "data" array.
     */
    public void getDataMetodePembayaran() {
        final RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(done -> queue.stop());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.metode-pembayaran",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        // Both lists are cleared before refilling so a repeated load does not
                        // duplicate entries; if the JSON fails to parse, they stay empty while the
                        // old adapter is kept.
                        metodePembayaranList.clear();
                        metodePembayaranForSpinner.clear();
                        try {
                            JSONObject json = new JSONObject(response);
                            // Each element is expected to hold an int "id" and a string
                            // "metode_pembayaran"; a missing key throws JSONException and stops
                            // the loop.
                            JSONArray data = json.getJSONArray("data");
                            for (int i=0; i < data.length(); i++) {
                                JSONObject current = data.getJSONObject(i);
                                MetodePembayaranModel model = new MetodePembayaranModel();
                                model.setId(current.getInt("id"));
                                model.setMetode(current.getString("metode_pembayaran"));
                                metodePembayaranList.add(model);
                                // The same name goes to the display list so positions in both
                                // lists match.
                                metodePembayaranForSpinner.add(current.getString("metode_pembayaran"));
                            }
                            // The adapter wraps the display list, and setting it gives the spinner
                            // its first selection, which postData checks for.
                            ArrayAdapter<String> forSpinner = new ArrayAdapter<String>(SelesaikanPembayaranGabungActivity.this, android.R.layout.simple_spinner_item, metodePembayaranForSpinner);
                            spinnerMetodePembayaran.setAdapter(forSpinner);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ERROR","error => "+error.toString());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap<String, String>();
                headers.put("token", GlobalHelper.appToken);

                return headers;
            }
        };
        queue.add(stringRequest);
    }

    public void setDaftarUang() { // Membuat Daftar Untuk Set Harga Uang Pas Pelanggan
        // Cleared first because this method runs twice in onCreate, and without it the amounts
        // would appear twice.
        daftarUang.clear();
        daftarUang.add(5000);
        daftarUang.add(10000);
        daftarUang.add(20000);
        daftarUang.add(50000);
        daftarUang.add(100000);
        daftarUang.add(150000);
        daftarUang.add(200000);
        daftarUang.add(300000);
        daftarUang.add(400000);
        daftarUang.add(500000);
        daftarUang.add(600000);
        daftarUang.add(700000);
        daftarUang.add(800000);
        daftarUang.add(900000);
        daftarUang.add(1000000);

        setNumberOnButton();
    }

    public void setNumberOnButton() { // Menampilkan Tiga Pilihan Nominal Uang Mulai Dari Yang Tidak Kurang Dari Total Tagihan
        // Reads the bill back from its formatted text, so it is 0 on the first call before the
        // bill is shown.
        int totalTagihanInt = GlobalHelper.clearRupiah(textTotalTagihan.getText().toString());
        System.out.println("Total Tagihan "+totalTagihanInt);
        int posisi = 0;
        int size = daftarUang.size();

        // posisi counts amounts below the bill, e.g. a bill of 45000 skips 5000, 10000 and 20000,
        // so posisi is 3 and the buttons show 50000, 100000 and 150000.
        for (int key : daftarUang) {
            if (key < totalTagihanInt) {
                posisi++;
            } else {
                break;
            }
        }

        // A bill above 1000000 leaves posisi equal to size, so all three buttons are blanked.
        if (posisi < size) {
            textButton1.setText(GlobalHelper.numberFormat().format(daftarUang.get(posisi)));
        } else {
            textButton1.setText("");
        }

        // The next two notes follow the first; a bill of 950000 gives 1000000 on the first button
        // and blanks the other two.
        int next1 = posisi + 1;
        int next2 = posisi + 2;

        if (next1 < size) {
            textButton2.setText(GlobalHelper.numberFormat().format(daftarUang.get(next1)));
        } else {
            textButton2.setText("");
        }

        if (next2 < size) {
            textButton3.setText(GlobalHelper.numberFormat().format(daftarUang.get(next2)));
        } else {
            textButton3.setText("");
        }
    }

}
