/*
 * Shows the product menu of the point-of-sale screen and collects tapped products into a cart held
 * in a static list. onCreate wires the views and fires GET requests for products, product
 * categories, transactions and order categories, each sending a "token" header; each response
 * rebuilds its list and refreshes its adapter or label. A tap on a product row comes back through
 * onRowMenuAdapterClicked, which adds the product to the cart and updates the item count and
 * total, and onResume recomputes both from the cart. The transaction button hands the cart and the
 * chosen order category to the detail screen, while a dialog lets the user pick a customer whose
 * id and name go into GlobalHelper.
 */
package com.cyrarix.choicepos;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyrarix.choicepos.adapter.CategoryAdapter;
import com.cyrarix.choicepos.adapter.MenuAdapter;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;
import com.cyrarix.choicepos.helper.ManageMenu;
import com.cyrarix.choicepos.model.CategoryModel;
import com.cyrarix.choicepos.model.MenuModel;
import com.cyrarix.choicepos.model.PegawaiModel;
import com.cyrarix.choicepos.model.TransaksiModel;
import com.cyrarix.choicepos.pelanggan.TambahPelangganActivity;
import com.cyrarix.choicepos.transaksi.DaftarBelumBayarActivity;
import com.sdsmdg.tastytoast.TastyToast;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends AppCompatActivity implements MenuAdapter.MenuAdapterCallback {

    RequestQueue queue;
    RecyclerView categoryList, productList;
    MenuAdapter menuAdapter;

    CategoryAdapter categoryAdapter;

    ArrayList<MenuModel> daftarProduk;
    /**
     * Static, so the cart outlives this activity instance and is read back in onResume; it is only
     * added to here and may hold the same MenuModel several times, each counting as one item.
     */
    public static ArrayList<MenuModel> daftarProdukBeli = new ArrayList<>();
    /**
     * The list the product RecyclerView currently shows; onRowMenuAdapterClicked resolves a tapped
     * position against it, so it has to be replaced together with every updateMenu call.
     */
    ArrayList<MenuModel> daftarProdukAfterFilter = new ArrayList<>();

    String url = "http://api.example:3001/api/v1/data.produk";

    TextView textJumlahBarang, textTotalBayar, textBelumBayar, textPelanggan;

    /**
     * Running item count and sum of harga for the cart; both are reset and rebuilt in onResume and
     * incremented on each product tap.
     */
    int jumlahBarang, totalBayar = 0;

    LinearLayout buttonTransksi, backButton, buttonBelumBayar, buttonPilihPelanggan, tipePesanan;

    Spinner spinnerKategoriPemesanan;
    SharedPreferences sp;

    EditText editPencarian;

    ArrayList<TransaksiModel> transaksi = new ArrayList<>();

    ArrayList<CategoryModel> category = new ArrayList<>();

    /**
     * Count of transactions whose status is 2, recomputed from zero on every data.transaksi
     * response.
     */
    int jumalhBelumbayar = 0;

    Dialog dialog;

    ArrayList<String> pelangganForSpinner = new ArrayList<>();
    /**
     * Kept in step with pelangganForSpinner: index i in one matches index i in the other, with a
     * placeholder at index 0.
     */
    ArrayList<PegawaiModel> pelanggan = new ArrayList<>();

    ArrayList<String> kategoriForSpinner = new ArrayList<>();

    /**
     * Kept in step with kategoriForSpinner, so the order-category spinner position indexes
     * straight into this list.
     */
    ArrayList<CategoryModel> kategori = new ArrayList<>();

    SearchableSpinner spinnerPelanggan;

    LinearLayout buttonDialogTambah, buttonDialogSelanjutnya;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product);

        sp = getSharedPreferences("CHOICE_POS", MODE_PRIVATE);

        // One dialog is built here and reused; pilihPelanggan only rebinds its buttons, and
        // spinnerPelanggan lives inside the dialog layout, so it is looked up through the dialog
        // rather than the activity.
        dialog = new Dialog(ProductActivity.this);
        dialog.setContentView(R.layout.dialog_pilih_pelanggan);

        dialog.setTitle("");

        spinnerPelanggan = dialog.findViewById(R.id.daftar_pelanggan);

        categoryList = findViewById(R.id.recyclerview_category);
        productList = findViewById(R.id.recyclerview);

        textJumlahBarang = findViewById(R.id.text_jumlah_barang);
        textTotalBayar = findViewById(R.id.text_total_bayar);
        buttonTransksi = findViewById(R.id.button_transaksi);
        textPelanggan = findViewById(R.id.text_pelanggan);
        textBelumBayar = findViewById(R.id.text_jumlah_belum_bayar);

        backButton = findViewById(R.id.back_button);
        spinnerKategoriPemesanan = findViewById(R.id.spinner_metode_pembayaran);
        tipePesanan = findViewById(R.id.container_tipe_pesanan);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductActivity.this, MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
                // this one included, are finished instead of a new copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        daftarProduk = new ArrayList<>();

        // The adapter is built on the category field, which getDataCategory clears and refills in
        // place rather than reassigning, so notifyDataSetChanged is enough to show new rows.
        categoryAdapter = new CategoryAdapter(category, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ProductActivity.this, LinearLayoutManager.HORIZONTAL, false);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();

        // daftarProduk is likewise filled in place by getData, and the same list is what filter
        // and filterCategory search.
        menuAdapter = new MenuAdapter(daftarProduk, productList, this,this, R.layout.item_menu);
        LinearLayoutManager layoutProduct = new LinearLayoutManager(ProductActivity.this, LinearLayoutManager.VERTICAL, false);
        productList.setLayoutManager(layoutProduct);
        productList.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();

        queue = Volley.newRequestQueue(this);

        editPencarian = findViewById(R.id.edit_pencarian);

        editPencarian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so the visible list is rebuilt from the full product list
                // on each keystroke; an empty query matches every product because any string
                // contains "".
                filter(editable.toString());
            }
        });

        buttonBelumBayar = findViewById(R.id.button_belum_bayar);
        buttonBelumBayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductActivity.this, DaftarBelumBayarActivity.class);
                startActivity(intent);
            }
        });

        buttonPilihPelanggan = findViewById(R.id.button_pilih_pelanggan);
        buttonPilihPelanggan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown first and the customer list requested after, so the spinner
                // keeps showing whatever it had until the response sets a new adapter.
                pilihPelanggan().show();

                getDataPelanggan();
            }
        });

        // These requests run independently and may complete in any order; detailTransaksi only
        // binds the transaction button and makes no request.
        getData();
        getDataCategory();
        detailTransaksi();
        getDataTransaksi();
        getKategoriPemesanan();

        new ManageMenu(this).hideMenu();
    }

    public void setMenu(String tipe) {
        // Only "retail" has an effect, hiding the order-type container; any other value leaves the
        // view as it is.
        switch(tipe) {
            case "retail":
                tipePesanan.setVisibility(View.GONE);
        }
    }

    public void detailTransaksi() {
        buttonTransksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty cart stops here with a warning, so this path never opens the detail
                // screen with an empty list.
                if(daftarProdukBeli.size() > 0) {

                    // The spinner position indexes kategori, which getKategoriPemesanan fills in
                    // the same order as the spinner labels. The same id is also passed below as
                    // the "metode" extra. Until that list arrives the spinner has no position.
                    if (spinnerKategoriPemesanan.getSelectedItemPosition() < 0) {
                        TastyToast.makeText(getApplicationContext(), "Kategori pemesanan belum dimuat !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        return;
                    }
                    // The chosen order-category id is stored globally and also sent as the
                    // "metode" extra below, so both carry the same value.
                    GlobalHelper.idKategoriPemesanan = String.valueOf(kategori.get(spinnerKategoriPemesanan.getSelectedItemPosition()).getId());

                    Intent intent = new Intent(ProductActivity.this, DetailTransaksiActivity.class);
                    Bundle bundle = new Bundle();
                    // The cart list itself goes into the bundle as a Serializable under "produk",
                    // and "from" marks this screen as the origin.
                    bundle.putSerializable("produk", daftarProdukBeli);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("from", "produk");
                    intent.putExtra("metode", String.valueOf(kategori.get(spinnerKategoriPemesanan.getSelectedItemPosition()).getId()));
                    startActivity(intent);
                }else {
                    TastyToast.makeText(getApplicationContext(), "Anda Belum Memilih Produk", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Labels are blanked first and only written inside the loop, so with an empty cart they
        // stay empty rather than showing 0.
        textJumlahBarang.setText("");
        textTotalBayar.setText("");
        jumlahBarang = 0;
        totalBayar = 0;
        for(MenuModel menu: daftarProdukBeli) {
            jumlahBarang++;
            // harga is a string that must parse as a whole number. Example: items priced "15000"
            // and "2500" give jumlahBarang 2 and totalBayar 17500, shown as "17,500" with US
            // grouping.
            totalBayar = totalBayar + Integer.valueOf(menu.getHarga());
            textJumlahBarang.setText(String.valueOf(jumlahBarang));
            textTotalBayar.setText(NumberFormat.getNumberInstance(Locale.US).format(totalBayar));
        }

        // Refreshing here reloads the status-2 count and the customer list whenever the user comes
        // back, for instance after adding a customer in TambahPelangganActivity.
        getDataTransaksi();
        getDataPelanggan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatcher threads, so requests still waiting are not sent
        // after the activity ends.
        queue.stop();
    }

    public void getDataCategory() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.kategori-produk", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Cleared before parsing, so a malformed body leaves the list empty or partly
                // filled, and because notifyDataSetChanged sits after the loop inside the try, the
                // adapter is not told in that case.
                category.clear();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray json = jsonObject.getJSONArray("data");

                    for(int i = 0; i < json.length(); i++) {

                        JSONObject data = json.getJSONObject(i);

                        // This local name shadows the category field, which is why the add below
                        // goes through ProductActivity.this.
                        CategoryModel category = new CategoryModel();
                        category.setId(data.getInt("id"));
                        category.setCategory(data.getString("kategori_produk"));

                        ProductActivity.this.category.add(category);

                    }
                    categoryAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged; the lists and views keep their
                // previous contents.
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

        queue.add(stringRequest);
    }

    public void getData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.produk", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Each response replaces the whole product list rather than merging into it.
                daftarProduk.clear();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray json = jsonObject.getJSONArray("data");

                    for(int i = 0; i < json.length(); i++) {

                        JSONObject data = json.getJSONObject(i);

                        MenuModel menu = new MenuModel();
                        menu.setId(data.getInt("id"));
                        menu.setIdKategori(data.getInt("id_kategori_produk"));
                        menu.setNama(data.getString("nama_produk"));
                        // harga_jual is kept as a string and converted with Integer.valueOf only
                        // when totals are summed.
                        menu.setHarga(data.getString("harga_jual"));
                        menu.setFoto(data.getString("foto"));

                        daftarProduk.add(menu);

                    }
                    daftarProdukAfterFilter.clear();
                    // After this assignment both fields refer to the same list object, so the
                    // visible list is the full product list until filter or filterCategory puts a
                    // new list in its place.
                    daftarProdukAfterFilter = daftarProduk;
                    menuAdapter.notifyDataSetChanged();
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
                Map<String, String> params = new HashMap<String, String>();

                params.put("token", GlobalHelper.appToken);

                return params;
            }
        };

        queue.add(stringRequest);
    }

    @Override
    public void onRowMenuAdapterClicked(int position) {
        // position comes from the adapter, and daftarProdukAfterFilter is the list last passed to
        // updateMenu, so the index picks the row actually tapped: if a search leaves two rows,
        // position 1 is the second match, not the second product overall.
        daftarProdukBeli.add(daftarProdukAfterFilter.get(position));
        jumlahBarang++;
        // Count and total are updated incrementally here rather than recomputed; onResume rebuilds
        // them from the cart when the screen returns.
        totalBayar = totalBayar + Integer.valueOf(daftarProdukAfterFilter.get(position).getHarga());
        textJumlahBarang.setText(String.valueOf(jumlahBarang));
        textTotalBayar.setText(NumberFormat.getNumberInstance(Locale.US).format(totalBayar));
    }

    public void filter(String filter) {
        ArrayList<MenuModel> dataFiltered = new ArrayList<>();

        // Always searches the full product list, so a text search discards any category filter and
        // a category filter discards any text search.
        for(MenuModel data: daftarProduk) {

            // Both sides are lowercased, so the match ignores case: the query "kop" matches a
            // product named "Es Kopi Susu".
            if(data.getNama().toLowerCase().contains(filter.toLowerCase())) {
                dataFiltered.add(data);
            }
        }

        // Stored before updateMenu so the tap handler and the adapter see the same list.
        daftarProdukAfterFilter = dataFiltered;

        menuAdapter.updateMenu(dataFiltered);
    }

    public void filterCategory(int idKategori) {
        ArrayList<MenuModel> dataFiltered = new ArrayList<>();

        for(MenuModel data: daftarProduk) {

            // Exact match on the product's category id; an id no product carries yields an empty
            // list.
            if(data.getIdKategori() == idKategori) {
                dataFiltered.add(data);
            }
        }

        daftarProdukAfterFilter = dataFiltered;

        menuAdapter.updateMenu(dataFiltered);
    }

    public void getDataTransaksi() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.transaksi", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Reset before parsing so repeated calls from onCreate and onResume don't add up.
                jumalhBelumbayar = 0;

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray json = jsonObject.getJSONArray("data");

                    for(int i = 0; i < json.length(); i++) {

                        JSONObject data = json.getJSONObject(i);

                        // Only status 2 is counted; the count is shown next to the button that
                        // opens DaftarBelumBayarActivity.
                        if (data.getInt("status") == 2) {
                            jumalhBelumbayar++;
                        }
                    }

                    System.out.println("Jumlah Belum Bayar : " + jumalhBelumbayar);
                    textBelumBayar.setText(String.valueOf(jumalhBelumbayar));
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
                Map<String, String> params = new HashMap<String, String>();

                params.put("token", GlobalHelper.appToken);

                return params;
            }
        };

        queue.add(stringRequest);
    }

    public void getKategoriPemesanan() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.kategori-pemesanan", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Both lists are cleared together so they stay the same length and order.
                kategori.clear();
                kategoriForSpinner.clear();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray json = jsonObject.getJSONArray("data");

                    for(int i = 0; i < json.length(); i++) {

                        JSONObject data = json.getJSONObject(i);

                        CategoryModel category = new CategoryModel();
                        category.setId(data.getInt("id"));
                        category.setCategory(data.getString("kategori_pemesanan"));

                        // Label and model are appended in the same iteration, which keeps spinner
                        // position i pointing at kategori index i, as detailTransaksi relies on.
                        kategoriForSpinner.add(data.getString("kategori_pemesanan"));

                        ProductActivity.this.kategori.add(category);

                    }

                    // A new adapter is set on each response; until the first one arrives the
                    // spinner has none and no selected position, the case detailTransaksi guards
                    // against.
                    ArrayAdapter arrayAdapter = new ArrayAdapter(ProductActivity.this, android.R.layout.simple_spinner_dropdown_item, kategoriForSpinner);

                    spinnerKategoriPemesanan.setAdapter(arrayAdapter);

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
                Map<String, String> params = new HashMap<String, String>();

                params.put("token", GlobalHelper.appToken);

                return params;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Each call sets fresh listeners on the same dialog's buttons, replacing the earlier ones, and
     * returns that one dialog.
     */
    public Dialog pilihPelanggan() {

        buttonDialogSelanjutnya = dialog.findViewById(R.id.button_selanjutnya);
        buttonDialogTambah = dialog.findViewById(R.id.button_tambah);

        buttonDialogTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductActivity.this, TambahPelangganActivity.class);
                startActivity(intent);
            }
        });

        buttonDialogSelanjutnya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println(spinnerPelanggan.getSelectedItemPosition());

                // Position 0 is the placeholder added in getDataPelanggan, so only higher
                // positions count as a choice; the position indexes pelanggan because both lists
                // are built in step.
                if (spinnerPelanggan.getSelectedItemPosition() > 0) {
                    textPelanggan.setText(spinnerPelanggan.getSelectedItem().toString());
                    GlobalHelper.idPelanggan = pelanggan.get(spinnerPelanggan.getSelectedItemPosition()).getId();
                    GlobalHelper.namaPelanggan = spinnerPelanggan.getSelectedItem().toString();

                    dialog.dismiss();
                } else {
                    // Without a real choice the global customer id is reset to 0, while the dialog
                    // stays open and textPelanggan keeps its old text.
                    GlobalHelper.idPelanggan = 0;
                    TastyToast.makeText(getApplicationContext(), "Anda Belum Memilih Pelanggan", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });

        // A transparent window background leaves only the dialog layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    public void getDataPelanggan() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MainURL.main_url + "data.pelanggan", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Cleared together and refilled in the same order, starting with the placeholder,
                // so the spinner position and the pelanggan index always line up.
                pelanggan.clear();
                pelangganForSpinner.clear();

                // placeholder entry at position 0, so a real selection is any position above 0
                PegawaiModel pel = new PegawaiModel();
                pel.setId(0);
                pel.setNama("Pilih Nama Pelanggan");
                pel.setNohp("-");

                pelanggan.add(pel);
                pelangganForSpinner.add("Pilih Nama Pelanggan");

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray json = jsonObject.getJSONArray("data");

                    for(int i = 0; i < json.length(); i++) {

                        JSONObject data = json.getJSONObject(i);

                        PegawaiModel pegawai = new PegawaiModel();

                        pegawai.setId(data.getInt("id"));
                        pegawai.setNama(data.getString("nama"));
                        pegawai.setNohp(data.getString("nohp"));

                        pelanggan.add(pegawai);
                        // The spinner label is the customer's name, appended in the same iteration
                        // as the model, so duplicate names still map to their own ids by position.
                        pelangganForSpinner.add(data.getString("nama"));

                    }

                    ArrayAdapter arrayAdapter = new ArrayAdapter(ProductActivity.this, android.R.layout.simple_spinner_item, pelangganForSpinner);

                    // Setting a new adapter on every response means the spinner always reflects
                    // the latest customer list, including one just added elsewhere.
                    spinnerPelanggan.setAdapter(arrayAdapter);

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
                Map<String, String> params = new HashMap<String, String>();

                params.put("token", GlobalHelper.appToken);

                return params;
            }
        };

        queue.add(stringRequest);
    }
}
