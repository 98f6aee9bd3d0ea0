package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.exceptions.EscPosBarcodeException;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;

/**
 * Stand-in for the ESC/POS thermal printer library (a Bluetooth device here absent): each
 * formatted text it is asked to print is written, as given, to its connection, standard output.
 */
public class EscPosPrinter {
    private final BluetoothConnection connection;

    public EscPosPrinter(BluetoothConnection printerConnection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) throws EscPosConnectionException {
        this.connection = printerConnection;
    }

    public EscPosPrinter printFormattedText(String text) throws EscPosConnectionException, EscPosParserException, EscPosEncodingException, EscPosBarcodeException {
        connection.write(text);
        return this;
    }

    public EscPosPrinter printFormattedTextAndOpenCashBox(String text, int dotsFeedPaper) throws EscPosConnectionException, EscPosParserException, EscPosEncodingException, EscPosBarcodeException {
        connection.write(text);
        return this;
    }

    /** Standard output stays open for the next receipt; there is no Bluetooth socket to close. */
    public EscPosPrinter disconnectPrinter() {
        return this;
    }
}
