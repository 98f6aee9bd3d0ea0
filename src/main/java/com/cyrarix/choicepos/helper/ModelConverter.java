/*
 * Declares one method taking a transaction history record; its body is empty, so a call changes
 * nothing.
 */
package com.cyrarix.choicepos.helper;

import com.cyrarix.choicepos.model.RiwayatTransaksiModel;

public class ModelConverter {

    public void riwayat_transaksi_to_transaksi(RiwayatTransaksiModel r){
    }

}
