/*
 * Plays Unity's part under Robolectric: it adds Google accounts to the shadow AccountManager,
 * starts GoogleCredentialManager.signIn, and returns what the UnityPlayer stub printed by briefly
 * redirecting System.out; the tests reuse signIn and unityMessages.
 */
package com.mimero.suikagame;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The start, doing Unity's part: mvn -q test -Dtest=SignInExample -Dgoogle.accounts=a@example.com,b@example.com */
@RunWith(RobolectricTestRunner.class)
public class SignInExample {
    @Test
    public void signIn() throws InterruptedException {
        // With google.accounts unset the empty default adds no account, so the no-account result
        // is printed.
        System.out.print(signIn(System.getProperty("google.accounts", "")));
    }

    /** Adds the Google accounts, signs in as the game does and returns what Unity was sent. */
    static String signIn(String accounts) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Splitting "" gives one empty name, which the isEmpty check skips, as it does for stray
        // commas.
        for (String name : accounts.split(",")) {
            if (!name.isEmpty()) {
                // Accounts are added in order, and the shadow credential manager signs in as the
                // first one.
                shadowOf(AccountManager.get(activity)).addAccount(new Account(name, "com.google"));
            }
        }
        return unityMessages(() -> GoogleCredentialManager.signIn(activity));
    }

    /** Returns what Unity is sent by the action, waiting up to ten seconds for OnSignInResult. */
    static String unityMessages(Runnable action) throws InterruptedException {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer at once, so the polling loop sees the
        // result as soon as it is printed.
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
            // The result may arrive on another thread, so this polls every 100 ms, at most 100
            // times (ten seconds), and returns whatever was printed even if no result came.
            for (int i = 0; i < 100 && !printed.toString().contains("OnSignInResult"); i++) {
                Thread.sleep(100);
            }
        } finally {
            // Restored in finally so later output is not swallowed when the action throws.
            System.setOut(out);
        }
        return printed.toString();
    }
}
