/*
 * Covers the rental shop, logged in as `KASIR_SEWA`. `checkout` goes from the product screen, with
 * a customer picked in a dialog, through the cart to the rental payment screen. Rentals are seeded
 * with `rental` as that screen stores them, then shown in the rentals list and its detail,
 * cancelled, or paid. The rental dates are fixed relative to today, so they always lie ahead.
 */
package com.cyrarix.choicepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.choicepos.penyewaan.DaftarTransaksiPenyewaanActivity;
import com.cyrarix.choicepos.penyewaan.PenyewaanCetakStrukActivity;
import com.cyrarix.choicepos.penyewaan.PenyewaanDetailDaftarTransaksiActivity;
import com.cyrarix.choicepos.penyewaan.PenyewaanPembayaranActivity;
import com.cyrarix.choicepos.transaksi.penyewaan.PembayaranPenyewaanActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The rental shop: checkout, the rentals list, cancelling and paying a rental. */
public class RentalTest extends AppTest {
    /**
     * Three and five days from today: two days apart, which is the `jumlah_hari` the stored rental
     * reports.
     */
    private static final LocalDate MULAI = LocalDate.now().plusDays(3);
    private static final LocalDate SELESAI = LocalDate.now().plusDays(5);
    /**
     * Set by `checkout` or by the test itself; `rentals` opens the rentals list from it.
     */
    private MainActivity home;

    /** A Tenda Dome for Penyewa A, up to the rental payment screen. */
    private PembayaranPenyewaanActivity checkout() {
        home = login(KASIR_SEWA);
        click(home, R.id.button_transaksi_baru);
        ProductActivity products = next(home, ProductActivity.class);
        // The product screen needs its two rental products and three payment methods loaded before
        // a customer is chosen.
        waitUntil(() -> rows(products, R.id.recyclerview) == 2
                && ((Spinner) products.findViewById(R.id.spinner_metode_pembayaran)).getCount() == 3);
        click(products, R.id.button_pilih_pelanggan);
        // A customer dialog opens; its spinner is filled from the server before position 1 is
        // chosen. The stored rental later shows that customer as "Penyewa A".
        Spinner customers = ShadowDialog.getLatestDialog().findViewById(R.id.daftar_pelanggan);
        waitUntil(() -> customers.getCount() == 2);
        settle();
        select(customers, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_selanjutnya).performClick();
        // The first product is the Tenda Dome, whose 50000 price becomes the bill total.
        row(products, R.id.recyclerview, 0).performClick();
        click(products, R.id.button_transaksi);
        DetailTransaksiActivity cart = next(products, DetailTransaksiActivity.class);
        click(cart, R.id.button_pembayaran);
        PembayaranPenyewaanActivity pay = next(cart, PembayaranPenyewaanActivity.class);
        waitUntil(() -> ((Spinner) pay.findViewById(R.id.spinner_metode_pembayaran)).getCount() == 4);
        return pay;
    }

