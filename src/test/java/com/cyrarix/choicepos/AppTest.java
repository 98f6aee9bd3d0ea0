package com.cyrarix.choicepos;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.choicepos.gabungpembayaran.GabungPembayaranAcitivity;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.PosServer;

/**
 * Runs the app's screens under Robolectric against a fresh server stand-in: screens are opened as
 * the app starts them, clicked, and given time for Volley's replies to arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String KASIR = "081200000001";
    protected static final String KASIR_SEWA = "081200000002";
    protected static final String PASSWORD = "demo1234";

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    protected PosServer server;

    @Before
    public void startServer() throws Exception {
        server = PosServer.start(0);
        MainURL.main_url = server.getBaseUrl();
        ProductActivity.daftarProdukBeli.clear();
        GabungPembayaranAcitivity.daftarTransaksiGabung.clear();
        GlobalHelper.appToken = "";
        GlobalHelper.idKategoriPemesanan = "";
        GlobalHelper.idPelanggan = 0;
        GlobalHelper.namaPelanggan = "";
    }

    @After
    public void stopServer() {
        controllers.clear();
        server.stop();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Brings a screen back to the front, as when the screen above it closes. */
    protected static void resume(Activity screen) {
        controllers.get(screen).pause().resume();
    }

    /** Reads an endpoint as the logged-in app would. */
    protected static JSONArray serverGet(String endpoint) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(MainURL.main_url + endpoint).openConnection();
        connection.setRequestProperty("token", GlobalHelper.appToken);
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        }
    }

    /** Opens the screen that the given one started last, with the intent it was started with. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return open(expected, intent);
    }

    /** Opens the next screen once the given one has started it, after a reply from the server. */
    protected static <T extends Activity> T nextAfterReply(Activity from, Class<T> expected) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    /** Lets Volley's replies arrive on the main looper until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("the screen did not change in time");
    }

    /** Lets the requests in flight finish, for steps whose effect shows on the server only. */
    protected static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Picks a spinner item and lets the next frame report the selection to the screen. */
    protected static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String rupiah(int amount) {
        return GlobalHelper.numberFormat().format(amount);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static int rows(Activity screen, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Posts a form to an endpoint as the logged-in app would, and returns the reply. */
    protected static JSONObject serverPost(String endpoint, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(MainURL.main_url + endpoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("token", GlobalHelper.appToken);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Presses the confirm button of the SweetAlert dialog shown last. */
    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** The thread that the printer stand-in printed on during the last printedOnClick. */
    protected static Thread printingThread;

    /** What the printer stand-in printed once the view was clicked, on whichever thread it prints. */
    protected static String printedOnClick(Activity screen, int id) {
        printingThread = null;
        ByteArrayOutputStream printed = new ByteArrayOutputStream() {
            @Override
            public synchronized void write(byte[] bytes, int offset, int length) {
                printingThread = Thread.currentThread();
                super.write(bytes, offset, length);
            }
        };
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            click(screen, id);
            for (int i = 0; i < 100 && !printed.toString().contains("Powered By"); i++) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /** The dispatcher threads of the app's request queues that are still running. */
    protected static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.CacheDispatcher).count();
    }

    /** Lays the list out and returns the row at that position. */
    protected static View row(Activity screen, int id, int position) {
        RecyclerView list = screen.findViewById(id);
        shadowOf(Looper.getMainLooper()).idle();
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** All the text shown in a view and its children, one piece per line; empty fields by their hint. */
    protected static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return (text.length() == 0 && text.getHint() != null ? "[" + text.getHint() + "]" : text.getText()) + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Logs in through the login screen, past the intro, and returns the home screen. */
    protected static MainActivity login(String nohp) {
        RuntimeEnvironment.getApplication().getSharedPreferences("CHOICE_POS", Context.MODE_PRIVATE)
                .edit().putBoolean("firsttime", false).commit();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_nomor_hp, nohp);
        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.button_login);
        return nextAfterReply(login, MainActivity.class);
    }
}
