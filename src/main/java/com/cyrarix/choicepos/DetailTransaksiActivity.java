/*
 * Shows the cart as one row per menu, totals it, and hands it on to payment or to editing a single
 * row. The list comes from a Serializable bundle when the intent's "from" extra is "edit".
 * Otherwise it is built by grouping the shared ProductActivity.daftarProdukBeli list, where each
 * unit bought is one entry. Swiping a row removes it from both the list and the shared cart and
 * lowers the shown subtotal, and the snackbar's UNDO puts both back. The swipe and undo handlers
 * adjust the subtotal field, so calculateSubtotal must run once after the list is built.
 */
package com.cyrarix.choicepos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.choicepos.adapter.TransaksiAdapter;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.SwipeToDeleteCallback;
import com.cyrarix.choicepos.model.MenuModel;
import com.cyrarix.choicepos.model.TransaksiModel;
import com.cyrarix.choicepos.transaksi.penyewaan.PembayaranPenyewaanActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class DetailTransaksiActivity extends AppCompatActivity implements TransaksiAdapter.TransaksiAdapterCallback {
    SharedPreferences sp;
    TextView textSubtotal, textTotal, textDiskon;
    LinearLayout buttonPembayaran, buttonKembali, buttonBack;
    ArrayList<TransaksiModel> transaksiModels;
    RecyclerView recyclerView;
    TransaksiAdapter adapter;
    ArrayList<MenuModel> menuModels;
    CoordinatorLayout coordinatorLayout;
    /**
     * subtotal is the sum of price times quantity over all rows, and newTotal carries the value
     * between a swipe and its undo. diskon holds the discount passed back from the edit screen and
     * is zero otherwise.
     */
    double subtotal, total = 0, diskon, newTotal = 0;
    /**
     * idKategoriPemesanan is read from the "metode" extra and forwarded unchanged to the payment
     * screen.
     */
    String modeDiskon, idKategoriPemesanan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_transaksi);

        sp = getSharedPreferences("CHOICE_POS", MODE_PRIVATE);
        textSubtotal = findViewById(R.id.text_subtotal);
        textTotal = findViewById(R.id.text_total);
        textDiskon = findViewById(R.id.text_diskon);
        buttonPembayaran = findViewById(R.id.button_pembayaran);
        buttonKembali = findViewById(R.id.button_kembali);
        buttonKembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        buttonBack = findViewById(R.id.back_button);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the shared cart before leaving, so the product screen starts with
                // nothing selected.
                ProductActivity.daftarProdukBeli.clear();
                Intent intent = new Intent(DetailTransaksiActivity.this, ProductActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        Intent i = getIntent();
        String from;
        // A missing "from" extra becomes an empty string, so the equals check below never sees
        // null.
        if(i.hasExtra("from")) {
            from = i.getStringExtra("from");
        }
        else
            from = "";
        idKategoriPemesanan = i.getStringExtra("metode");
        if(from.equals("edit")) {
            // Coming back from EditTransaksiActivity, the already grouped list and the accumulated
            // discount arrive in the intent, so the shared cart is not regrouped.
            Bundle b = i.getBundleExtra("bundle");
            transaksiModels = (ArrayList<TransaksiModel>) b.getSerializable("produk");
            diskon = i.getIntExtra("diskon", 0);
            textDiskon.setText(GlobalHelper.numberFormat().format(diskon));
        }
        else {
            System.out.println("Bukan Dari Edit");
            transaksiModels = new ArrayList<TransaksiModel>();
            // The list must exist before the adapter is created, because the adapter is handed
            // this same list object.
            sortDataYangSama();
        }
        recyclerView = findViewById(R.id.recyclerview);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        adapter = new TransaksiAdapter(transaksiModels,recyclerView,DetailTransaksiActivity.this,this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        enableSwipeToDeleteAndUndo();
        // Runs after the list is final so the subtotal matches the rows shown.
        calculateSubtotal();

        buttonPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanjutkanPembayaran();
            }
        });
    }

    /**
     * Picks the payment screen from the stored business category: "penyewaan" goes to
     * PembayaranPenyewaanActivity, and any other value, including a missing one, goes to
     * PembayaranActivity.
     */
    public void lanjutkanPembayaran() {
        System.out.println(sp.getString("kategori_usaha", ""));
        Intent intent;
        if(sp.getString("kategori_usaha", "").equals("penyewaan")) {
            intent = new Intent(DetailTransaksiActivity.this, PembayaranPenyewaanActivity.class);
        } else {
            intent = new Intent(DetailTransaksiActivity.this, PembayaranActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("transaksi", transaksiModels);
        intent.putExtra("bundle", bundle);
        intent.putExtra("metode", idKategoriPemesanan);
        startActivity(intent);
    }

    /**
     * Groups the shared cart into one TransaksiModel per menu id, counting the entries with that
     * id as jumlah. An id already in transaksiModels is skipped, and temp holds the previous
     * entry's id so a run of equal ids is only counted at its first entry. Example: ids 5, 7, 5
     * give a row for 5 with jumlah 2 and a row for 7 with jumlah 1, and the second 5 is skipped
     * because its row exists.
     */
    public void sortDataYangSama() {
        menuModels = ProductActivity.daftarProdukBeli;
        boolean nempel;
        int temp = 0;
        for(int i = 0;i < menuModels.size();i++) {
            System.out.println(menuModels.get(i).getId());
            nempel = false;
            for(int a = 0;a < transaksiModels.size();a++) {
                if(menuModels.get(i).getId()==transaksiModels.get(a).getMenu().getId())
                    nempel = true;
            }
            if(!nempel) {
                if(temp != menuModels.get(i).getId()) { //Cek Apakah Sudah Pernah Ditambahkan
                    int jumlah = 0;
                    for(int m = 0;m < menuModels.size();m++) {
                        if(menuModels.get(i).getId()==menuModels.get(m).getId()) {
                            jumlah++;
                        }
                    }
                    transaksiModels.add(new TransaksiModel(menuModels.get(i),jumlah));
                }
            }
            temp = menuModels.get(i).getId();
        }
    }

    @Override
    public void onRowTransaksiAdapterClicked(int position) {
        Intent intent = new Intent(DetailTransaksiActivity.this, EditTransaksiActivity.class);
        int id = transaksiModels.get(position).getMenu().getId();
        Bundle b = new Bundle();
        b.putSerializable("transaksi",transaksiModels);
        intent.putExtra("bundle",b);
        intent.putExtra("idProduk",id);
        // EditTransaksiActivity reads this extra as an int
        intent.putExtra("diskonsekarang",(int) diskon);
        startActivity(intent);
    }

    private void enableSwipeToDeleteAndUndo() {
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(this) {
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is captured before removal so UNDO can restore the item at the same
                // row.
                final int position = viewHolder.getAdapterPosition();
                final TransaksiModel item = adapter.getData().get(position);
                // The row's value is price times quantity: harga "15000" with jumlah 2 takes 30000
                // off the subtotal.
                double totalRemove = Integer.valueOf(item.getMenu().getHarga()) * item.getJumlah();
                newTotal = subtotal - totalRemove;
                textSubtotal.setText(GlobalHelper.numberFormat().format(newTotal));
                textTotal.setText(GlobalHelper.numberFormat().format(newTotal));
                // The shown discount is read back from the label, stripped of formatting by
                // clearRupiah, and lowered by this row's discount.
                textDiskon.setText(GlobalHelper.numberFormat().format(GlobalHelper.clearRupiah(textDiskon.getText().toString()) - item.getDiskon()));
                // Every cart entry with this menu id is removed, so all units of the row leave the
                // shared cart.
                removeTransaksi(item.getMenu().getId());
                adapter.removeItem(position);
                // Keeping subtotal in step means a second swipe subtracts from the already reduced
                // value.
                subtotal = newTotal;

                Snackbar snackbar = Snackbar.make(coordinatorLayout, "Item transaksi di batalkan.", Snackbar.LENGTH_LONG);
                snackbar.setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row is restored first, and then the cart entries and the totals
                        // follow.
                        adapter.restoreItem(item, position);

                        // Puts the menu back into the shared cart jumlah times, as many entries as
                        // the swipe removed. For example, jumlah 3 adds 3 entries.
                        double jumlahDikembalikan = item.getJumlah();
                        for(int i = 0;i < jumlahDikembalikan;i++) {
                            ProductActivity.daftarProdukBeli.add(transaksiModels.get(position).getMenu());
                        }
                        // Adds back exactly what the swipe subtracted, so a swipe followed by undo
                        // leaves the subtotal where it was.
                        newTotal = newTotal + totalRemove;
                        textSubtotal.setText(GlobalHelper.numberFormat().format(newTotal));
                        textTotal.setText(GlobalHelper.numberFormat().format(newTotal));
                        recyclerView.scrollToPosition(position);
                        subtotal = newTotal;
                    }
                });
                snackbar.setActionTextColor(Color.YELLOW);
                snackbar.show();

            }
        };

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchhelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Recomputes subtotal from scratch over all rows, parsing each row's harga string; a
     * non-numeric price throws NumberFormatException. The total label shows the same value as the
     * subtotal.
     */
    public void calculateSubtotal() {
       subtotal = 0;
        for(TransaksiModel model : transaksiModels) {
            subtotal += (model.getJumlah() * (Double.valueOf(model.getMenu().getHarga())));
        }

        textSubtotal.setText(GlobalHelper.numberFormat().format(subtotal));
        textTotal.setText(GlobalHelper.numberFormat().format(subtotal));
        textDiskon.setText(GlobalHelper.numberFormat().format(diskon));
    }

    /**
     * The index steps back after each removal so the entry that shifts into slot i is still
     * checked. Example: ids 3, 3, 4 with idMenu 3 leave only 4.
     */
    public void removeTransaksi(int idMenu) {
        for(int i = 0;i < ProductActivity.daftarProdukBeli.size();i++) {
            if(ProductActivity.daftarProdukBeli.get(i).getId() == idMenu) {
                ProductActivity.daftarProdukBeli.remove(i--);
            }
        }
    }
}
