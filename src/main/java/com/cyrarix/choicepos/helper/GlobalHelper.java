/*
 * Static state and utilities shared across screens. Mutable session values (token, ordering
 * category, discount, customer) live in public static fields. The methods compute whole-day date
 * differences, format and parse rupiah amounts in the Indonesian locale, and reformat timestamps.
 */
package com.cyrarix.choicepos.helper;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GlobalHelper {

    /**
     * Sent as the "token" header by the category screens, so it must be set before they make
     * requests.
     */
    public static String appToken = "";
    public static String idKategoriPemesanan = "";
    public static int diskon = 0;
    public static String namaPelanggan = "";
    public static int idPelanggan = 0;

    /**
     * Parses both strings with the given format and converts the millisecond gap to whole days,
     * truncating toward zero (1.5 days gives 1). The result is negative when newDate is earlier,
     * and 0 when either date fails to parse.
     */
    public static long getDateDiff(SimpleDateFormat format, String oldDate, String newDate) {
        try {
            return TimeUnit.DAYS.convert(format.parse(newDate).getTime() - format.parse(oldDate).getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static NumberFormat numberFormat(){
        // Builds a new formatter on every call. Forcing zero fraction digits prints whole rupiah
        // with no decimal part.
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("in","ID"));
        format.setMaximumFractionDigits(0);
        format.setMinimumFractionDigits(0);
        return format;
    }

    /**
     * Turns formatted rupiah text back into an int. An empty string gives 0. A non-numeric
     * remainder throws NumberFormatException.
     */
    public static int clearRupiah(String nominal){
        double hasil = 0;
        // A blank quick-amount button hands in an empty label, which counts as no money.
        if (nominal.isEmpty()) {
            return 0;
        } else if (nominal.contains(",")) {
            // With a comma, the last two digits are taken as cents. Example: "Rp15.000,00" becomes
            // "1500000", divided by 100 gives 15000. The character class also removes every R and
            // p.
            hasil = Double.parseDouble(nominal.replaceAll("[Rp,.]", "")) / 100;
        } else {
            // Without a comma, dots are thousands separators. Example: "Rp15.000" becomes 15000.
            hasil = Double.parseDouble(nominal.replaceAll("[Rp.]", ""));
        }
        // The cast drops any fractional part.
        return (int) hasil;
    }

    /**
     * Converts "dd-MM-yyyy HH:mm:ss a" text into a day, full month name, year and 24-hour time
     * string, with month names in the default locale. Unparseable input is returned unchanged.
     */
    public static String converTanggal(String tanggalstok){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a");
        SimpleDateFormat dateformats = new SimpleDateFormat("dd MMMM yyyy HH:mm");
        Date dated = null;
        try {
            dated = simpleDateFormat.parse(tanggalstok);
        } catch (ParseException e) {
            e.printStackTrace();
            return tanggalstok;
        }
        return dateformats.format(dated);
    }

}
