/*
 * Shows the bill, discount, tax and amount payable for a transaction, takes the cash received and
 * a payment method, then posts the transaction update to the server and moves to the next screen.
 * onCreate reads the amounts and the transaction list from the launching intent, derives the
 * payable amount and fills three quick-amount buttons from it, while the payment methods load into
 * a spinner in the background. The finish button checks the cash received against the payable
 * amount before posting, and the save button posts without that check. After a successful post,
 * the finish path opens the receipt screen and the save path opens the product screen, and both
 * carry the transaction data along.
 */
package com.cyrarix.choicepos.transaksi;

import android.content.Intent;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyrarix.choicepos.CetakStrukActivity;
import com.cyrarix.choicepos.ProductActivity;
import com.cyrarix.choicepos.R;
import com.cyrarix.choicepos.adapter.PegawaiAdapter;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;
import com.cyrarix.choicepos.model.MetodePembayaranModel;
import com.cyrarix.choicepos.model.NomorMeja;
import com.cyrarix.choicepos.model.PegawaiModel;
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

/**
 * All money values are held as whole ints, and the double extras are truncated when they are read.
 */
public class SelesaikanPembayaranActivity extends AppCompatActivity {

    TextView textTotalTagihan, textTotalDiskon, textTotalPPN, textTotalPembayaran;
    TextView textButton1, textButton2, textButton3, textButton4;
    Spinner metodePembayaran, nomorMeja;
    EditText editUangDiterima;
    LinearLayout backButton, buttonJumlah1, buttonJumlah2, buttonJumlah3, buttonJumlah4;
    LinearLayout buttonSimpan, buttonSelesaiPembayaran;
    Intent intent;
    PegawaiAdapter adapter;
    Locale localeID;
    int uangDiterima = 0;
    /**
     * The bill before discount and tax, read from the "totaltagihan" extra; setTotalPembayaran
     * derives the payable amount from it.
     */
    int totalTagihan = 0;
    ArrayList<String> pelangganForSpinner = new ArrayList<>();
    ArrayList<PegawaiModel> pelanggan = new ArrayList<>();
    ArrayList<String> metodePembayaranForSpinner = new ArrayList<>();
    /**
     * Kept parallel to metodePembayaranForSpinner: spinner position i is entry i here, which is
     * how postData finds the method id.
     */
    ArrayList<MetodePembayaranModel> metodePembayaranList = new ArrayList<>();
    ArrayList<String> nomorMejaForSpinner = new ArrayList<>();
    ArrayList<NomorMeja> nomorMejaList = new ArrayList<>();
    SearchableSpinner spinnerPelanggan;
    ArrayList<TransaksiModel> transaksiModels;

