package com.cyrarix.choicepos;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void rightPairOpensHome() {
        MainActivity home = login(KASIR);
        assertEquals("Toko Demo", text(home, R.id.text_nama_toko));
    }
}
