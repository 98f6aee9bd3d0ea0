/*
 * Serializable and holding its MenuModel by reference, so a cart line can be written into a bundle
 * together with its product.
 */
package com.cyrarix.choicepos.model;

import java.io.Serializable;

/**
 * One cart line: a product and the quantity bought, with the line discount.
 */
public class TransaksiModel implements Serializable {
    private int id;
    private MenuModel menu;
    /**
     * jumlah is a double here, while MenuModel keeps its quantity as text.
     */
    private double jumlah;
    private int diskon;
    private String tanggal;
    private String catatan;
    private int idPegawai;
    private int idPelanggan;
    private String namaPelanggan;

    public TransaksiModel() {
    }

    /**
     * Sets only the product and the quantity; diskon stays 0 and the strings stay null until their
     * setters run.
     */
    public TransaksiModel(MenuModel menu, double jumlah) {
        this.menu = menu;
        this.jumlah = jumlah;
    }

    /**
     * id, idPegawai and idPelanggan have setters but no getters here.
     */
    public void setId(int id) {
        this.id = id;
    }

    public MenuModel getMenu() {
        return menu;
    }

    public void setMenu(MenuModel menu) {
        this.menu = menu;
    }

    public double getJumlah() {
        return jumlah;
    }

    public void setJumlah(double jumlah) {
        this.jumlah = jumlah;
    }

    public int getDiskon() {
        return diskon;
    }

    public void setDiskon(int diskon) {
        this.diskon = diskon;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    public String getCatatan() {
        return catatan;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    public void setIdPegawai(int idPegawai) {
        this.idPegawai = idPegawai;
    }

    public void setIdPelanggan(int idPelanggan) {
        this.idPelanggan = idPelanggan;
    }

    public String getNamaPelanggan() {
        return namaPelanggan;
    }

    public void setNamaPelanggan(String namaPelanggan) {
        this.namaPelanggan = namaPelanggan;
    }
}
