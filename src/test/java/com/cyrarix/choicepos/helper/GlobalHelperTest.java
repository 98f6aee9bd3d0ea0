package com.cyrarix.choicepos.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The cash checks read amounts back from the texts numberFormat wrote. */
public class GlobalHelperTest {

    @Test
    public void clearRupiahReadsFormattedAmountsWithAndWithoutCents() {
        assertEquals(45000, GlobalHelper.clearRupiah(GlobalHelper.numberFormat().format(45000)));
        assertEquals(0, GlobalHelper.clearRupiah("Rp.0"));
        assertEquals(15000, GlobalHelper.clearRupiah("Rp15.000,50"));
    }
}
