/*
 * Reuses the add form by extending TambahProductActivity. It reads the product before the parent's
 * onCreate, fills the fields after it, and overrides postData so that saving posts edit.produk
 * with the product id. Delete asks for confirmation in a SweetAlert dialog, then posts del.produk
 * with the id alone. Both go through the parent's kirim, which closes the screen on a JSON reply.
 */
package com.cyrarix.choicepos.product;

import android.os.Bundle;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyrarix.choicepos.model.MenuModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits or deletes the product that the product list hands over as "produk" in the "bundle"
 * extra. The form is the add screen's, filled in; both actions return to the list.
 */
public class EditProdukActivity extends TambahProductActivity {
    MenuModel produk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing "bundle" extra or "produk" entry throws a NullPointerException here.
        produk = (MenuModel) getIntent().getBundleExtra("bundle").getSerializable("produk");
        // Set before super.onCreate starts the category load, so the reply's handler finds this id
        // and selects the matching spinner row.
        idKategori = produk.getIdKategori();
        super.onCreate(savedInstanceState);

        // These fields exist only after super.onCreate has looked them up, which is why the fill
        // comes after that call.
        editNamaProduk.setText(produk.getNama());
        editHargaJual.setText(produk.getHarga());
        editModal.setText(produk.getModal());

        // The parent finds buttonDelete but gives it no listener; only this screen shows it and
        // wires it.
        buttonDelete.setVisibility(View.VISIBLE);
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(EditProdukActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Apakah Anda Yakin ?")
                        .setContentText("Data tidak dapat dikembalikan!")
                        .setConfirmText("Delete !")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The dialog closes before the request goes out, so the reply can
                                // finish the screen without a dialog still attached.
                                sweetAlertDialog.dismissWithAnimation();
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("id", String.valueOf(produk.getId()));
                                kirim("del.produk", params);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void postData() {
        Map<String, String> params = produkParams();
        // produkParams returns a new map on each call, so adding the id here changes only this
        // request.
        params.put("id", String.valueOf(produk.getId()));
        kirim("edit.produk", params);
    }
}
