/*
 * Drives a cashier's sale through the app screens on the AppTest harness, from the product list to
 * the receipt and the stored sale. The helpers build on each other: products() logs in and opens
 * the product screen, cart() fills the cart from it, and payment() moves on to the payment screen.
 * Each test starts from one of them. Each helper waits until the lists and spinners fetched from
 * the server reach fixed counts, so later taps land on loaded rows. Tests check shown texts,
 * toasts and the next started screen. They also check the static cart
 * ProductActivity.daftarProdukBeli, the static customer id GlobalHelper.idPelanggan and the sales
 * the server stored.
 */
package com.cyrarix.choicepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.pelanggan.TambahPelangganActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** A sale, from the products to the printed receipt. */
public class SaleTest extends AppTest {

    private ProductActivity products() {
        MainActivity home = login(KASIR);
        click(home, R.id.button_transaksi_baru);
        ProductActivity products = next(home, ProductActivity.class);
        // The product list must hold 4 rows, the categories 2 and the payment methods 3 before
        // anything is tapped; a tap on a list that is still loading would find no row.
        waitUntil(() -> rows(products, R.id.recyclerview) == 4 && rows(products, R.id.recyclerview_category) == 2
                && ((Spinner) products.findViewById(R.id.spinner_metode_pembayaran)).getCount() == 3);
        return products;
    }

    /** Nasi Goreng twice and Es Teh once: 35000 in all. */
    private DetailTransaksiActivity cart() {
        // Each tap adds one unit, so two taps on row 0 give one cart row with quantity 2 rather
        // than two rows, as the swipe test sees.
        ProductActivity products = products();
        row(products, R.id.recyclerview, 0).performClick();
        row(products, R.id.recyclerview, 0).performClick();
        row(products, R.id.recyclerview, 2).performClick();
        click(products, R.id.button_transaksi);
        return next(products, DetailTransaksiActivity.class);
    }

    private PembayaranActivity payment() {
        DetailTransaksiActivity cart = cart();
        click(cart, R.id.button_pembayaran);
        PembayaranActivity pay = next(cart, PembayaranActivity.class);
        // All four payment spinners must be filled, because the tests select by position in them.
        waitUntil(() -> spinner(pay, R.id.nomor_meja).getCount() == 6 && spinner(pay, R.id.spinner_metode_pembayaran).getCount() == 4
                && spinner(pay, R.id.daftar_diskon).getCount() == 3 && spinner(pay, R.id.spinner_pelanggan).getCount() == 3);
        return pay;
    }

