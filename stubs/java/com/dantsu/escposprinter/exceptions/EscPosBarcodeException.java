package com.dantsu.escposprinter.exceptions;

/** Stand-in for the ESC/POS printer library's exception of the same name (the library is not served here). */
public class EscPosBarcodeException extends Exception {
    public EscPosBarcodeException(String message) {
        super(message);
    }
}
