/*
 * Checks what sign-in sends Unity through the printing UnityPlayer stub. With a Google account,
 * the result is an OnSignInResult line carrying a JSON with id_token, account_id and email. With
 * no account, or with a credential that is not a Google ID token, only the bare prefix is sent.
 * Output is captured through SignInExample.
 */
package com.mimero.suikagame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleCredentialManagerTest {
    /**
     * Prefix of every line the stub prints for the sign-in result; the expected strings add the
     * line end that println writes after it.
     */
    private static final String RESULT = "PlatformSignInGoogle.OnSignInResult: ";

    @Test
    public void signInSendsTheGoogleAccountToUnity() throws InterruptedException {
        String sent = SignInExample.signIn("player@example.com");
        // \Q..\E matches the prefix literally; the token only has to be non-empty and free of
        // quotes, and \R accepts any line break.
        assertTrue(sent, sent.matches("\\Q" + RESULT + "\\E\\{\"id_token\": \"[^\"]+\", "
                + "\"account_id\": \"player@example.com\", \"email\": \"player@example.com\"}\\R"));
    }

    @Test
    public void signInWithNoGoogleAccountSendsAnEmptyResult() throws InterruptedException {
        assertEquals(RESULT + "\n", SignInExample.signIn(""));
    }

    @Test
    public void otherCustomCredentialSendsAnEmptyResult() throws InterruptedException {
        GoogleCredentialManager[] manager = new GoogleCredentialManager[1];
        // The one-element array lets the lambda hand the manager out; building it inside
        // unityMessages captures and discards anything the constructor sends, so it stays out of
        // the next assertion.
        SignInExample.unityMessages(() -> manager[0] = new GoogleCredentialManager(Robolectric.buildActivity(Activity.class).get()));
        CustomCredential other = new CustomCredential("other", new Bundle());
        // A custom credential of type "other" with an empty Bundle must still produce the empty
        // result, not an exception or silence.
        assertEquals(RESULT + "\n", SignInExample.unityMessages(() -> manager[0].handleSignIn(new GetCredentialResponse(other))));
    }
}
