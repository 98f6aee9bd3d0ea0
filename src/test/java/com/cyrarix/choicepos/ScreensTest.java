/*
 * Opens the screens that the sale flow never starts and checks that each one builds. For the
 * rental detail screen it also checks what the screen reads from its intent and what it passes on
 * to the payment screen.
 */
package com.cyrarix.choicepos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.penyewaan.DetailDaftarPenyewaanActivity;
import com.cyrarix.choicepos.penyewaan.PenyewaanPembayaranActivity;
import com.cyrarix.choicepos.transaksi.DetailTransaksiActivity;
import com.cyrarix.choicepos.transaksi.penyewaan.SelesaikanPembayaranActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The screens that no job reaches open with every view they look up. */
public class ScreensTest extends AppTest {

    @Test
    public void screensNoJobReachesOpen() {
        open(DetailTransaksiActivity.class);
        open(SelesaikanPembayaranActivity.class);
        // The detail screen reads its id, detail id, customer name and total from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailDaftarPenyewaanActivity.class)
                .putExtra("id", 7).putExtra("id_detail_transaksi", 8).putExtra("pelanggan", "Penyewa A")
                .putExtra("total_transaksi", 90000);
        DetailDaftarPenyewaanActivity detail = open(DetailDaftarPenyewaanActivity.class, intent);
        assertEquals("Penyewa A", text(detail, R.id.text_nama_pelanggan));
        click(detail, R.id.button_selesai_pembayaran);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        // Finishing the payment starts PenyewaanPembayaranActivity with id 7 and the total 90000
        // under the key "totalTranskasi", which is not the "total_transaksi" key it was given.
        assertEquals(PenyewaanPembayaranActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(7, pay.getIntExtra("id", 0));
        assertEquals(90000, pay.getIntExtra("totalTranskasi", 0));
        // The total is shown through the same GlobalHelper.numberFormat the app uses, so the test
        // does not depend on the locale's separators.
        assertEquals(GlobalHelper.numberFormat().format(90000), text(detail, R.id.text_total_transaksi));
    }
}
