package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the point-of-sale REST server that the app talks to at MainURL.main_url, which is
 * not part of this project. It serves every endpoint under /api/v1/ from data held in memory,
 * seeded from seed.json beside it: login issues a token, every other call finds its shop from the
 * "token" header, and inserts, edits, cancels and filters change and read that state.
 * Run alone: java stubserver.PosServer [port] (127.0.0.1, port 3001 by default).
 */
public class PosServer {
    private static final DateTimeFormatter WAKTU = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private final Map<String, List<JSONObject>> tabel = new HashMap<>();
    private final Map<String, JSONObject> sesi = new HashMap<>();
    private final List<JSONObject> transaksi = new ArrayList<>();
    private final List<JSONObject> pesanKeluar = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    /** A reply: its HTTP status and its JSON body. */
    private static class Jawaban {
        final int kode;
        final JSONObject isi;

        Jawaban(int kode, JSONObject isi) {
            this.kode = kode;
            this.isi = isi;
        }
    }

    private static class Gagal extends Exception {
        final int kode;

        Gagal(int kode, String pesan) {
            super(pesan);
            this.kode = kode;
        }
    }

    public PosServer(int port) throws IOException, JSONException {
        JSONObject seed = new JSONObject(baca(PosServer.class.getResourceAsStream("seed.json")));
        for (String nama : new String[]{"toko", "pegawai", "pelanggan", "kategori_produk", "produk",
                "kategori_pemesanan", "metode_pembayaran", "nomor_meja", "diskon"}) {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray array = seed.getJSONArray(nama);
            for (int i = 0; i < array.length(); i++) {
                rows.add(array.getJSONObject(i));
            }
            tabel.put(nama, rows);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/v1/", this::layani);
        http.start();
    }

    public static PosServer start(int port) throws IOException, JSONException {
        return new PosServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/v1/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        PosServer server = new PosServer(args.length > 0 ? Integer.parseInt(args[0]) : 3001);
        System.out.println("POS server stand-in on " + server.getBaseUrl());
    }

    private void layani(HttpExchange exchange) throws IOException {
        Jawaban jawaban;
        try {
            String endpoint = exchange.getRequestURI().getPath().substring("/api/v1/".length());
            Map<String, List<String>> query = form(exchange.getRequestURI().getRawQuery());
            Map<String, List<String>> body = form(baca(exchange.getRequestBody()));
            synchronized (this) {
                jawaban = tangani(exchange.getRequestMethod(), endpoint, query, body,
                        exchange.getRequestHeaders().getFirst("token"));
            }
        } catch (Gagal g) {
            jawaban = new Jawaban(g.kode, pesan(g.kode, g.getMessage()));
        } catch (JSONException | RuntimeException e) {
            jawaban = new Jawaban(400, pesan(400, "Permintaan tidak valid: " + e.getMessage()));
        }
        byte[] bytes = jawaban.isi.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(jawaban.kode, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Jawaban tangani(String method, String endpoint, Map<String, List<String>> query,
                            Map<String, List<String>> body, String token) throws Gagal, JSONException {
        if (endpoint.equals("login") && method.equals("POST")) {
            return new Jawaban(200, login(satu(body, "nohp"), satu(body, "password")));
        }
        JSONObject pegawai = token == null ? null : sesi.get(token.replaceFirst("^api-cnot ", ""));
        if (pegawai == null) {
            throw new Gagal(401, "Token tidak valid");
        }
        int toko = pegawai.getInt("id_toko");
        String kunci = method + " " + endpoint;
        switch (kunci) {
            case "GET data.pelanggan":
                return data(milikToko("pelanggan", toko));
            case "POST data.pelanggan":
                pesanKeluar.add(new JSONObject().put("id_toko", toko).put("nohp", satu(body, "nohp")).put("pesan", satu(body, "pesan")));
                return ok("Pesan diterima");
            case "POST insert.pelanggan":
                wajib(body, "nama");
                return tambah("pelanggan", new JSONObject().put("id_toko", toko).put("nama", satu(body, "nama"))
                        .put("nohp", satu(body, "nohp")), "Pelanggan ditambahkan");
            case "GET data.produk":
                return data(daftarProduk(toko));
            case "POST insert.produk":
                return tambah("produk", isiProduk(new JSONObject().put("id_toko", toko).put("foto", ""), body, toko), "Produk ditambahkan");
            case "POST edit.produk": {
                JSONObject produk = cari("produk", toko, body);
                if (produk == null) return tidakAda("Produk");
                isiProduk(produk, body, toko);
                return ok("Produk diperbarui");
            }
            case "POST del.produk": {
                JSONObject produk = cari("produk", toko, body);
                if (produk == null) return tidakAda("Produk");
                tabel.get("produk").remove(produk);
                return ok("Produk dihapus");
            }
            case "GET data.kategori-produk": {
                List<JSONObject> aktif = new ArrayList<>();
                for (JSONObject k : milikToko("kategori_produk", toko)) {
                    if (!k.optBoolean("dihapus")) aktif.add(k);
                }
                return data(aktif);
            }
            case "POST insert.kategori-produk":
                wajib(body, "kategori_produk");
                return tambah("kategori_produk", new JSONObject().put("id_toko", toko)
                        .put("kategori_produk", satu(body, "kategori_produk").trim()), "Kategori ditambahkan");
            case "POST edit.kategori-produk": {
                wajib(body, "kategori_produk");
                JSONObject kategori = cari("kategori_produk", toko, body);
                if (kategori == null) return tidakAda("Kategori");
                kategori.put("kategori_produk", satu(body, "kategori_produk").trim());
                return ok("Kategori diperbarui");
            }
            case "POST del.kategori-produk": {
                // Kept, marked deleted: its products still name it and keep their category id.
                JSONObject kategori = cari("kategori_produk", toko, body);
                if (kategori == null) return tidakAda("Kategori");
                kategori.put("dihapus", true);
                return ok("Kategori dihapus");
            }
            case "GET data.kategori-pemesanan":
                return data(tabel.get("kategori_pemesanan"));
            case "GET data.metode-pembayaran":
                return data(tabel.get("metode_pembayaran"));
            case "GET data.nomor-meja":
                return data(milikToko("nomor_meja", toko));
            case "GET data.diskon":
                return data(milikToko("diskon", toko));
            case "POST insert.transaksi-cfs":
                return simpanTransaksi(pegawai, body);
            case "POST edit.transaksi":
                return ubahTransaksi(toko, body);
            case "POST pem.transaksi": {
                JSONObject t = transaksi(toko, satu(body, "id"));
                if (t == null) return tidakAda("Transaksi");
                t.put("status", 3);
                return ok("Transaksi berhasil dibatalkan");
            }
            case "GET data.transaksi":
                return daftarTransaksi(toko, query);
            case "GET data.transaksi-penyewaan":
                return daftarPenyewaan(toko, query);
            case "PUT status-penyewaan":
                for (JSONObject t : milikToko(transaksi, toko)) {
                    JSONArray detail = t.getJSONArray("detail");
                    for (int i = 0; i < detail.length(); i++) {
                        JSONObject d = detail.getJSONObject(i);
                        if (String.valueOf(d.getInt("id")).equals(satu(body, "id_detail_transaksi")) && d.has("penyewaan")) {
                            d.getJSONObject("penyewaan").put("status_penyewaan", angka(satu(body, "status")));
                            return ok("Status penyewaan diperbarui");
                        }
                    }
                }
                return tidakAda("Penyewaan");
            default:
                throw new Gagal(404, "Endpoint tidak dikenal: " + kunci);
        }
    }

    private JSONObject login(String nohp, String password) throws JSONException {
        for (JSONObject p : tabel.get("pegawai")) {
            if (p.getString("nohp").equals(nohp.trim()) && p.getString("password_sha256").equals(sha256(password))) {
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                StringBuilder token = new StringBuilder();
                for (byte b : bytes) token.append(String.format("%02x", b));
                sesi.put(token.toString(), p);
                JSONObject pegawai = new JSONObject(p.toString());
                pegawai.remove("password_sha256");
                return pesan(200, "Login berhasil").put("token", token.toString())
                        .put("dataToko", new JSONArray().put(byId("toko", p.getInt("id_toko"))))
                        .put("dataPegawai", new JSONArray().put(pegawai))
                        .put("dataPemilik", new JSONArray().put(new JSONObject().put("id", p.getInt("id")).put("email", p.getString("email"))));
            }
        }
        return pesan(401, "Nomor HP atau password salah");
    }

    private List<JSONObject> daftarProduk(int toko) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : milikToko("produk", toko)) {
            JSONObject kategori = byId("kategori_produk", p.getInt("id_kategori_produk"));
            rows.add(new JSONObject(p.toString()).put("kategori_produk", kategori == null ? "" : kategori.getString("kategori_produk")));
        }
        return rows;
    }

    private JSONObject isiProduk(JSONObject produk, Map<String, List<String>> body, int toko) throws Gagal, JSONException {
        wajib(body, "nama_produk");
        JSONObject kategori = byId("kategori_produk", angka(satu(body, "id_kategori_produk")));
        if (kategori == null || kategori.getInt("id_toko") != toko) {
            throw new Gagal(400, "Kategori tidak ditemukan");
        }
        String modal = satu(body, "modal").trim();
        return produk.put("nama_produk", satu(body, "nama_produk").trim())
                .put("harga_jual", angka(satu(body, "harga_jual")))
                .put("modal", modal.isEmpty() ? 0 : angka(modal))
                .put("id_kategori_produk", kategori.getInt("id"));
    }

    private Jawaban simpanTransaksi(JSONObject pegawai, Map<String, List<String>> body) throws Gagal, JSONException {
        int toko = pegawai.getInt("id_toko");
        JSONArray idProduk = new JSONArray(satu(body, "id_produk"));
        JSONArray jumlah = new JSONArray(satu(body, "jumlah"));
        JSONArray harga = new JSONArray(satu(body, "harga"));
        JSONArray diskon = body.containsKey("diskon") ? new JSONArray(satu(body, "diskon")) : null;
        if (idProduk.length() != jumlah.length() || idProduk.length() != harga.length()
                || (diskon != null && diskon.length() != idProduk.length())) {
            throw new Gagal(400, "Jumlah data produk tidak sama");
        }
        int status = angka(satu(body, "status"));
        if (status != 1 && status != 2) {
            throw new Gagal(400, "Status tidak valid");
        }
        LocalDateTime sekarang = LocalDateTime.now();
        boolean sewa = body.containsKey("status_pembayaran");
        String tglSewa = body.containsKey("tgl_penyewaan") ? tanggal(satu(body, "tgl_penyewaan")).toString() : sekarang.toLocalDate().toString();
        String tglKembali = body.containsKey("tgl_pengembalian") ? tanggal(satu(body, "tgl_pengembalian")).toString() : tglSewa;
        JSONArray detail = new JSONArray();
        for (int i = 0; i < idProduk.length(); i++) {
            JSONObject produk = byId("produk", idProduk.getInt(i));
            if (produk == null || produk.getInt("id_toko") != toko) {
                throw new Gagal(400, "Produk tidak ditemukan");
            }
            JSONObject d = new JSONObject().put("id", nextId++).put("id_produk", produk.getInt("id"))
                    .put("nama_produk", produk.getString("nama_produk")).put("harga", harga.getInt(i))
                    .put("jumlah", jumlah.getDouble(i)).put("diskon", diskon == null ? 0 : diskon.getInt(i));
            if (sewa) {
                d.put("penyewaan", new JSONObject().put("tgl_penyewaan", tglSewa).put("tgl_pengembalian", tglKembali)
                        .put("jumlah_hari", ChronoUnit.DAYS.between(LocalDate.parse(tglSewa), LocalDate.parse(tglKembali)))
                        .put("alamat_pengantaran", satu(body, "alamat")).put("status_pembayaran", angka(satu(body, "status_pembayaran")))
                        .put("status_penyewaan", 0));
            }
            detail.put(d);
        }
        JSONObject t = new JSONObject().put("id", nextId++).put("id_toko", toko).put("id_pegawai", pegawai.getInt("id"))
                .put("id_pelanggan", opsional(body, "id_pelanggan")).put("id_kategori_pemesanan", opsional(body, "id_kategori_pemesanan"))
                .put("id_metode_pembayaran", opsional(body, "id_metode_pembayaran")).put("nomor_meja", opsional(body, "id_nomor_meja"))
                .put("catatan", body.containsKey("catatan") ? satu(body, "catatan") : "")
                .put("pajak", body.containsKey("pajak") ? angka(satu(body, "pajak")) : 0)
                .put("status", status).put("created_at", sekarang.format(WAKTU)).put("detail", detail);
        transaksi.add(t);
        return new Jawaban(200, pesan(200, "Transaksi berhasil disimpan").put("data", new JSONObject().put("id", t.getInt("id"))));
    }

    private Jawaban ubahTransaksi(int toko, Map<String, List<String>> body) throws Gagal, JSONException {
        int diubah = 0;
        for (String id : satu(body, "id").split(",")) {
            JSONObject t = transaksi(toko, id.trim());
            if (t == null || t.getInt("status") == 3) continue;
            t.put("status", angka(satu(body, "status")));
            if (body.containsKey("id_metode_pembayaran")) {
                t.put("id_metode_pembayaran", angka(satu(body, "id_metode_pembayaran")));
            }
            if (body.containsKey("catatan")) t.put("catatan", satu(body, "catatan"));
            diubah++;
        }
        return new Jawaban(200, pesan(200, "Transaksi berhasil diperbarui").put("data", new JSONObject().put("updated", diubah)));
    }

    private Jawaban daftarTransaksi(int toko, Map<String, List<String>> query) throws Gagal, JSONException {
        List<Integer> status = new ArrayList<>();
        if (query.containsKey("status")) {
            for (String s : satu(query, "status").split(",")) status.add(angka(s));
        }
        LocalDate[] rentang = rentang(query);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : terbaru(toko)) {
            if (!status.isEmpty() && !status.contains(t.getInt("status"))) continue;
            if (rentang != null && !dalam(tanggalBuat(t), rentang)) continue;
            JSONArray detail = new JSONArray();
            JSONArray semua = t.getJSONArray("detail");
            for (int i = 0; i < semua.length(); i++) {
                JSONObject d = new JSONObject(semua.getJSONObject(i).toString());
                d.remove("penyewaan");
                detail.put(d.put("jumlah", bulat(d.getDouble("jumlah"))));
            }
            JSONObject pegawai = byId("pegawai", t.getInt("id_pegawai"));
            JSONObject pelanggan = t.isNull("id_pelanggan") ? null : byId("pelanggan", t.getInt("id_pelanggan"));
            JSONObject kategori = t.isNull("id_kategori_pemesanan") ? null : byId("kategori_pemesanan", t.getInt("id_kategori_pemesanan"));
            JSONObject metode = t.isNull("id_metode_pembayaran") ? null : byId("metode_pembayaran", t.getInt("id_metode_pembayaran"));
            rows.add(new JSONObject().put("id", t.getInt("id")).put("status", t.getInt("status"))
                    .put("kategori_pemesanan", kategori == null ? "" : kategori.getString("kategori_pemesanan"))
                    .put("catatan", t.getString("catatan")).put("created_at", t.getString("created_at"))
                    .put("id_toko", toko).put("pajak", t.getInt("pajak"))
                    .put("id_pegawai", t.getInt("id_pegawai")).put("nama_pegawai", pegawai.getString("nama"))
                    .put("id_pelanggan", pelanggan == null ? JSONObject.NULL : pelanggan.getInt("id"))
                    .put("nama_pelanggan", pelanggan == null ? "" : pelanggan.getString("nama"))
                    .put("metode_pembayaran", metode == null ? JSONObject.NULL : metode.getString("metode_pembayaran"))
                    .put("dataDetailTransaksi", detail));
        }
        return data(rows);
    }

