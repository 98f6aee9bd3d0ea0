/*
 * Builds receipt text in the ESC/POS printer library's tag markup ([C], [L], [R] for alignment,
 * font and underline tags) and prints it on the first paired Bluetooth printer, opening the cash
 * drawer as part of the same call. The constructor loads the shop name and address from the
 * CHOICE_POS preferences and stamps the print time once. printStrukTagihan reads those fields,
 * while printStrukNormal receives every header value and amount as parameters. printStrukTagihan
 * works out its own totals from transaction history items, adding a 10% tax only when the "pajak"
 * preference is on.
 */
package com.cyrarix.choicepos.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrarix.choicepos.model.MenuModel;
import com.cyrarix.choicepos.model.RiwayatTransaksiModel;
import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.exceptions.EscPosBarcodeException;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CetakStruk {

    /**
     * Shop header and print timestamp used by printStrukTagihan; currentDate is fixed when the
     * object is built, not when printing happens.
     */
    String namatoko,alamat,currentDate;
    /**
     * Tax amount printed on the bill; it keeps its previous value unless the "pajak" preference is
     * on.
     */
    int pajak = 0;
    int diskon = 0;
    SharedPreferences prefs;

    public CetakStruk(Context context) {
        // Missing keys fall back to empty strings, so the receipt header then prints blank lines
        // rather than failing.
        prefs = context.getSharedPreferences("CHOICE_POS", Context.MODE_PRIVATE);
        // set header
        namatoko = prefs.getString("nama_toko", "");
        alamat = prefs.getString("alamat_toko",  "");
        // Day-month-year with 24-hour time and seconds, in the device's default locale.
        currentDate = new SimpleDateFormat("dd-MM-yyyy, HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * The caller supplies every amount. Total = harga - totaldiskon + ppn, and change = terima -
     * total. Example: harga 50000, totaldiskon 5000, ppn 4500 gives a total of 49500; terima 50000
     * then gives 500 change. The namatoko and alamat parameters hide the fields of the same name.
     */
    public void printStrukNormal(String atasnama, String namatoko, String alamat, String tglTransaksi, String tglCetak, int harga,int terima, int totaldiskon,int ppn){
        try {
            // Without this, string concatenation would print the word "null" on the receipt.
            if (atasnama == null){
                atasnama = "";
            }
            // Arguments are printer resolution (203 dpi), paper width (48 mm) and characters per
            // line (32); the 32-character rule lines below match that width.
            EscPosPrinter printer = new EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 48f, 32);
            // The trailing 10 is the paper feed in millimetres after printing.
            printer
                    .printFormattedTextAndOpenCashBox(
                            "[C]<u><font size='big'>"+ namatoko +"</font></u>\n" +
                                    "[C]<u><font size='small'>" + alamat + "</font></u>\n" +
                                    "[L]\n" +
                                    "[L]<font size='small'>Tgl Transaksi   :" + tglTransaksi + "</font>\n" +
                                    "[L]<font size='small'>Tgl Cetak       :" + tglCetak + "</font>\n" +
                                    "[L]<font size='small'>Struk atas nama :" + atasnama + "</font>\n" +
                                    "[C]================================\n" +
                                    "[L]\n" +
                                    "[C]--------------------------------\n" +
                                    "[R]Harga             :[R]" + GlobalHelper.numberFormat().format(harga) + "\n" +
                                    "[R]Total Diskon      :[R]" + GlobalHelper.numberFormat().format(totaldiskon) + "\n" +
                                    "[R]PPN 10%           :[R]" + GlobalHelper.numberFormat().format(ppn) + "\n" +
                                    "[R]Total Pembayaran  :[R]" + GlobalHelper.numberFormat().format(harga-totaldiskon+ppn) + "\n" +
                                    "[R]Uang Diterima     :[R]" + GlobalHelper.numberFormat().format(terima) + "\n" +
                                    "[R]Kembalian :[R]" + GlobalHelper.numberFormat().format(terima-(harga-totaldiskon+ppn)) + "\n" +
                                    "[L]\n" +
                                    "[C]================================\n" +
                                    "[L]\n" +
                                    "[C]================================\n" +
                                    "[C]Powered By ChoicePOS \n"
                            ,10
                    );
            // Only reached when printing succeeds; if an exception is thrown, this disconnect is
            // skipped.
            printer.disconnectPrinter();
        } catch (EscPosConnectionException e) {
            e.printStackTrace();
        } catch (EscPosParserException e) {
            e.printStackTrace();
        } catch (EscPosEncodingException e) {
            e.printStackTrace();
        } catch (EscPosBarcodeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums quantity times unit price and the per-item discounts across all items of all given
     * transactions. Each item adds three lines to the receipt: its bold name, its quantity with
     * the unit price right-aligned, and the transaction note.
     */
    public void printStrukTagihan(ArrayList<RiwayatTransaksiModel> daftarTransaksi){
        int harga = 0;
        String menu = "";
        for (RiwayatTransaksiModel model : daftarTransaksi){
            for (MenuModel mm : model.getMenu()) {
                // Adds to the instance field rather than a local variable, so the total persists
                // on this object after the method returns.
                diskon = diskon + mm.getDiskon();
                // Quantity and price arrive as strings. A value that is not numeric throws
                // NumberFormatException, which is not caught here. Example: jumlah "2", harga
                // "15000" adds 30000.
                harga = harga + Integer.valueOf(mm.getJumlah()) * Integer.valueOf(mm.getHarga());
                // konversikan format rupiah
                menu = menu + "[L]<b>"+ mm.getNama() +"</b>[R]\n" +
                        "[L]<b>x"+ mm.getJumlah() +"</b>[R]" +
                        GlobalHelper.numberFormat().format(Integer.valueOf(mm.getHarga())) + "\n" +
                        "[L]Ket : "+ model.getCatatan() +"\n";
            }
        }
        if (prefs.getBoolean("pajak",false)){
            // Integer arithmetic truncates. Example: harga 12345 with diskon 0 gives 123450 / 100
            // = 1234.
            pajak = (harga-diskon)*10/100;
        }
        // Strips printed "null" text, such as a missing note, but it also removes those four
        // letters wherever they appear inside an item name.
        menu = menu.replace("null","");
        try {
            EscPosPrinter printer = new EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 48f, 32);
            // Same printer settings as printStrukNormal, but with an 80 mm paper feed at the end.
            printer
                    .printFormattedTextAndOpenCashBox(
                            "[C]<font size='big'>"+ namatoko +"</font>\n" +
                                    "[C]<u><font size='small'>" + alamat + "</font></u>\n" +
                                    "[C]\n" +
                                    "[L]<font size='small'>Tgl Cetak  :" + currentDate + "</font>\n" +
                                    "[C]================================\n" +
                                    "[L]\n" +
                                    menu +
                                    "[C]--------------------------------\n" +
                                    "[L]Total Tagihan :[R]" + GlobalHelper.numberFormat().format(harga) + "\n" +
                                    "[L]Diskon :[R]" + GlobalHelper.numberFormat().format(diskon) + "\n" +
                                    "[L]PPN 10% :[R]" + GlobalHelper.numberFormat().format(pajak) + "\n" +
                                    "[L]Total Pembayaran :[R]" + GlobalHelper.numberFormat().format(harga-diskon+pajak) + "\n" +
                                    "[L]\n" +
                                    "[C]Struk ini hanyak sebagai tagihan\n" +
                                    "[C]================================\n" +
                                    "[L]\n" +
                                    "[C]Powered By ChoicePOS \n" +
                                    "[C]================================\n"
                            ,80
                    );
            printer.disconnectPrinter();
        } catch (EscPosConnectionException e) {
            e.printStackTrace();
        } catch (EscPosParserException e) {
            e.printStackTrace();
        } catch (EscPosEncodingException e) {
            e.printStackTrace();
        } catch (EscPosBarcodeException e) {
            e.printStackTrace();
        }
    }

}
