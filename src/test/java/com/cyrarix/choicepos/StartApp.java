package com.cyrarix.choicepos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The app's start under Robolectric, its host here: it starts the server stand-in, points the app
 * at it, opens the launcher screen, LoginActivity, and prints what it shows, and the intro above
 * it on a first launch. Run it with the README's start command; the test suite leaves it out.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("Server stand-in: " + server.getBaseUrl());
        LoginActivity login = open(LoginActivity.class);
        print(login);
        Intent intro = shadowOf(login).getNextStartedActivity();
        if (intro != null) {
            print(open(MyCustomAppIntro.class, intro));
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.println(shown(screen.getWindow().getDecorView()));
    }
}