    private Jawaban daftarPenyewaan(int toko, Map<String, List<String>> query) throws Gagal, JSONException {
        LocalDate[] rentang = rentang(query);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : terbaru(toko)) {
            JSONArray detail = t.getJSONArray("detail");
            int total = t.getInt("pajak");
            for (int i = 0; i < detail.length(); i++) {
                JSONObject d = detail.getJSONObject(i);
                total += (int) Math.round(d.getInt("harga") * d.getDouble("jumlah")) - d.getInt("diskon");
            }
            JSONObject pelanggan = t.isNull("id_pelanggan") ? null : byId("pelanggan", t.getInt("id_pelanggan"));
            for (int i = 0; i < detail.length(); i++) {
                JSONObject d = detail.getJSONObject(i);
                JSONObject sewa = d.optJSONObject("penyewaan");
                if (sewa == null) continue;
                LocalDate mulai = LocalDate.parse(sewa.getString("tgl_penyewaan"));
                LocalDate selesai = LocalDate.parse(sewa.getString("tgl_pengembalian"));
                if (rentang != null && !dalam(tanggalBuat(t), rentang)
                        && (mulai.isAfter(rentang[1]) || selesai.isBefore(rentang[0]))) continue;
                rows.add(new JSONObject().put("id", t.getInt("id")).put("id_detail_transaksi", d.getInt("id"))
                        .put("id_toko", toko).put("id_pegawai", t.getInt("id_pegawai"))
                        .put("id_kategori_pemesanan", t.optInt("id_kategori_pemesanan", 0))
                        .put("id_metode_pembayaran", t.optInt("id_metode_pembayaran", 0))
                        .put("catatan", t.getString("catatan")).put("nama_produk", d.getString("nama_produk"))
                        .put("harga", d.getInt("harga")).put("jumlah", bulat(d.getDouble("jumlah")))
                        .put("jumlah_hari", sewa.getInt("jumlah_hari"))
                        .put("tgl_penyewaan", sewa.getString("tgl_penyewaan")).put("tgl_pengembalian", sewa.getString("tgl_pengembalian"))
                        .put("alamat_pengantaran", sewa.getString("alamat_pengantaran"))
                        .put("nama", pelanggan == null ? "" : pelanggan.getString("nama"))
                        .put("total", total).put("status", t.getInt("status"))
                        .put("status_pembayaran", sewa.getInt("status_pembayaran")).put("status_penyewaan", sewa.getInt("status_penyewaan")));
            }
        }
        return data(rows);
    }

    /** The shop's transactions, newest first. */
    private List<JSONObject> terbaru(int toko) throws JSONException {
        List<JSONObject> rows = milikToko(transaksi, toko);
        java.util.Collections.reverse(rows);
        return rows;
    }

    private JSONObject transaksi(int toko, String id) throws JSONException {
        for (JSONObject t : milikToko(transaksi, toko)) {
            if (String.valueOf(t.getInt("id")).equals(id)) return t;
        }
        return null;
    }

    /** Both "tgl" values, from and to; one alone is both ends; none means no date filter. */
    private LocalDate[] rentang(Map<String, List<String>> query) throws Gagal {
        List<String> tgl = query.get("tgl");
        if (tgl == null || tgl.isEmpty()) return null;
        LocalDate dari = tanggal(tgl.get(0));
        LocalDate sampai = tanggal(tgl.get(tgl.size() > 1 ? 1 : 0));
        return dari.isAfter(sampai) ? new LocalDate[]{sampai, dari} : new LocalDate[]{dari, sampai};
    }

    private static boolean dalam(LocalDate tanggal, LocalDate[] rentang) {
        return !tanggal.isBefore(rentang[0]) && !tanggal.isAfter(rentang[1]);
    }

    private static LocalDate tanggalBuat(JSONObject t) throws JSONException {
        return LocalDateTime.parse(t.getString("created_at"), WAKTU).toLocalDate();
    }

    /** Reads yyyy-M-d as well as yyyy-MM-dd. */
    private static LocalDate tanggal(String teks) throws Gagal {
        String[] p = teks.trim().split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw new Gagal(400, "Tanggal tidak valid: " + teks);
        }
    }

    private List<JSONObject> milikToko(String nama, int toko) throws JSONException {
        return milikToko(tabel.get(nama), toko);
    }

    private static List<JSONObject> milikToko(List<JSONObject> rows, int toko) throws JSONException {
        List<JSONObject> hasil = new ArrayList<>();
        for (JSONObject row : rows) {
            if (row.getInt("id_toko") == toko) hasil.add(row);
        }
        return hasil;
    }

    private JSONObject byId(String nama, int id) throws JSONException {
        for (JSONObject row : tabel.get(nama)) {
            if (row.getInt("id") == id) return row;
        }
        return null;
    }

    private JSONObject cari(String nama, int toko, Map<String, List<String>> body) throws JSONException {
        for (JSONObject row : milikToko(nama, toko)) {
            if (String.valueOf(row.getInt("id")).equals(satu(body, "id")) && !row.optBoolean("dihapus")) return row;
        }
        return null;
    }

    private Jawaban tambah(String nama, JSONObject row, String pesan) throws JSONException {
        row.put("id", nextId++);
        tabel.get(nama).add(row);
        return new Jawaban(200, pesan(200, pesan).put("data", new JSONObject().put("id", row.getInt("id"))));
    }

    private static Jawaban data(List<JSONObject> rows) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) array.put(row);
        return new Jawaban(200, pesan(200, "OK").put("data", array));
    }

    private static Jawaban ok(String pesan) throws JSONException {
        return new Jawaban(200, pesan(200, pesan));
    }

    /** Unknown ids answer HTTP 200, so that the app still shows the message. */
    private static Jawaban tidakAda(String apa) throws JSONException {
        return new Jawaban(200, pesan(404, apa + " tidak ditemukan"));
    }

    private static JSONObject pesan(int kode, String pesan) {
        try {
            return new JSONObject().put("status_code", kode).put("message", pesan);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void wajib(Map<String, List<String>> body, String kunci) throws Gagal {
        if (satu(body, kunci).trim().isEmpty()) {
            throw new Gagal(400, kunci + " tidak boleh kosong");
        }
    }

    private static String satu(Map<String, List<String>> form, String kunci) {
        List<String> nilai = form.get(kunci);
        return nilai == null || nilai.isEmpty() ? "" : nilai.get(0);
    }

    private static Object opsional(Map<String, List<String>> form, String kunci) throws Gagal {
        String nilai = satu(form, kunci).trim();
        return nilai.isEmpty() ? JSONObject.NULL : (Object) angka(nilai);
    }

    private static int angka(String teks) throws Gagal {
        try {
            return Integer.parseInt(teks.trim());
        } catch (NumberFormatException e) {
            throw new Gagal(400, "Bukan angka: " + teks);
        }
    }

    /** A whole quantity as an integer, so that the app can read it with Integer.valueOf. */
    private static Object bulat(double jumlah) {
        return jumlah == Math.rint(jumlah) ? (Object) (long) jumlah : (Object) jumlah;
    }

    private static Map<String, List<String>> form(String teks) {
        Map<String, List<String>> hasil = new HashMap<>();
        if (teks == null || teks.isEmpty()) return hasil;
        for (String pasangan : teks.split("&")) {
            String[] kv = pasangan.split("=", 2);
            hasil.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return hasil;
    }

    private static String baca(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String sha256(String teks) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(teks.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
