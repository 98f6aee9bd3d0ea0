/*
 * Pairs an id with a method name. Only the id can be read back; the name is write-only here.
 */
package com.cyrarix.choicepos.model;

/**
 * A payment method from data.metode-pembayaran.
 */
public class MetodePembayaranModel {
    private int id;
    private String metode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMetode(String metode) {
        this.metode = metode;
    }
}
