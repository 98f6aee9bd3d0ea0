package com.dantsu.escposprinter.connection.bluetooth;

/**
 * Stand-in for the ESC/POS library's Bluetooth printer connection. The printer is a device that
 * this machine has not: the connection stands for the first paired printer, standard output.
 */
public class BluetoothConnection {
    public void write(String text) {
        System.out.print(text);
        System.out.flush();
    }
}
