/*
 * Serializable together with its list of MenuModel lines, so a whole transaction, lines included,
 * can be written into a Bundle or an Intent extra.
 */
package com.cyrarix.choicepos.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stored transaction with its lines, as data.transaksi lists it.
 */
public class RiwayatTransaksiModel implements Serializable {
    private int id;
    /**
     * catatan and tanggal stay as the strings the server sent; no date parsing happens here.
     */
    private String catatan;
    private String tanggal;
    private int idToko;
    private int pajak;
    private int idPegawai;
    private int idPelanggan;
    private String namaPelanggan;
    private String namaPegawai;
    /**
     * Declared as an ArrayList, which is Serializable, so the whole object stays serializable.
     * getMenu returns this same list, so changes a caller makes to it show up in this object.
     */
    private ArrayList<MenuModel> menu;
    /**
     * jumlah has a getter but no setter, so an object filled through the setters alone reports
     * 0.0.
     */
    private double jumlah;
    private String kategoriPemasanan;
    private int status;
    /**
     * metodePembayaran is kept as text, not as a MetodePembayaranModel id.
     */
    private String metodePembayaran;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCatatan() {
        return catatan;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    /**
     * idToko can be set but has no getter, so nothing reads it back through this class.
     */
    public void setIdToko(int idToko) {
        this.idToko = idToko;
    }

    public int getPajak() {
        return pajak;
    }

    public void setPajak(int pajak) {
        this.pajak = pajak;
    }

    public int getIdPegawai() {
        return idPegawai;
    }

    public void setIdPegawai(int idPegawai) {
        this.idPegawai = idPegawai;
    }

    public int getIdPelanggan() {
        return idPelanggan;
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

    public String getNamaPegawai() {
        return namaPegawai;
    }

    public void setNamaPegawai(String namaPegawai) {
        this.namaPegawai = namaPegawai;
    }

    public ArrayList<MenuModel> getMenu() {
        return menu;
    }

    public void setMenu(ArrayList<MenuModel> menu) {
        this.menu = menu;
    }

    public double getJumlah() {
        return jumlah;
    }

    public String getKategoriPemasanan() {
        return kategoriPemasanan;
    }

    public void setKategoriPemasanan(String kategoriPemasanan) {
        this.kategoriPemasanan = kategoriPemasanan;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMetodePembayaran() {
        return metodePembayaran;
    }

    public void setMetodePembayaran(String metodePembayaran) {
        this.metodePembayaran = metodePembayaran;
    }
}
