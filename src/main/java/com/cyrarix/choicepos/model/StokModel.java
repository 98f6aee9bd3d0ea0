/*
 * Has getters only, for name, amount, stock unit, address and phone. An instance made with new has
 * null strings and a zero amount.
 */
package com.cyrarix.choicepos.model;

/**
 * A stock line.
 */
public class StokModel {
    private String nama;
    private int jumlah;
    private String satuanStok;
    private String alamat;
    private String nohp;

    public String getNama() {
        return nama;
    }

    public int getJumlah() {
        return jumlah;
    }

    public String getSatuanStok() {
        return satuanStok;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getNohp() {
        return nohp;
    }
}
