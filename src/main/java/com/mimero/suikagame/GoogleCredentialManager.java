/*
 * Runs a Google ID sign-in through the AndroidX Credential Manager and reports the outcome to
 * Unity. signIn builds a new instance, and its constructor starts the asynchronous request. The
 * callback runs on a single background thread and hands off to handleSignIn or handleFailure.
 * Those send a string to the OnSignInResult method of the PlatformSignInGoogle object: JSON with
 * token and account fields on success, or an empty string on failure or an unrecognized custom
 * credential type. The static instance keeps a reference to the object with the pending request
 * until handleSignIn clears it.
 */
package com.mimero.suikagame;

import android.app.Activity;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GoogleCredentialManager {
    /**
     * Keeps the object reachable while the asynchronous call runs; each signIn call replaces it,
     * and handleSignIn sets it back to null.
     */
    private static GoogleCredentialManager instance;

    private static final String TAG = "GoogleCredentialManager";

    private CredentialManager credentialManager;
    /**
     * One worker thread per instance, so callbacks run here and not on the UI thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Passed to the request; nothing in this class calls cancel on it.
     */
    private CancellationSignal cancellationSignal = new CancellationSignal();

    /**
     * Each call starts a new request and overwrites any previous instance without cancelling it.
     */
    public static void signIn(Activity activity) {
        instance = new GoogleCredentialManager(activity);
    }

    GoogleCredentialManager(Activity activity) { // Initialize Credential Manager
        credentialManager = CredentialManager.create(activity);

        // Passing false to setFilterByAuthorizedAccounts lets the user pick any Google account on
        // the device, not only ones that have signed in to the app before.
        GetGoogleIdOption getGoogleIdOption = new GetGoogleIdOption.Builder()
                .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .setFilterByAuthorizedAccounts(false)
                .build();

        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(getGoogleIdOption)
                .build();

        // Returns immediately; the result arrives later on the executor thread through the
        // callback below.
        credentialManager.getCredentialAsync(
                activity,
                request,
                cancellationSignal,
                executor,
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        handleSignIn(result);
                    }

                    @Override
                    public void onError(GetCredentialException exception) {
                        handleFailure(exception);
                    }
                }
        );
    }

    public void handleFailure(GetCredentialException e) {
        Log.e(TAG, "handleFailure", e);
        // The Unity side receives an empty string as the failure signal.
        UnityPlayer.UnitySendMessage("PlatformSignInGoogle", "OnSignInResult", "");
    }

    public void handleSignIn(GetCredentialResponse result) {
        // Handle the successfully returned credential.
        Credential credential = result.getCredential();

        if (credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
        } else if (credential instanceof PasswordCredential) {
            String username = ((PasswordCredential) credential).getId();
            String password = ((PasswordCredential) credential).getPassword();
        } else if (credential instanceof CustomCredential) {
            // Google ID tokens arrive as a CustomCredential, and its type string must match before
            // its data bundle can be parsed.
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(((CustomCredential) credential).getType())) {
                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(((CustomCredential) credential).getData());
                // Builds the JSON with String.format, and Unity receives it as a single string
                // argument.
                UnityPlayer.UnitySendMessage("PlatformSignInGoogle", "OnSignInResult", String.format("{\"id_token\": \"%s\", \"account_id\": \"%s\", \"email\": \"%s\"}",
                        googleIdTokenCredential.getIdToken(), googleIdTokenCredential.getId(), googleIdTokenCredential.getId()));
            } else {
                // Catch any unrecognized credential type here.
                Log.e(TAG, "Unexpected type of credential");
                UnityPlayer.UnitySendMessage("PlatformSignInGoogle", "OnSignInResult", "");
            }
        } else {
            // Catch any unrecognized credential type here.
            Log.e(TAG, "Unexpected type of credential");

        }
        // Drops the static reference once a result is handled; handleFailure leaves it set.
        instance = null;
    }
}
