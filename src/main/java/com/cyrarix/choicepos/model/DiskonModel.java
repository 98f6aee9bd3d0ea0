/*
 * Holds one discount as its setters fill it. Only the discount amount can be read back, through
 * getDiskon, as a whole number.
 */
package com.cyrarix.choicepos.model;

/**
 * A discount from data.diskon.
 */
public class DiskonModel {
    private int id;
    private String namaDiskon;
    private int diskon;

    public void setId(int id) {
        this.id = id;
    }

    public void setNamaDiskon(String namaDiskon) {
        this.namaDiskon = namaDiskon;
    }

    public int getDiskon() {
        return diskon;
    }

    public void setDiskon(int diskon) {
        this.diskon = diskon;
    }
}