    /**
     * findViewById is generic, so the result is typed as a Spinner without a cast.
     */
    private static Spinner spinner(android.app.Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void productsFilterAndFillTheCart() {
        ProductActivity products = products();
        // The count of unpaid sales starts at 0; the pay-later test sees it become 1.
        waitUntil(() -> text(products, R.id.text_jumlah_belum_bayar).equals("0"));

        // Category row 1 narrows the four products to two, with Es Teh first.
        row(products, R.id.recyclerview_category, 1).performClick();
        assertEquals(2, rows(products, R.id.recyclerview));
        assertTrue(shown(row(products, R.id.recyclerview, 0)).contains("Es Teh"));

        // The uppercase query still finds the products with Goreng in their names, so the search
        // ignores case.
        type(products, R.id.edit_pencarian, "GORENG");
        assertEquals(2, rows(products, R.id.recyclerview));
        assertTrue(shown(row(products, R.id.recyclerview, 1)).contains("Mie Goreng"));

        row(products, R.id.recyclerview, 1).performClick();
        row(products, R.id.recyclerview, 0).performClick();
        assertEquals("2", text(products, R.id.text_jumlah_barang));
        // Mie Goreng plus Nasi Goreng give 29,000. With Nasi Goreng at 15000, as the cart total
        // 35000 = 2 × 15000 + 5000 shows, Mie Goreng costs 14000. This total uses a comma
        // separator, not the rupiah() format.
        assertEquals("29,000", text(products, R.id.text_total_bayar));
        // The cart list holds one entry per unit, so two single taps give two entries.
        assertEquals(2, ProductActivity.daftarProdukBeli.size());
    }

    @Test
    public void anEmptyCartWarnsAndOpensNothing() {
        ProductActivity products = products();
        click(products, R.id.button_transaksi);
        assertEquals("Anda Belum Memilih Produk", toast());
        assertNull(shadowOf(products).getNextStartedActivity());
    }

    @Test
    public void theCustomerIsChosenOrAddedInTheDialog() {
        ProductActivity products = products();
        click(products, R.id.button_pilih_pelanggan);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner customers = dialog.findViewById(R.id.daftar_pelanggan);
        waitUntil(() -> customers.getCount() == 3);
        settle();

        // The spinner is still at its first position, which counts as no customer chosen.
        dialog.findViewById(R.id.button_selanjutnya).performClick();
        assertEquals("Anda Belum Memilih Pelanggan", toast());
        // Position 2 is Pelanggan A, whose id 2 lands in the static GlobalHelper.idPelanggan.
        select(customers, 2);
        dialog.findViewById(R.id.button_selanjutnya).performClick();
        assertEquals("Pelanggan A", text(products, R.id.text_pelanggan));
        assertEquals(2, GlobalHelper.idPelanggan);

        dialog.findViewById(R.id.button_tambah).performClick();
        TambahPelangganActivity add = next(products, TambahPelangganActivity.class);
        click(add, R.id.button_simpan);
        // An empty name is refused with an error on the field, not a toast.
        assertEquals("Nama Tidak Boleh Kosong", ((EditText) add.findViewById(R.id.edit_nama)).getError().toString());
        type(add, R.id.edit_nama, "Pelanggan Baru");
        type(add, R.id.edit_nohp, "080000000009");
        click(add, R.id.button_simpan);
        // A successful save closes the add screen by itself.
        waitUntil(add::isFinishing);

        // The customer list is fetched again on resume, so the new customer appears as the fourth
        // and last entry.
        resume(products);
        waitUntil(() -> customers.getCount() == 4);
        assertEquals("Pelanggan Baru", customers.getItemAtPosition(3));
    }

    @Test
    public void swipingARowRemovesItAndUndoBringsItBack() throws Exception {
        DetailTransaksiActivity cart = cart();
        assertEquals(2, rows(cart, R.id.recyclerview));
        assertTrue(shown(row(cart, R.id.recyclerview, 0)).contains("2.0"));
        assertEquals(rupiah(35000), text(cart, R.id.text_subtotal));

        RecyclerView list = cart.findViewById(R.id.recyclerview);
        // ItemTouchHelper keeps its callback in the private field mCallback, and the helper is the
        // list's first item decoration. Reading the field lets the test call onSwiped directly,
        // with no touch gesture.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(0));
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        int flags = swipe.getMovementFlags(list, first);
        assertEquals(0, ItemTouchHelper.Callback.makeMovementFlags(0, 0) & flags & 0xff0000);
        // makeMovementFlags puts the swipe directions in bits 8 to 15, so LEFT shifted by 8 tests
        // that a left swipe is allowed.
        assertTrue((flags & (ItemTouchHelper.LEFT << 8)) != 0);

        swipe.onSwiped(first, ItemTouchHelper.LEFT);
        assertEquals(1, rows(cart, R.id.recyclerview));
        // Removing the Nasi Goreng row drops both of its unit entries, leaving the one Es Teh
        // entry (3 − 2 = 1) and a total of 5000.
        assertEquals(1, ProductActivity.daftarProdukBeli.size());
        assertEquals(rupiah(5000), text(cart, R.id.text_total));

        View undo = null;
        // The undo control is found as the last Button titled UNDO in the window. If there is
        // none, undo stays null and the click fails the test.
        for (View v : cart.getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.Button && ((android.widget.Button) v).getText().toString().equals("UNDO")) {
                undo = v;
            }
        }
        undo.performClick();
        assertEquals(2, rows(cart, R.id.recyclerview));
        // Undo puts back both Nasi Goreng units, making 3 entries again and a total of 35000, with
        // the row back at position 0.
        assertEquals(3, ProductActivity.daftarProdukBeli.size());
        assertEquals(rupiah(35000), text(cart, R.id.text_total));
        assertTrue(shown(row(cart, R.id.recyclerview, 0)).contains("Nasi Goreng"));
    }

