/*
 * Checks the launch path through `LoginActivity`. It shows the intro until the `firsttime`
 * preference is false, and marks empty fields before anything is sent. It shows the server's
 * message for a wrong password, and on success stores the shop data and the `logged` flag and
 * opens home. With `logged` stored, the login screen finishes itself and opens home. Every check
 * reads the same `CHOICE_POS` preference file the app writes.
 */
package com.cyrarix.choicepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.kategoriproduk.DaftarKategoriProdukActivity;
import com.cyrarix.choicepos.penyewaan.DaftarTransaksiPenyewaanActivity;
import com.cyrarix.choicepos.product.DaftarProdukActivity;
import com.cyrarix.choicepos.transaksi.DaftarTransaksiActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start, the intro, login and home. */
public class LoginTest extends AppTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CHOICE_POS", Context.MODE_PRIVATE);
    }

    /**
     * `commit` writes synchronously, so the flag is stored before the login screen is opened.
     */
    private static void skipIntro() {
        prefs().edit().putBoolean("firsttime", false).commit();
    }

    @Test
    public void firstLaunchShowsTheIntroUntilSkipped() {
        LoginActivity login = open(LoginActivity.class);
        MyCustomAppIntro intro = next(login, MyCustomAppIntro.class);
        // The first intro slide is the one shown on a first launch.
        assertTrue(shown(intro.getWindow().getDecorView()).contains("Apa itu Choice POS ?"));
        clickButton(intro, "Skip");
        assertTrue(intro.isFinishing());
        assertFalse(prefs().getBoolean("firsttime", true));
        // With `firsttime` now false, a second launch starts no intro.
        assertNull(shadowOf(open(LoginActivity.class)).getNextStartedActivity());
    }

    @Test
    public void doneOnTheThirdSlideEndsTheIntro() {
        MyCustomAppIntro intro = next(open(LoginActivity.class), MyCustomAppIntro.class);
        // Two "Next" taps reach the third slide, where the button reads "Done".
        clickButton(intro, "Next");
        clickButton(intro, "Next");
        assertTrue(shown(intro.getWindow().getDecorView()).contains("Bagaimana Cara Menggunakan Aplikasi"));
        clickButton(intro, "Done");
        assertTrue(intro.isFinishing());
        assertFalse(prefs().getBoolean("firsttime", true));
    }

    private static void clickButton(MyCustomAppIntro intro, String label) {
        // Idling the main looper lets the intro's pages and buttons settle before they are
        // searched. The idle after the click runs what the click posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.view.View v : intro.getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.Button && ((android.widget.Button) v).getText().toString().equals(label)) {
                v.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // No touchable button with this exact label is on screen.
        throw new AssertionError("no button " + label);
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() {
        skipIntro();
        LoginActivity login = open(LoginActivity.class);
        // With only the password filled in, just the phone field is marked, and a general toast is
        // shown.
        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.button_login);
        assertEquals("Nomor Hp Tidak Boleh Kosong", ((EditText) login.findViewById(R.id.edit_nomor_hp)).getError().toString());
        assertNull(((EditText) login.findViewById(R.id.edit_password)).getError());
        assertEquals("Pastikan Semua Inputan Telah Sesuai", toast());

        type(login, R.id.edit_nomor_hp, "");
        type(login, R.id.edit_password, "");
        click(login, R.id.button_login);
        assertEquals("Password Tidak Boleh Kosong", ((EditText) login.findViewById(R.id.edit_password)).getError().toString());
        settle();
        // Neither attempt starts a screen or stores the `logged` flag.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().getBoolean("logged", false));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        skipIntro();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_nomor_hp, KASIR);
        type(login, R.id.edit_password, "salah");
        click(login, R.id.button_login);
        // The message comes from the server's reply, so the test waits for it.
        waitUntil(() -> "Nomor HP atau password salah".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rightPairStoresTheShopAndOpensHome() {
        MainActivity home = login(KASIR);
        assertEquals("Toko Demo", text(home, R.id.text_nama_toko));
        assertEquals("Kasir Demo", text(home, R.id.text_nama_pegawai));
        assertTrue(prefs().getBoolean("logged", false));
        // The business type and shop id from the server reply are stored in the preferences.
        assertEquals("restoran", prefs().getString("kategori_usaha", ""));
        assertEquals(1, prefs().getInt("id_toko", 0));
    }

    @Test
    public void automaticLoginRestoresTheTokenForTheScreensOfHome() {
        login(KASIR);
        // The token is cleared so that the list screens loading their rows shows automatic login
        // has restored it.
        GlobalHelper.appToken = "";
        LoginActivity login = open(LoginActivity.class);
        // With `logged` stored, the login screen finishes itself and opens home.
        assertTrue(login.isFinishing());
        MainActivity home = next(login, MainActivity.class);

        click(home, R.id.button_produk);
        DaftarProdukActivity produk = next(home, DaftarProdukActivity.class);
        waitUntil(() -> rows(produk, R.id.recyclerview) == 4);

        // Each home button opens its own screen.
        click(home, R.id.button_transaksi_baru);
        next(home, ProductActivity.class);
        click(home, R.id.button_riwayat_transaksi);
        next(home, DaftarTransaksiActivity.class);
        click(home, R.id.button_penyewaan);
        next(home, DaftarTransaksiPenyewaanActivity.class);
        click(home, R.id.button_kategori_produk);
        DaftarKategoriProdukActivity kategori = next(home, DaftarKategoriProdukActivity.class);
        waitUntil(() -> rows(kategori, R.id.recyclerview) == 2);
    }
}