    private static void pick(PembayaranPenyewaanActivity pay, int id, LocalDate date) {
        click(pay, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePickerDialog` counts months from 0 while `LocalDate` counts them from 1, so March
        // (3) is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Stores a rental as the rental payment screen does and returns the transaction id. */
    private int rental(int status, String alamat) throws Exception {
        // Two lines: product 5, one unit at 50000, and product 6, two units at 20000, for a 90000
        // total. `status_pembayaran` is sent as 0.
        return serverPost("insert.transaksi-cfs", "id_produk", "[5,6]", "jumlah", "[1,2]", "harga", "[\"50000\",\"20000\"]",
                "id_kategori_pemesanan", "1", "id_pelanggan", "3", "tgl_penyewaan", MULAI.toString(),
                "tgl_pengembalian", SELESAI.toString(), "status_pembayaran", "0", "id_metode_pembayaran", "1",
                "alamat", alamat, "catatan", "Tenda", "status", String.valueOf(status)).getJSONObject("data").getInt("id");
    }

    private DaftarTransaksiPenyewaanActivity rentals(int count) {
        click(home, R.id.button_penyewaan);
        DaftarTransaksiPenyewaanActivity list = next(home, DaftarTransaksiPenyewaanActivity.class);
        // Each product line of a rental is its own row, so one seeded two-line rental gives two
        // rows.
        waitUntil(() -> rows(list, R.id.recyclerview) == count);
        settle();
        return list;
    }

    @Test
    public void aPaidRentalNeedsAnAddressAndStoresItsDates() throws Exception {
        PembayaranPenyewaanActivity pay = checkout();
        assertEquals(rupiah(50000), text(pay, R.id.text_total_tagihan));
        pick(pay, R.id.filterTglDari, MULAI);
        pick(pay, R.id.filterTglSampai, SELESAI);
        type(pay, R.id.edit_uang_diterima, "60000");
        click(pay, R.id.button_selesai_pembayaran);
        // A paid rental is refused without a delivery address.
        assertEquals("Alamat Pengantaran Tidak Boleh Kosong !", toast());

        type(pay, R.id.edit_alamat_pengantaran, "Jl. Danau 5");
        click(pay, R.id.button_selesai_pembayaran);
        CetakStrukActivity receipt = nextAfterReply(pay, CetakStrukActivity.class);
        // 60000 received less the 50000 bill gives 10000 change.
        assertEquals(rupiah(10000), text(receipt, R.id.text_kembalian));

        // `tgl` is sent twice, so the range starts and ends on the start date.
        JSONObject rented = serverGet("data.transaksi-penyewaan?tgl=" + MULAI + "&tgl=" + MULAI).getJSONObject(0);
        assertEquals(MULAI.toString(), rented.getString("tgl_penyewaan"));
        assertEquals(SELESAI.toString(), rented.getString("tgl_pengembalian"));
        assertEquals(2, rented.getInt("jumlah_hari"));
        assertEquals("Jl. Danau 5", rented.getString("alamat_pengantaran"));
        assertEquals("Penyewa A", rented.getString("nama"));
        assertEquals(1, rented.getInt("status"));
    }

    @Test
    public void savingARentalNeedsANoteAndLeavesItUnpaid() throws Exception {
        PembayaranPenyewaanActivity pay = checkout();
        click(pay, R.id.button_simpan);
        // Saving without paying is refused until a note is typed.
        assertEquals("Catatan wajib diisi untuk menyimpan transaksi !", toast());
        type(pay, R.id.edit_catatan, "Ambil besok");
        click(pay, R.id.button_simpan);
        nextAfterReply(pay, ProductActivity.class);
        // A saved rental is stored as unpaid, status 2, with its note.
        JSONArray unpaid = serverGet("data.transaksi?status=2");
        assertEquals("Ambil besok", unpaid.getJSONObject(0).getString("catatan"));
    }

    @Test
    public void theRentalsListShowsTheItemsOfTheDateRange() throws Exception {
        home = login(KASIR_SEWA);
        rental(1, "Jl. Danau 5");
        DaftarTransaksiPenyewaanActivity list = rentals(2);
        String first = shown(row(list, R.id.recyclerview, 0));
        // The row shows the return date, the customer, and the address followed by the note
        // "Tenda".
        assertTrue(first, first.contains(SELESAI.toString()) && first.contains("Penyewa A") && first.contains("Jl. Danau 5 Tenda"));

        row(list, R.id.recyclerview, 0).performClick();
        PenyewaanDetailDaftarTransaksiActivity detail = next(list, PenyewaanDetailDaftarTransaksiActivity.class);
        assertEquals(MULAI.toString(), text(detail, R.id.text_tanggal_pengantaran));
        assertEquals(SELESAI.toString(), text(detail, R.id.text_tanggal_pengambilan));
        assertEquals("Jl. Danau 5", text(detail, R.id.text_alamat));
        // 50000 + 2 × 20000 = 90000.
        assertEquals(rupiah(90000), text(detail, R.id.text_total_transaksi));

        // After the resume, a range in the year 2000 leaves no rentals to show.
        type(list, R.id.filterTglDari, "2000-1-1");
        type(list, R.id.filterTglSampai, "2000-1-9");
        resume(list);
        waitUntil(() -> rows(list, R.id.recyclerview) == 0);
    }

    @Test
    public void aCancelledRentalShowsAsCancelled() throws Exception {
        home = login(KASIR_SEWA);
        rental(2, "Jl. Danau 5");
        DaftarTransaksiPenyewaanActivity list = rentals(2);
        row(list, R.id.recyclerview, 0).performClick();
        PenyewaanDetailDaftarTransaksiActivity detail = next(list, PenyewaanDetailDaftarTransaksiActivity.class);
        click(detail, R.id.button_batalkan_transaksi);
        confirm();
        waitUntil(() -> "Berhasil Membatalkan Transaksi".equals(toast()));
        resume(list);
        // Both rows of the cancelled rental are marked, so row 1, the second product line, shows
        // it too.
        waitUntil(() -> shown(row(list, R.id.recyclerview, 1)).contains("Transaksi Dibatalkan"));

        // A row holder is reused for other rows while scrolling: only the cancelled rental's two
        // rows may show as cancelled.
        rental(2, "Jl. Bukit 1");
        // The second rental adds two more rows, four in all.
        resume(list);
        waitUntil(() -> rows(list, R.id.recyclerview) == 4);
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(0);
        int shownCancelled = 0;
        // Every position is bound into one holder, twice. The second pass starts from a holder
        // last bound to row 3, and only its count is kept, since the count is reset at the start
        // of each pass.
        for (int pass = 0; pass < 2; pass++) {
            shownCancelled = 0;
            for (int position = 0; position < 4; position++) {
                ((RecyclerView.Adapter) recycler.getAdapter()).onBindViewHolder(holder, position);
                shownCancelled += shown(holder.itemView).contains("Transaksi Dibatalkan") ? 1 : 0;
            }
        }
        assertEquals(2, shownCancelled);
    }

    @Test
    public void payingAnUnpaidRentalMarksThatTransactionPaid() throws Exception {
        home = login(KASIR_SEWA);
        // The tax preference is switched on before the payment screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("CHOICE_POS", Context.MODE_PRIVATE)
                .edit().putBoolean("pajak", true).commit();
        int id = rental(2, "Jl. Danau 5");
        DaftarTransaksiPenyewaanActivity list = rentals(2);
        row(list, R.id.recyclerview, 0).performClick();
        PenyewaanDetailDaftarTransaksiActivity detail = next(list, PenyewaanDetailDaftarTransaksiActivity.class);
        click(detail, R.id.button_selesai_pembayaran);
        PenyewaanPembayaranActivity pay = next(detail, PenyewaanPembayaranActivity.class);
        waitUntil(() -> ((Spinner) pay.findViewById(R.id.spinner_metode_pembayaran)).getCount() == 4);
        // The rental's stored total, 50000 + 2 × 20000, is the bill to pay.
        assertEquals(rupiah(90000), text(pay, R.id.text_total_tagihan));

        type(pay, R.id.edit_uang_diterima, "50000");
        click(pay, R.id.button_selesai_pembayaran);
        // 50000 is below the 90000 bill, so no receipt opens.
        assertEquals("Total tagihan lebih besar dibanding uang diterima !", toast());
        type(pay, R.id.edit_uang_diterima, "100000");
        click(pay, R.id.button_selesai_pembayaran);
        PenyewaanCetakStrukActivity receipt = nextAfterReply(pay, PenyewaanCetakStrukActivity.class);
        assertEquals(rupiah(1000), text(receipt, R.id.text_kembalian));
        String printed = printedOnClick(receipt, R.id.button_cetak_struk);
        assertTrue(printed, printed.contains("Sewa Demo") && printed.contains("Harga             :[R]" + rupiah(90000))
                && printed.contains("Uang Diterima     :[R]" + rupiah(100000)) && printed.contains("Kembalian :[R]" + rupiah(1000)));
        JSONArray paid = serverGet("data.transaksi?status=1");
        assertEquals(1, paid.length());
        // Exactly the seeded rental, by its id, is now paid.
        assertEquals(id, paid.getJSONObject(0).getInt("id"));

        server.stop();
        // With the server stopped, the total is passed as an int under `totalTranskasi`. The
        // payment methods never load, so paying shows the toast instead of sending.
        PenyewaanPembayaranActivity offline = open(PenyewaanPembayaranActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PenyewaanPembayaranActivity.class).putExtra("totalTranskasi", 90000));
        type(offline, R.id.edit_uang_diterima, "100000");
        click(offline, R.id.button_selesai_pembayaran);
        assertEquals("Metode pembayaran belum dimuat !", toast());
    }
}
