/*
 * Shows a three-slide onboarding screen. Either skipping or finishing it records "firsttime" as
 * false in the shared "CHOICE_POS" preferences, so LoginActivity stops launching it, and then
 * closes the screen.
 */
package com.cyrarix.choicepos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroFragment;

public class MyCustomAppIntro extends AppIntro {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(AppIntroFragment.newInstance("Apa itu Choice POS ?", "Choice POS adalah aplikasi kasir & laporan keuangan yang dapat membantu mengembangkan USAHA anda ", R.drawable.intro1, getResources().getColor(R.color.colorPrimary)));
        // This slide has empty title and description, so only its image and white background are
        // shown.
        addSlide(AppIntroFragment.newInstance("", "", R.drawable.intro2, getResources().getColor(R.color.white)));
        addSlide(AppIntroFragment.newInstance("Bagaimana Cara Menggunakan Aplikasi", "Untuk melakukan trial aplikasi saat ini anda harus menghubungi Nomor Berikut +6280000000000", R.drawable.intro3, getResources().getColor(R.color.colorPrimary)));
    }

    @Override
    protected void onSkipPressed(Fragment currentFragment) {
        // Skip and Done perform the same bookkeeping. A user who skips after the first slide is
        // never shown the intro again.
        super.onSkipPressed(currentFragment);
        // Mark the intro as seen and close it.
        SharedPreferences sp = getSharedPreferences("CHOICE_POS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("firsttime", false);
        editor.apply();
        finish();
    }

    @Override
    protected void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Mark the intro as seen and close it.
        SharedPreferences sp = getSharedPreferences("CHOICE_POS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("firsttime", false);
        // apply saves asynchronously, but the in-memory value changes at once, so LoginActivity
        // reading the flag right after finish already sees false.
        editor.apply();

        finish();
    }
}