    @Test
    public void editingARowChangesItsQuantityAndPrice() {
        DetailTransaksiActivity cart = cart();
        row(cart, R.id.recyclerview, 1).performClick();
        EditTransaksiActivity edit = next(cart, EditTransaksiActivity.class);
        assertEquals("Es Teh", text(edit, R.id.text_nama));
        // Minus does not go below 1.0.
        click(edit, R.id.button_kurang);
        assertEquals("1.0", text(edit, R.id.text_jumlah_pesanan));
        click(edit, R.id.button_plus);
        click(edit, R.id.button_plus);
        click(edit, R.id.button_kurang);
        // Starting from 1.0, plus, plus and minus give 2.0.
        assertEquals("2.0", text(edit, R.id.text_jumlah_pesanan));
        type(edit, R.id.edit_diskon, "1000");
        click(edit, R.id.button_simpan);

        DetailTransaksiActivity edited = next(edit, DetailTransaksiActivity.class);
        assertEquals(2, rows(edited, R.id.recyclerview));
        String row = shown(row(edited, R.id.recyclerview, 1));
        // Es Teh at 5000 less the 1000 discount gives 4000 a unit and 8000 for two. The subtotal
        // is the 30000 of Nasi Goreng plus that 8000, which makes 38000.
        assertTrue(row, row.contains("2.0") && row.contains(rupiah(4000)) && row.contains(rupiah(8000)));
        assertEquals(rupiah(38000), text(edited, R.id.text_subtotal));
        assertEquals(rupiah(1000), text(edited, R.id.text_diskon));
    }

    @Test
    public void payingNowStoresThePaidSaleAndPrintsTheReceipt() throws Exception {
        PembayaranActivity pay = payment();
        assertEquals(rupiah(35000), text(pay, R.id.text_total_tagihan));

        click(pay, R.id.button_selesai_pembayaran);
        // An empty amount is refused like a short one. 30000 against the 35000 bill is refused
        // too, and neither case starts a screen.
        assertEquals("Total tagihan lebih besar dibanding uang diterima !", toast());
        type(pay, R.id.edit_uang_diterima, "30000");
        click(pay, R.id.button_selesai_pembayaran);
        assertEquals("Total tagihan lebih besar dibanding uang diterima !", toast());
        settle();
        assertNull(shadowOf(pay).getNextStartedActivity());

        select(spinner(pay, R.id.daftar_diskon), 1);
        click(pay, R.id.button_terapkan);
        // Discount entry 1 takes 3500 off 35000, which is 10 %, leaving 31500 to pay.
        assertEquals(rupiah(3500), text(pay, R.id.text_total_diskon));
        assertEquals(rupiah(31500), text(pay, R.id.text_total_pembayaran));
        type(pay, R.id.edit_uang_diterima, "50000");
        click(pay, R.id.button_selesai_pembayaran);

        // The receipt screen opens only after the server answers the saved sale.
        CetakStrukActivity receipt = nextAfterReply(pay, CetakStrukActivity.class);
        assertEquals(rupiah(35000), text(receipt, R.id.text_total_tagihan));
        assertEquals(rupiah(3500), text(receipt, R.id.text_total_diskon));
        assertEquals(rupiah(31500), text(receipt, R.id.text_pembayaran));
        assertEquals(rupiah(50000), text(receipt, R.id.text_tunai_diterima));
        // The change is the 50000 received minus the 31500 paid, which is 18500.
        assertEquals(rupiah(18500), text(receipt, R.id.text_kembalian));
        assertEquals("Tunai", text(receipt, R.id.text_jenis_pembayaran));

        JSONArray paid = serverGet("data.transaksi?status=1");
        assertEquals(1, paid.length());
        // The server keeps one paid sale (status 1) with one detail per cart row: 2, not the 3
        // units.
        assertEquals(2, paid.getJSONObject(0).getJSONArray("dataDetailTransaksi").length());

        String printed = printedOnClick(receipt, R.id.button_cetak_struk);
        assertTrue(printed.contains("Toko Demo"));
        // The printout carries ESC/POS formatted-text markup, where [L] aligns left and <b> marks
        // bold.
        assertTrue(printed.contains("[L]<b>Nasi Goreng</b>"));

        click(receipt, R.id.button_transaksi_baru);
        next(receipt, ProductActivity.class);
        // Starting a new sale empties the static cart.
        assertEquals(0, ProductActivity.daftarProdukBeli.size());
    }

