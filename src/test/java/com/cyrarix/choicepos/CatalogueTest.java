/*
 * Walks the category and product screens from home against the test server. Each add or edit
 * screen is opened from its list and finishes after a save or delete. The list is then resumed so
 * it reloads, and its rows are checked against the new server data. The product test also opens
 * the sale screen to check that the new product appears under its chosen category.
 */
package com.cyrarix.choicepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.cyrarix.choicepos.kategoriproduk.DaftarKategoriProdukActivity;
import com.cyrarix.choicepos.kategoriproduk.EditKategoriProdukActivity;
import com.cyrarix.choicepos.kategoriproduk.TambahKategoriProdukActivity;
import com.cyrarix.choicepos.product.DaftarProdukActivity;
import com.cyrarix.choicepos.product.EditProdukActivity;
import com.cyrarix.choicepos.product.TambahProductActivity;

import org.junit.Test;

/** Product categories and products. */
public class CatalogueTest extends AppTest {

    /**
     * Tapping a row opens that category's edit screen; `position` is the row in the list.
     */
    private static EditKategoriProdukActivity editCategory(DaftarKategoriProdukActivity list, int position) {
        row(list, R.id.recyclerview, position).performClick();
        return next(list, EditKategoriProdukActivity.class);
    }

    @Test
    public void categoriesAreAddedRenamedAndDeleted() {
        MainActivity home = login(KASIR);
        click(home, R.id.button_kategori_produk);
        DaftarKategoriProdukActivity list = next(home, DaftarKategoriProdukActivity.class);
        // Two categories are seeded on the server.
        waitUntil(() -> rows(list, R.id.recyclerview) == 2);

        click(list, R.id.button_tambah);
        TambahKategoriProdukActivity add = next(list, TambahKategoriProdukActivity.class);
        type(add, R.id.edit_kategori_produk, "Snack");
        click(add, R.id.button_simpan);
        // Resuming reloads the list; the new category is added as the last row, position 2.
        nextAfterReply(add, DaftarKategoriProdukActivity.class);
        resume(list);
        waitUntil(() -> rows(list, R.id.recyclerview) == 3);
        assertTrue(shown(row(list, R.id.recyclerview, 2)).contains("Snack"));

        EditKategoriProdukActivity edit = editCategory(list, 0);
        assertEquals("Makanan", text(edit, R.id.edit_kategori_produk));
        // An empty name is caught on the field with an error, and nothing is saved.
        type(edit, R.id.edit_kategori_produk, "");
        click(edit, R.id.button_simpan);
        assertEquals("Data tidak boleh kosong", ((EditText) edit.findViewById(R.id.edit_kategori_produk)).getError().toString());
        type(edit, R.id.edit_kategori_produk, "Makanan Berat");
        click(edit, R.id.button_simpan);
        nextAfterReply(edit, DaftarKategoriProdukActivity.class);
        resume(list);
        waitUntil(() -> shown(row(list, R.id.recyclerview, 0)).contains("Makanan Berat"));

        // Row 2 is the "Snack" category added above, so deleting it brings the list back to two.
        EditKategoriProdukActivity delete = editCategory(list, 2);
        click(delete, R.id.button_delete);
        confirm();
        nextAfterReply(delete, DaftarKategoriProdukActivity.class);
        resume(list);
        waitUntil(() -> rows(list, R.id.recyclerview) == 2);
    }

    @Test
    public void productsAreSearchedAddedEditedAndDeleted() {
        MainActivity home = login(KASIR);
        click(home, R.id.button_produk);
        DaftarProdukActivity list = next(home, DaftarProdukActivity.class);
        // Four products are seeded on the server.
        waitUntil(() -> rows(list, R.id.recyclerview) == 4);
        settle();
        type(list, R.id.edit_pencarian, "kopi");
        assertEquals(1, rows(list, R.id.recyclerview));
        // Only one product matches "kopi", and its row shows its 12000 price.
        assertTrue(shown(row(list, R.id.recyclerview, 0)).contains(rupiah(12000)));
        type(list, R.id.edit_pencarian, "");

        click(list, R.id.button_tambah);
        TambahProductActivity add = next(list, TambahProductActivity.class);
        Spinner categories = add.findViewById(R.id.spinner_kategori);
        // The category spinner must be filled before saving, so `select` below has a second item
        // to pick.
        waitUntil(() -> categories.getCount() == 2);
        click(add, R.id.button_simpan);
        assertEquals("Nama Produk Tidak Boleh Kosong", ((EditText) add.findViewById(R.id.edit_nama_produk)).getError().toString());
        type(add, R.id.edit_nama_produk, "Teh Tarik");
        type(add, R.id.edit_harga_jual, "8000");
        type(add, R.id.edit_modal, "3000");
        select(categories, 1);
        click(add, R.id.button_simpan);
        // The add screen finishes itself only after a successful save.
        waitUntil(add::isFinishing);

        resume(list);
        waitUntil(() -> rows(list, R.id.recyclerview) == 5);
        // The new product is added as the last row, position 4.
        String added = shown(row(list, R.id.recyclerview, 4));
        assertTrue(added, added.contains("Teh Tarik") && added.contains(rupiah(8000)));
        ProductActivity sale = open(ProductActivity.class);
        waitUntil(() -> rows(sale, R.id.recyclerview) == 5 && rows(sale, R.id.recyclerview_category) == 2);
        row(sale, R.id.recyclerview_category, 1).performClick();
        // Choosing the second category on the sale screen narrows five products to three, the new
        // one among them.
        assertEquals(3, rows(sale, R.id.recyclerview));

        row(list, R.id.recyclerview, 4).performClick();
        EditProdukActivity edit = next(list, EditProdukActivity.class);
        Spinner editCategories = edit.findViewById(R.id.spinner_kategori);
        waitUntil(() -> editCategories.getCount() == 2);
        assertEquals("Teh Tarik", text(edit, R.id.edit_nama_produk));
        assertEquals("3000", text(edit, R.id.edit_modal));
        // The edit screen preselects the category saved with the product.
        assertEquals(1, editCategories.getSelectedItemPosition());
        type(edit, R.id.edit_harga_jual, "9000");
        click(edit, R.id.button_simpan);
        waitUntil(edit::isFinishing);
        resume(list);
        waitUntil(() -> shown(row(list, R.id.recyclerview, 4)).contains(rupiah(9000)));

        row(list, R.id.recyclerview, 4).performClick();
        EditProdukActivity delete = next(list, EditProdukActivity.class);
        click(delete, R.id.button_delete);
        confirm();
        waitUntil(delete::isFinishing);
        resume(list);
        // Deleting the new product brings the list back to the four seeded ones.
        waitUntil(() -> rows(list, R.id.recyclerview) == 4);
    }
}
