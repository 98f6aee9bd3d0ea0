/*
 * Drives the unpaid-bill screens against the test server, seeding bills with `sale` and then
 * checking both what each screen shows and what the server holds by status. As the assertions
 * show, status 2 is unpaid, 1 is paid and 3 is cancelled. The helpers build on each other:
 * `unpaid` seeds two bills and opens the unpaid list, `detail` searches that list and opens one
 * bill, and `choose` opens the merge screen from it. A bill is then settled, cancelled, or merged
 * with the other, and the history test filters and cancels paid sales.
 */
package com.cyrarix.choicepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import com.cyrarix.choicepos.gabungpembayaran.CetakStrukGabungActivity;
import com.cyrarix.choicepos.gabungpembayaran.DaftarGabungPembayaranActivity;
import com.cyrarix.choicepos.gabungpembayaran.GabungPembayaranAcitivity;
import com.cyrarix.choicepos.gabungpembayaran.SelesaikanPembayaranGabungActivity;
import com.cyrarix.choicepos.transaksi.DaftarBelumBayarActivity;
import com.cyrarix.choicepos.transaksi.DaftarTransaksiActivity;
import com.cyrarix.choicepos.transaksi.DetailDaftarBelumBayarActivity;
import com.cyrarix.choicepos.transaksi.DetailRiwayatTransaksiActivity;
import com.cyrarix.choicepos.transaksi.SelesaikanPembayaranActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Unpaid bills, paying several at once, and the history. */
public class BillsTest extends AppTest {
    /**
     * Set by `login` in `unpaid` and in the history test; only the history test starts a screen
     * from it.
     */
    private MainActivity home;

    /** Stores a sale as the payment screen does and returns its id. */
    private int sale(int status, String catatan, String idProduk, String jumlah, String harga, String diskon, String pajak) throws Exception {
        // Every per-line field is a JSON array string with one entry per product line, while
        // `pajak` is a single value for the whole sale. For example, "[1]", "[2]", "[\"15000\"]"
        // is one line: product 1, two units at 15000. The new id is read from `data.id` of the
        // reply.
        return serverPost("insert.transaksi-cfs", "id_produk", idProduk, "jumlah", jumlah, "harga", harga, "diskon", diskon,
                "pajak", pajak, "id_kategori_pemesanan", "1", "id_metode_pembayaran", "1", "catatan", catatan,
                "status", String.valueOf(status)).getJSONObject("data").getInt("id");
    }

    /** Two unpaid bills: "Meja satu" (Nasi Goreng x2, 2000 off the line, 3000 tax) and "Bungkus" (Es Teh x3, 500 off). */
    private DaftarBelumBayarActivity unpaid() throws Exception {
        home = login(KASIR);
        // 2 × 15000 gives a 30000 bill total. Less the 2000 discount and plus the 3000 tax, that
        // leaves 31000 to pay on the settle screen.
        sale(2, "Meja satu", "[1]", "[2]", "[\"15000\"]", "[2000]", "3000");
        // 3 × 5000 gives 15000. Merged with the first bill, that is 45000, with discounts of 2000
        // + 500 = 2500.
        sale(2, "Bungkus", "[3]", "[3]", "[\"5000\"]", "[500]", "0");
        DaftarBelumBayarActivity list = open(DaftarBelumBayarActivity.class);
        // The list fills in from the server reply, so the test waits for both rows instead of
        // counting at once.
        waitUntil(() -> rows(list, R.id.recyclerview) == 2);
        return list;
    }

    private DetailDaftarBelumBayarActivity detail(DaftarBelumBayarActivity list, String catatan) {
        type(list, R.id.edit_pencarian, catatan);
        // Exactly one row must match before the click, so the tap always opens the bill named by
        // `catatan`. Searching "MEJA" and "meja" both find "Meja satu", so the search ignores
        // case.
        assertEquals(1, rows(list, R.id.recyclerview));
        row(list, R.id.recyclerview, 0).performClick();
        return next(list, DetailDaftarBelumBayarActivity.class);
    }

    @Test
    public void theUnpaidListIsSearchedOpenedAndPrinted() throws Exception {
        DaftarBelumBayarActivity list = unpaid();
        // Before any search, the later-stored "Bungkus" bill is in the first row.
        assertTrue(shown(row(list, R.id.recyclerview, 0)).contains("Bungkus"));
        DetailDaftarBelumBayarActivity detail = detail(list, "MEJA");
        // 30000 is the line amount 2 × 15000; neither the discount nor the tax is part of this
        // total.
        assertEquals(rupiah(30000), text(detail, R.id.text_total_transaksi));
        assertEquals(1, rows(detail, R.id.recyclerview));
        String printed = printedOnClick(detail, R.id.button_cetak_struk);
        // A printed item line is the name, "x" and the quantity, then "</b>[R]" and the line
        // amount.
        assertTrue(printed, printed.contains("Nasi Goreng x2</b>[R]" + rupiah(30000)));
    }