    @Test
    public void aBillOverAMillionAndListsThatFailToLoadStopNoScreen() {
        ProductActivity products = products();
        // 67 units of Nasi Goreng at 15000 make 1,005,000, a bill of seven digits.
        for (int i = 0; i < 67; i++) {
            row(products, R.id.recyclerview, 0).performClick();
        }
        click(products, R.id.button_transaksi);
        DetailTransaksiActivity cart = next(products, DetailTransaksiActivity.class);
        // The server stops once the cart is open, so every list on the payment and edit screens
        // fails to load. Each tap below must end in a toast, not a crash.
        server.stop();

        click(cart, R.id.button_pembayaran);
        PembayaranActivity pay = next(cart, PembayaranActivity.class);
        settle();
        assertEquals(rupiah(1005000), text(pay, R.id.text_total_tagihan));
        // The quick-amount button has no label when the data did not load, and tapping it must do
        // nothing harmful.
        assertEquals("", text(pay, R.id.text_button_jumlah_1));
        click(pay, R.id.button_jumlah_1);
        click(pay, R.id.button_terapkan);
        assertEquals("Daftar diskon belum dimuat !", toast());
        type(pay, R.id.edit_uang_diterima, "1100000");
        click(pay, R.id.button_selesai_pembayaran);
        // Even enough cash is refused while the payment data is missing.
        assertEquals("Data pembayaran belum dimuat !", toast());

        row(cart, R.id.recyclerview, 0).performClick();
        EditTransaksiActivity edit = next(cart, EditTransaksiActivity.class);
        settle();
        click(edit, R.id.button_terapkan);
        assertEquals("Daftar diskon belum dimuat !", toast());

        // A freshly opened product screen cannot load its categories either, so starting a sale
        // only warns.
        ProductActivity again = open(ProductActivity.class);
        settle();
        click(again, R.id.button_transaksi);
        assertEquals("Kategori pemesanan belum dimuat !", toast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void eachRequestQueueStopsOnceItsRequestsAreDone() {
        // Counting before the test makes the check relative, so threads alive beforehand do not
        // count.
        long before = requestThreads();
        payment();
        // The product screen keeps its one queue while it lives.
        waitUntil(() -> requestThreads() <= before + 1);
    }

    @Test
    public void payingLaterNeedsANoteAndCountsAsUnpaid() throws Exception {
        PembayaranActivity pay = payment();
        click(pay, R.id.button_simpan);
        // Saving a sale for later payment needs a note; the first tap with an empty note only
        // warns.
        assertEquals("Catatan wajib diisi untuk menyimpan transaksi !", toast());
        type(pay, R.id.edit_catatan, "Meja dua");
        click(pay, R.id.button_simpan);
        // After the server answers, the app returns to the product screen with the cart emptied.
        // The stored sale has status 2 and carries the note.
        nextAfterReply(pay, ProductActivity.class);
        assertEquals(0, ProductActivity.daftarProdukBeli.size());
        assertEquals("Meja dua", serverGet("data.transaksi?status=2").getJSONObject(0).getString("catatan"));

        ProductActivity products = open(ProductActivity.class);
        // A new product screen reads the unpaid count afresh, now 1 instead of the 0 seen at the
        // start of a sale.
        waitUntil(() -> text(products, R.id.text_jumlah_belum_bayar).equals("1"));
    }
}