    /**
     * Stays 0 when the intent has no "id_transaksi" extra, and is sent as the "id" field of the
     * update.
     */
    int idTransaksi = 0;
    /**
     * Cash amounts kept in ascending order, because the scan in setNumberOnButton stops at the
     * first entry that is large enough.
     */
    ArrayList<Integer> daftarUang = new ArrayList<>();
    /**
     * Absolute amounts, not rates; setDiskon and setPPN fill them before setTotalPembayaran reads
     * them.
     */
    int diskon = 0;
    int pajak = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selesaikan_pembayaran);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button behaves exactly like the system back key.
                onBackPressed();
            }
        });

        intent = getIntent();
        idTransaksi = intent.getIntExtra("id_transaksi", 0);
        // The launching intent must carry a "bundle" extra, because getSerializable is called on
        // it straight away.
        Bundle bundle = intent.getBundleExtra("bundle");
        transaksiModels = (ArrayList<TransaksiModel>) bundle.getSerializable("transaksi");

        textTotalTagihan = findViewById(R.id.text_total_tagihan);
        metodePembayaran = findViewById(R.id.spinner_metode_pembayaran);
        editUangDiterima = findViewById(R.id.edit_uang_diterima);
        localeID = new Locale("in", "ID");


        // Reformats the received-cash field on every edit, so the field always shows a formatted
        // amount.
        editUangDiterima.addTextChangedListener(new TextWatcher() {

            // The text this watcher last wrote; when the field already shows it, no reformatting
            // happens.
            private String current = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    // Detached while the text is replaced, because setText would otherwise call
                    // onTextChanged again from inside itself.
                    editUangDiterima.removeTextChangedListener(this);

                    // The character class removes every R, p, comma and period, which turns a
                    // formatted amount back into bare digits; any other character that is left,
                    // such as a space, makes parseDouble throw.
                    String cleanString = s.toString().replaceAll("[Rp,.]", "");

                    // Clearing the field leaves it empty instead of formatting a zero.
                    if(cleanString.equals("")) {
                        current = "";
                        editUangDiterima.setText("");
                        editUangDiterima.addTextChangedListener(this);
                    } else {
                        double parsed = Double.parseDouble(cleanString);
                        String formatted = GlobalHelper.numberFormat().format(parsed);

                        current = formatted;

                        editUangDiterima.setText(formatted);
                        // Keeps the cursor after the last digit, so typing continues at the end.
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

        textTotalDiskon = findViewById(R.id.text_total_diskon);
        textTotalPPN = findViewById(R.id.text_pajak);
        textTotalPembayaran = findViewById(R.id.text_total_pembayaran);
        buttonJumlah1 = findViewById(R.id.button_jumlah_1);
        buttonJumlah2 = findViewById(R.id.button_jumlah_2);
        buttonJumlah3 = findViewById(R.id.button_jumlah_3);
        buttonJumlah4 = findViewById(R.id.button_jumlah_4);
        textButton1 = findViewById(R.id.text_button_jumlah_1);
        textButton2 = findViewById(R.id.text_button_jumlah_2);
        textButton3 = findViewById(R.id.text_button_jumlah_3);

        // Each quick button copies its label into the field, and the watcher then reformats it;
        // the label is empty when setNumberOnButton found no amount for it.
        buttonJumlah1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUangDiterima.setText(textButton1.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textButton1.getText().toString());
            }
        });

        buttonJumlah2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUangDiterima.setText(textButton2.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textButton2.getText().toString());
            }
        });

        buttonJumlah3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUangDiterima.setText(textButton3.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textButton3.getText().toString());
            }
        });

        buttonJumlah4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fourth button enters the exact payable amount, so no change is due.
                editUangDiterima.setText(textTotalPembayaran.getText().toString());
                uangDiterima = GlobalHelper.clearRupiah(textTotalPembayaran.getText().toString());
            }
        });

        // The extra is a double, and the cast drops any fraction, so 12,500.75 becomes 12,500; it
        // must be read before setTotalPembayaran runs.
        totalTagihan = (int) intent.getDoubleExtra("totaltagihan", 0);

        textTotalTagihan.setText(GlobalHelper.numberFormat().format(totalTagihan));

        buttonSelesaiPembayaran = findViewById(R.id.button_selesai_pembayaran);
        buttonSelesaiPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both amounts are parsed back from the displayed text, so they match what the
                // cashier sees; an empty field counts as 0.
                int totaltagihan = 0;
                int uangditerima = 0;

                if(!textTotalPembayaran.getText().toString().equals("")) {
                    totaltagihan = GlobalHelper.clearRupiah(textTotalPembayaran.getText().toString());
                }

                if(!editUangDiterima.getText().toString().equals("")) {
                    uangditerima = GlobalHelper.clearRupiah(editUangDiterima.getText().toString());
                }

                // Example: with 101,000 payable, receiving 100,000 shows the warning and receiving
                // 150,000 posts. The zero test is only reached when the payable amount is 0 or
                // less, because the first test already stops any positive amount that is not
                // covered.
                if(uangditerima < totaltagihan) {
                    TastyToast.makeText(getApplicationContext(), "Total tagihan lebih besar dibanding uang diterima !", Toast.LENGTH_LONG, TastyToast.WARNING);
                } else {
                    if(uangditerima == 0) {
                        TastyToast.makeText(getApplicationContext(), "Anda belum mengisi uang diterima !", Toast.LENGTH_LONG, TastyToast.WARNING);
                    } else {
                        postData("1");
                    }
                }
            }
        });

        buttonSimpan = findViewById(R.id.button_simpan);
        buttonSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving skips the cash checks; the request is the same as for finishing, and only
                // the screen opened afterwards differs.
                postData("2");
            }
        });

        // Loads in the background; until the methods arrive the spinner has no adapter, and
        // postData refuses to run.
        getDataMetodePembayaran();
        // setDiskon and setPPN must come before setTotalPembayaran, which reads the fields they
        // set.
        setDiskon();
        setPPN();
        setTotalPembayaran();
        // The quick amounts are read from the amount payable, so it is shown first.
        setDaftarUang();
    }

    public void setDiskon() {
        diskon = (int) intent.getDoubleExtra("diskon", 0);
        textTotalDiskon.setText(GlobalHelper.numberFormat().format(diskon));
    }

    public void setPPN() {
        pajak = (int) intent.getDoubleExtra("pajak", 0);
        textTotalPPN.setText(GlobalHelper.numberFormat().format(pajak));
    }

    public void setTotalPembayaran() {
        // Example: a bill of 100,000 with a discount of 10,000 and tax of 11,000 shows 101,000.
        textTotalPembayaran.setText(GlobalHelper.numberFormat().format((totalTagihan - diskon) + pajak));
    }

    public void postData(String status) {
        // The spinner has no selection until the payment methods arrive.
        if (metodePembayaran.getSelectedItemPosition() < 0) {
            TastyToast.makeText(getApplicationContext(), "Metode pembayaran belum dimuat !", Toast.LENGTH_LONG, TastyToast.WARNING);
            return;
        }
        // A new request queue is created on every call and stopped once its request finishes.
        RequestQueue rq = Volley.newRequestQueue(this);
        rq.addRequestFinishedListener(done -> rq.stop());

        // The response body is only logged, and any successful reply leads to the next screen.
        StringRequest sr = new StringRequest(Request.Method.POST, MainURL.main_url + "edit.transaksi", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Intent mIntent;
                if(status.equals("1")) {
                    mIntent = new Intent(SelesaikanPembayaranActivity.this, CetakStrukActivity.class);
                } else {
                    mIntent = new Intent(SelesaikanPembayaranActivity.this, ProductActivity.class);
                }

                // If the target screen is already in the back stack, the screens above it are
                // closed and that instance gets this intent instead of a new copy starting.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                Bundle bundle = new Bundle();
                bundle.putSerializable("transaksi", transaksiModels);
                // The lookup by position relies on metodePembayaranList staying parallel to the
                // spinner items.
                mIntent.putExtra("metode_pembayaran", String.valueOf(metodePembayaranList.get(metodePembayaran.getSelectedItemPosition()).getId()));
                // Amounts travel as the formatted text shown on screen; total_tagihan is the bill
                // before discount and tax, not the payable amount.
                mIntent.putExtra("uang_diterima", editUangDiterima.getText().toString());
                mIntent.putExtra("total_tagihan", textTotalTagihan.getText().toString());
                // The discount is passed as a plain unformatted number.
                mIntent.putExtra("total_diskon", String.valueOf(diskon));
                mIntent.putExtra("jenis_pembayaran", metodePembayaran.getSelectedItem().toString());
                mIntent.putExtra("from", "belum_bayar");
                mIntent.putExtra("bundle", bundle);

                startActivity(mIntent);
                Log.d("Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the cashier stays on this screen with no message.
                Log.d("ERROR","error => "+error.toString());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                // Every request in this screen sends the app token in a "token" header.
                params.put("token", GlobalHelper.appToken);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String>  params = new HashMap<String, String>();
                params.put("id", String.valueOf(idTransaksi));
                params.put("status", "1");
                // This runs when Volley builds the request body, so it uses the spinner selection
                // at that moment.
                params.put("id_metode_pembayaran", String.valueOf(metodePembayaranList.get(metodePembayaran.getSelectedItemPosition()).getId()));

                return params;

            }
        };

        rq.add(sr);
    }

    public void getDataMetodePembayaran() {
        StringRequest sr = new StringRequest(Request.Method.GET, MainURL.main_url + "data.metode-pembayaran", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both lists are cleared together, so after a reload they have the same length and
                // order.
                metodePembayaranList.clear();
                metodePembayaranForSpinner.clear();
                try {
                    // Expects a JSON object whose "data" array holds objects with "id" and
                    // "metode_pembayaran" fields.
                    JSONObject jo = new JSONObject(response);
                    JSONArray dataArray = jo.getJSONArray("data");
                    for(int i = 0; i < dataArray.length(); i++) {
                        JSONObject mObj = dataArray.getJSONObject(i);

                        MetodePembayaranModel metodePembayaranModel = new MetodePembayaranModel();
                        metodePembayaranModel.setId(mObj.getInt("id"));
                        metodePembayaranModel.setMetode(mObj.getString("metode_pembayaran"));

                        metodePembayaranList.add(metodePembayaranModel);
                        metodePembayaranForSpinner.add(mObj.getString("metode_pembayaran"));
                    }

                    // The adapter is set only after the whole array has been parsed. A
                    // JSONException part way through leaves the spinner with no adapter, so
                    // postData stays blocked. Setting the adapter selects the first method.
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, metodePembayaranForSpinner);
                    metodePembayaran.setAdapter(arrayAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR", "error => "+error.toString());
            }
        }
        ){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String>  params = new HashMap<String, String>();
                params.put("token", GlobalHelper.appToken);

                return params;
            }

        };

        // Its own queue is stopped as soon as this single request finishes.
        RequestQueue rq = Volley.newRequestQueue(this);
        rq.addRequestFinishedListener(done -> rq.stop());

        rq.add(sr);
    }

    public void getNomorMeja() {
        StringRequest sr = new StringRequest(Request.Method.GET, MainURL.main_url + "data.nomor-meja", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                nomorMejaList.clear();
                nomorMejaForSpinner.clear();
                try {
                    JSONObject jo = new JSONObject(response);
                    JSONArray dataArray = jo.getJSONArray("data");
                    for(int i = 0; i < dataArray.length(); i++) {
                        JSONObject mObj = dataArray.getJSONObject(i);

                        NomorMeja nomorMeja = new NomorMeja();
                        nomorMeja.setId(mObj.getInt("id"));
                        nomorMeja.setIdToko(mObj.getInt("id_toko"));
                        nomorMeja.setNomorMeja(mObj.getInt("nomor_meja"));

                        nomorMejaList.add(nomorMeja);
                        nomorMejaForSpinner.add(String.valueOf(nomorMeja.getNomorMeja()));
                    }

                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, nomorMejaForSpinner);
                    nomorMeja.setAdapter(arrayAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR", "error => "+error.toString());
            }
        }
        ){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String>  params = new HashMap<String, String>();
                params.put("token", GlobalHelper.appToken);

                return params;
            }

        };

        RequestQueue rq = Volley.newRequestQueue(this);
        rq.addRequestFinishedListener(done -> rq.stop());

        rq.add(sr);
    }

    public void setDaftarUang() {
        // Cleared first, so a repeated call does not add the amounts twice.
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

        // Must run after textTotalPembayaran is filled, because setNumberOnButton parses that
        // text.
        setNumberOnButton();
    }

    // Shows the smallest listed amount covering the total, then the next two amounts
    public void setNumberOnButton() {
        // The payable amount is taken from its displayed text, not from the fields.
        int totaltagihan = GlobalHelper.clearRupiah(textTotalPembayaran.getText().toString());
        int jumlahDaftarUang = daftarUang.size();

        System.out.println("Total Tagihan " + totaltagihan);

        // Worked example: a total of 27,500 stops the scan at 50,000 (index 3), so the buttons
        // read 50,000, 100,000 and 150,000. A total of 950,000 lands on 1,000,000, the last entry,
        // so buttons two and three are blanked. Above 1,000,000 all three are blank.
        int indexNumber = 0;
        // The comparison is >=, so an exact match is chosen: a total of exactly 20,000 gives
        // 20,000, 50,000 and 100,000. A total of 0 stops at index 0 and gives 5,000, 10,000 and
        // 20,000.
        for(Integer daftar : daftarUang) {
            if(daftar >= totaltagihan) {
                System.out.println("Total Terpilih " + daftar);
                System.out.println("Total Terpilih Di Index" + daftarUang.get(indexNumber));
                break;
            } else {
                indexNumber++;
            }
        }

        // A total above the largest entry ends the scan with indexNumber equal to the list size.
        if(indexNumber < jumlahDaftarUang) {
            textButton1.setText(GlobalHelper.numberFormat().format(daftarUang.get(indexNumber)));
        } else {
            textButton1.setText("");
        }
        // The index moves forward after each button, so buttons two and three show the next
        // entries. The bounds check blanks any button past the end; for example, a total of
        // 900,000 gives 900,000, 1,000,000 and an empty third button.
        indexNumber++;

        if(indexNumber < jumlahDaftarUang) {
            textButton2.setText(GlobalHelper.numberFormat().format(daftarUang.get(indexNumber)));
        } else {
            textButton2.setText("");
        }

        indexNumber++;
        if(indexNumber < jumlahDaftarUang) {
            textButton3.setText(GlobalHelper.numberFormat().format(daftarUang.get(indexNumber)));
        } else {
            textButton3.setText("");
        }
    }
}
