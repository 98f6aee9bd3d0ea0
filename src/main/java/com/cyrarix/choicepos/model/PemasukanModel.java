/*
 * Has getters only, so an instance created with new reports a null method and a zero total.
 */
package com.cyrarix.choicepos.model;

/**
 * Income by payment method.
 */
public class PemasukanModel {
    private String metode;
    private int total;

    public String getMetode() {
        return metode;
    }

    public int getTotal() {
        return total;
    }
}
