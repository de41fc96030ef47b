// Stand-in for Google's sign-in service, not rebuilt here: a Robolectric shadow that answers a
// Google ID option with the device's first Google account, or finds no credential.
package googlesignin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executor;

@Implements(CredentialManager.class)
public class ShadowCredentialManager {
    /**
     * The cancellation signal is ignored, unlike the platform's request, which can be cancelled.
     */
    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        // Always uses the first Google account, with no account picker as the real manager shows.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        for (CredentialOption option : request.getCredentialOptions()) {
            if (accounts.length > 0 && GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(option.getType())) {
                String clientId = GetGoogleIdOption.createFrom(option.getCredentialRetrievalData()).getServerClientId();
                String payload = "{\"aud\":\"" + clientId + "\",\"sub\":\"" + accounts[0].name + "\"}";
                // A single unsigned base64url segment, unlike a real Google ID token, which is a
                // signed three-part JWT.
                String idToken = Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes(StandardCharsets.UTF_8));
                GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                        .setId(accounts[0].name).setIdToken(idToken).build();
                executor.execute(() -> callback.onResult(
                        new GetCredentialResponse(new Credential(option.getType(), credential.getData()))));
                return;
            }
        }
        executor.execute(() -> callback.onError(
                new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No Google account")));
    }
}
