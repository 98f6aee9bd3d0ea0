package com.dantsu.escposprinter.connection.bluetooth;

/** Stand-in for the ESC/POS library's lookup of paired Bluetooth printers: one printer, standard output. */
public class BluetoothPrintersConnections {
    public static BluetoothConnection selectFirstPaired() {
        return new BluetoothConnection();
    }
}
