package com.cyrarix.choicepos.helper;

import android.content.Context;

import com.cyrarix.choicepos.ProductActivity;

/**
 * Hides the parts of a screen that the shop's business type ("kategori_usaha", stored lower-cased
 * at login) does not use. Only the product screen has such parts; elsewhere nothing changes.
 */
public class ManageMenu {
    private final Context context;

    public ManageMenu(Context context) {
        this.context = context;
    }

    public void hideMenu() {
        String kategoriUsaha = context.getSharedPreferences("CHOICE_POS", Context.MODE_PRIVATE).getString("kategori_usaha", "");
        if (context instanceof ProductActivity) {
            ((ProductActivity) context).setMenu(kategoriUsaha);
        }
    }
}
