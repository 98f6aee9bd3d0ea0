/*
 * Holds a table's id, shop id and number as its setters fill them. Only the table number can be
 * read, through getNomorMeja, as an int.
 */
package com.cyrarix.choicepos.model;

/**
 * A table of the shop from data.nomor-meja.
 */
public class NomorMeja {
    private int id;
    private int idToko;
    private int nomorMeja;

    public void setId(int id) {
        this.id = id;
    }

    public void setIdToko(int idToko) {
        this.idToko = idToko;
    }

    public int getNomorMeja() {
        return nomorMeja;
    }

    public void setNomorMeja(int nomorMeja) {
        this.nomorMeja = nomorMeja;
    }
}
