/*
 * Holds an id, name, phone number and email. email has a getter but no setter, so an object built
 * through the setters alone leaves it null.
 */
package com.cyrarix.choicepos.model;

/**
 * A person of the shop: an employee, or a customer from data.pelanggan.
 */
public class PegawaiModel {
    private int id;
    private String nama;
    private String nohp;
    private String email;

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

    public String getNohp() {
        return nohp;
    }

    public void setNohp(String nohp) {
        this.nohp = nohp;
    }

    public String getEmail() {
        return email;
    }
}