    @Test
    public void settlingABillShowsItsTotalsAndMarksItPaid() throws Exception {
        DaftarBelumBayarActivity list = unpaid();
        // The same list opens "Bungkus" first and is then searched again, so a second bill can be
        // opened from it. Only "Meja satu" is settled below.
        detail(list, "bungkus");
        DetailDaftarBelumBayarActivity detail = detail(list, "meja");
        assertEquals(rupiah(2000), text(detail, R.id.text_total_diskon));
        click(detail, R.id.button_selesai_pembayaran);
        SelesaikanPembayaranActivity settle = next(detail, SelesaikanPembayaranActivity.class);
        assertEquals(rupiah(30000), text(settle, R.id.text_total_tagihan));
        assertEquals(rupiah(2000), text(settle, R.id.text_total_diskon));
        assertEquals(rupiah(3000), text(settle, R.id.text_pajak));
        // 30000 − 2000 + 3000 = 31000.
        assertEquals(rupiah(31000), text(settle, R.id.text_total_pembayaran));
        assertEquals(rupiah(50000), text(settle, R.id.text_button_jumlah_1));
        Spinner methods = settle.findViewById(R.id.spinner_metode_pembayaran);
        // Paying is tried only after all four payment methods have loaded into the spinner.
        waitUntil(() -> methods.getCount() == 4);

        // 30000 is below the 31000 to pay, so the toast appears and no receipt opens.
        type(settle, R.id.edit_uang_diterima, "30000");
        click(settle, R.id.button_selesai_pembayaran);
        assertEquals("Total tagihan lebih besar dibanding uang diterima !", toast());
        type(settle, R.id.edit_uang_diterima, "40000");
        click(settle, R.id.button_selesai_pembayaran);
        CetakStrukActivity receipt = nextAfterReply(settle, CetakStrukActivity.class);
        assertEquals(rupiah(40000), text(receipt, R.id.text_tunai_diterima));
        String printed = printedOnClick(receipt, R.id.button_cetak_struk);
        // The receipt holds only the settled bill's items, not the other unpaid bill's.
        assertTrue(printed, printed.contains("Nasi Goreng x2") && !printed.contains("Es Teh"));
        assertTrue(printed, printed.contains("Total Diskon      :[R]" + rupiah(2000)));

        // After settling, "Bungkus" is the only unpaid bill and exactly one sale is paid.
        assertEquals("Bungkus", serverGet("data.transaksi?status=2").getJSONObject(0).getString("catatan"));
        assertEquals(1, serverGet("data.transaksi?status=1").length());
        DaftarBelumBayarActivity again = open(DaftarBelumBayarActivity.class);
        waitUntil(() -> rows(again, R.id.recyclerview) == 1);
    }

    @Test
    public void theSettleScreenTakesABillOverAMillionAndWaitsForItsMethods() {
        // With the server stopped, the payment methods never load, so only the screen's own checks
        // run.
        server.stop();
        Bundle bundle = new Bundle();
        bundle.putSerializable("transaksi", new ArrayList<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelesaikanPembayaranActivity.class)
                .putExtra("totaltagihan", 1500000.0).putExtra("bundle", bundle);
        SelesaikanPembayaranActivity settle = open(SelesaikanPembayaranActivity.class, intent);
        // For a 1500000 bill, the first quick-amount button is left empty.
        assertEquals("", text(settle, R.id.text_button_jumlah_1));
        click(settle, R.id.button_simpan);
        // Saving before the methods load shows this toast instead of sending.
        assertEquals("Metode pembayaran belum dimuat !", toast());
    }

    @Test
    public void cancellingABillShowsTheMessageAndDropsIt() throws Exception {
        DetailDaftarBelumBayarActivity detail = detail(unpaid(), "bungkus");
        click(detail, R.id.button_batalkan_transaksi);
        // The cancel needs the confirm dialog; after the server replies, the screen moves on to
        // the product screen.
        confirm();
        nextAfterReply(detail, ProductActivity.class);
        assertEquals("Transaksi berhasil dibatalkan", toast());
        // "Bungkus" moves from unpaid to status 3, leaving one unpaid bill.
        assertEquals(1, serverGet("data.transaksi?status=2").length());
        assertEquals("Bungkus", serverGet("data.transaksi?status=3").getJSONObject(0).getString("catatan"));
    }

    private GabungPembayaranAcitivity choose() throws Exception {
        DaftarBelumBayarActivity list = unpaid();
        click(list, R.id.button_gabung_pembayaran);
        GabungPembayaranAcitivity choose = next(list, GabungPembayaranAcitivity.class);
        // Both unpaid bills must be listed before any are chosen.
        waitUntil(() -> rows(choose, R.id.recyclerview) == 2);
        settle();
        return choose;
    }

