/*
 * Holds one rented item of a transaction as plain fields, each with a getter and setter and no
 * logic of its own. The ids, status codes, price, day count and total are ints that read 0 until
 * set. The names, note, address and three dates are Strings that read null until set.
 */
package com.cyrarix.choicepos.penyewaan.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole instance be stored in an Intent or Bundle as one object.
 */
public class BarangSewaanModel implements Serializable {
    /**
     * status and statusTransaksi are separate codes, and changing one leaves the other as it was.
     * The list adapter reads only status, treating 3 as cancelled.
     */
    private int id,idToko, idPegawai, idPelanggan, idMetodePembayaran, status, idKategoriPemesanan, statusTransaksi, idDetailTransaksi, harga, jumlahHari, total;
    /**
     * Dates are kept as text and never parsed here; the list adapter shows tanggalPengembalian
     * only up to its first comma.
     */
    private String namaProduk, tanggalPenyewaan, tanggalPengembalian, catatan, nama,alamatPengantaran, tanggalTransaksi;

    public String getTanggalTransaksi() {
        return tanggalTransaksi;
    }

    public void setTanggalTransaksi(String tanggalTransaksi) {
        this.tanggalTransaksi = tanggalTransaksi;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public int getIdKategoriPemesanan() {
        return idKategoriPemesanan;
    }

    public void setIdKategoriPemesanan(int idKategoriPemesanan) {
        this.idKategoriPemesanan = idKategoriPemesanan;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdToko() {
        return idToko;
    }

    public void setIdToko(int idToko) {
        this.idToko = idToko;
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

    public int getIdMetodePembayaran() {
        return idMetodePembayaran;
    }

    public void setIdMetodePembayaran(int idMetodePembayaran) {
        this.idMetodePembayaran = idMetodePembayaran;
    }

    public String getCatatan() {
        return catatan;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatusTransaksi() {return statusTransaksi; }

    public void setStatusTransaksi(int statusTransaksi) {this.statusTransaksi = statusTransaksi; }

    public String getNamaProduk() {
        return namaProduk;
    }

    public void setNamaProduk(String namaProduk) {
        this.namaProduk = namaProduk;
    }

    public int getIdDetailTransaksi() {
        return idDetailTransaksi;
    }

    public void setIdDetailTransaksi(int idDetailTransaksi) {
        this.idDetailTransaksi = idDetailTransaksi;
    }

    public String getTanggalPenyewaan() {
        return tanggalPenyewaan;
    }

    public void setTanggalPenyewaan(String tanggalPenyewaan) {
        this.tanggalPenyewaan = tanggalPenyewaan;
    }

    public String getTanggalPengembalian() {
        return tanggalPengembalian;
    }

    public void setTanggalPengembalian(String tanggalPengembalian) {
        this.tanggalPengembalian = tanggalPengembalian;
    }

    public int getHarga() {
        return harga;
    }

    public void setHarga(int harga) {
        this.harga = harga;
    }

    public int getJumlahHari() {
        return jumlahHari;
    }

    public void setJumlahHari(int jumlahHari) {
        this.jumlahHari = jumlahHari;
    }

    /**
     * Returns total exactly as set; nothing in this class computes it from harga and jumlahHari.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getAlamatPengantaran() {
        return alamatPengantaran;
    }

    public void setAlamatPengantaran(String alamatPengantaran) {
        this.alamatPengantaran = alamatPengantaran;
    }
}
