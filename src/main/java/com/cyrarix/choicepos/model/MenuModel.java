/*
 * Serializable, so a product can travel in an intent bundle, as the edit screen receives it under
 * "produk", and inside the Serializable TransaksiModel and RiwayatTransaksiModel.
 */
package com.cyrarix.choicepos.model;

import java.io.Serializable;

/**
 * A product, or one line of a stored transaction. Prices and quantities are kept as the
 * text the server sent, so that screens parse them as they need.
 */
public class MenuModel implements Serializable {
    private int id;
    private String nama;
    /**
     * harga, jumlah and modal stay strings; the edit screen writes harga and modal straight into
     * text fields, so no number formatting happens here.
     */
    private String harga;
    private String jumlah;
    /**
     * diskon, unlike the price fields, is already an int.
     */
    private int diskon;
    private String foto;
    private int idKategori;
    private String modal;
    /**
     * kategori, the category name, has a setter but no getter; the product form selects a category
     * by idKategori instead.
     */
    private String kategori;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getHarga() {
        return harga;
    }

    public void setHarga(String harga) {
        this.harga = harga;
    }

    public String getJumlah() {
        return jumlah;
    }

    public void setJumlah(String jumlah) {
        this.jumlah = jumlah;
    }

    public int getDiskon() {
        return diskon;
    }

    public void setDiskon(int diskon) {
        this.diskon = diskon;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public int getIdKategori() {
        return idKategori;
    }

    public void setIdKategori(int idKategori) {
        this.idKategori = idKategori;
    }

    public String getModal() {
        return modal;
    }

    public void setModal(String modal) {
        this.modal = modal;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }
}