    @Test
    public void severalBillsArePaidAtOnce() throws Exception {
        GabungPembayaranAcitivity choose = choose();
        type(choose, R.id.edit_pencarian, "meja");
        assertEquals(1, rows(choose, R.id.recyclerview));
        // Resuming reloads the bills from the server; the test waits until both are listed again.
        resume(choose);
        waitUntil(() -> rows(choose, R.id.recyclerview) == 2);
        type(choose, R.id.edit_pencarian, "meja");
        row(choose, R.id.recyclerview, 0).performClick();
        // Once chosen, "Meja satu" leaves the choice list, so clearing the search shows only
        // "Bungkus".
        type(choose, R.id.edit_pencarian, "");
        assertEquals(1, rows(choose, R.id.recyclerview));
        assertTrue(shown(row(choose, R.id.recyclerview, 0)).contains("Bungkus"));
        row(choose, R.id.recyclerview, 0).performClick();
        assertEquals("2", text(choose, R.id.text_jumlah_barang));
        // Two bills are chosen: 30000 + 15000 = 45000.
        assertEquals(rupiah(45000), text(choose, R.id.total_bayar));

        click(choose, R.id.button_transaksi);
        DaftarGabungPembayaranActivity review = next(choose, DaftarGabungPembayaranActivity.class);
        assertEquals(2, rows(review, R.id.recyclerview));
        assertEquals(rupiah(45000), text(review, R.id.text_subtotal));
        // The line discounts add up: 2000 + 500 = 2500.
        assertEquals(rupiah(2500), text(review, R.id.text_diskon));
        String printed = printedOnClick(review, R.id.button_cetak_struk);
        assertTrue(printed, printed.contains("Nasi Goreng") && printed.contains("Es Teh"));

        click(review, R.id.button_pembayaran);
        SelesaikanPembayaranGabungActivity pay = next(review, SelesaikanPembayaranGabungActivity.class);
        Spinner methods = pay.findViewById(R.id.spinner_metode_pembayaran);
        waitUntil(() -> methods.getCount() == 4);
        assertEquals(rupiah(45000), text(pay, R.id.text_total_tagihan));
        assertEquals(rupiah(2500), text(pay, R.id.text_total_diskon));
        // 45000 − 2500 = 42500.
        assertEquals(rupiah(42500), text(pay, R.id.text_total_pembayaran));
        type(pay, R.id.edit_uang_diterima, "50000");
        click(pay, R.id.button_selesai_pembayaran);
        CetakStrukGabungActivity receipt = nextAfterReply(pay, CetakStrukGabungActivity.class);
        assertEquals(rupiah(45000), text(receipt, R.id.text_total_tagihan));
        // 5000 is the 50000 received less the 45000 bill.
        assertEquals(rupiah(5000), text(receipt, R.id.text_kembalian));
        printed = printedOnClick(receipt, R.id.button_cetak_struk);
        assertTrue(printed, printed.contains("Total Tagihan :[R]" + rupiah(45000)));
        // The receipt header carries the shop name and address from the login data.
        assertTrue(printed, printed.contains("Toko Demo") && printed.contains("Jl. Contoh No. 1"));

        // The paid marks arrive from the server asynchronously. `serverGet` throws checked
        // exceptions, so it is wrapped in an `AssertionError` to fit the lambda.
        waitUntil(() -> {
            try {
                return serverGet("data.transaksi?status=1").length() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(0, serverGet("data.transaksi?status=2").length());
        settle();
        // Drains every activity started after payment. The receipt was already taken by
        // `nextAfterReply`, so any further start with a component means a second receipt opened.
        for (Intent started; (started = shadowOf(pay).getNextStartedActivity()) != null; ) {
            assertNull("a second receipt opened", started.getComponent());
        }
    }

    @Test
    public void aMergedBillIsSavedWithItsNoteAndAFailedPaymentOpensNoReceipt() throws Exception {
        GabungPembayaranAcitivity choose = choose();
        // The first click chooses row 0 and takes it out of the list, so the second click on row 0
        // chooses the remaining bill.
        row(choose, R.id.recyclerview, 0).performClick();
        row(choose, R.id.recyclerview, 0).performClick();
        click(choose, R.id.button_transaksi);
        DaftarGabungPembayaranActivity review = next(choose, DaftarGabungPembayaranActivity.class);
        click(review, R.id.button_pembayaran);
        SelesaikanPembayaranGabungActivity pay = next(review, SelesaikanPembayaranGabungActivity.class);
        Spinner methods = pay.findViewById(R.id.spinner_metode_pembayaran);
        waitUntil(() -> methods.getCount() == 4);

        type(pay, R.id.edit_catatan, "Satu meja");
        click(pay, R.id.button_simpan);
        // The save is treated as done once the pay screen starts its next activity.
        waitUntil(() -> shadowOf(pay).getNextStartedActivity() != null);
        JSONArray saved = serverGet("data.transaksi?status=2");
        // Saving with a note writes it onto each merged bill, and both stay unpaid.
        assertEquals("Satu meja", saved.getJSONObject(0).getString("catatan"));
        assertEquals("Satu meja", saved.getJSONObject(1).getString("catatan"));

        // Stopping the server makes the payment request fail, so a toast shows and no receipt
        // starts.
        server.stop();
        type(pay, R.id.edit_uang_diterima, "50000");
        click(pay, R.id.button_selesai_pembayaran);
        waitUntil(() -> "Terjadi Kesalahan, Silahkan Coba Lagi".equals(toast()));
        assertNull(shadowOf(pay).getNextStartedActivity());

        // Opened without extras while the server is down, so its payment methods never load.
        SelesaikanPembayaranGabungActivity again = open(SelesaikanPembayaranGabungActivity.class);
        type(again, R.id.edit_uang_diterima, "50000");
        click(again, R.id.button_selesai_pembayaran);
        assertEquals("Metode pembayaran belum dimuat !", toast());

        // The merged bills are held in a static list. Clearing it makes the receipt print with no
        // item lines, and the header must still print.
        GabungPembayaranAcitivity.daftarTransaksiGabung.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CetakStrukGabungActivity.class)
                .putExtra("uang_diterima", rupiah(0)).putExtra("total_tagihan", rupiah(0));
        CetakStrukGabungActivity receipt = open(CetakStrukGabungActivity.class, intent);
        assertTrue(printedOnClick(receipt, R.id.button_cetak_struk).contains("Toko Demo"));
    }

    @Test
    public void theHistoryFiltersByStatusAndCancelsAPaidSale() throws Exception {
        home = login(KASIR);
        // Three sales: "Lunas" paid, "Batal" paid and then sent to `pem.transaksi`, and "Belum"
        // unpaid.
        sale(1, "Lunas", "[2]", "[1]", "[\"14000\"]", "[0]", "0");
        int batal = sale(1, "Batal", "[4]", "[2]", "[\"12000\"]", "[0]", "0");
        sale(2, "Belum", "[3]", "[1]", "[\"5000\"]", "[0]", "0");
        serverPost("pem.transaksi", "id", String.valueOf(batal));

        click(home, R.id.button_riwayat_transaksi);
        DaftarTransaksiActivity history = next(home, DaftarTransaksiActivity.class);
        // The status spinner's first position lists two of the three sales. Position 1 lists one,
        // the paid "Lunas" as its detail shows, and position 2 lists the cancelled sale.
        waitUntil(() -> rows(history, R.id.recyclerview) == 2);
        settle();
        Spinner status = history.findViewById(R.id.spinner_status);
        select(status, 2);
        waitUntil(() -> rows(history, R.id.recyclerview) == 1);
        assertTrue(shown(row(history, R.id.recyclerview, 0)).contains("Transaksi Di Batalkan"));

        // A range in the year 2000 excludes today's sales, so the paid filter shows none.
        type(history, R.id.filterTglDari, "2000-1-1");
        type(history, R.id.filterTglSampai, "2000-1-2");
        select(status, 1);
        waitUntil(() -> rows(history, R.id.recyclerview) == 0);
        // A far-future end date brings today's sales back into the range.
        type(history, R.id.filterTglSampai, "2999-12-31");
        select(status, 0);
        waitUntil(() -> rows(history, R.id.recyclerview) == 2);
        select(status, 1);
        waitUntil(() -> rows(history, R.id.recyclerview) == 1);

        row(history, R.id.recyclerview, 0).performClick();
        DetailRiwayatTransaksiActivity detail = next(history, DetailRiwayatTransaksiActivity.class);
        assertEquals(rupiah(14000), text(detail, R.id.text_total_transaksi));
        assertEquals("Tunai", text(detail, R.id.text_tipe_pembayaran));
        assertEquals(1, rows(detail, R.id.recyclerview));
        assertTrue(printedOnClick(detail, R.id.button_cetak_struk).contains("Mie Goreng"));
        // Printing runs on a thread other than the test's.
        assertNotSame(Thread.currentThread(), printingThread);

        // Cancelling "Lunas" from the history detail leaves two sales under the cancelled filter.
        click(detail, R.id.button_batalkan_transaksi);
        confirm();
        waitUntil(() -> "Transaksi berhasil dibatalkan".equals(toast()));
        select(status, 2);
        waitUntil(() -> rows(history, R.id.recyclerview) == 2);
    }
}
