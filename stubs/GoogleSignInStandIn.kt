// Stand-in for the device's Google sign-in: under Robolectric nothing on the device offers a Google
// account to the platform's Credential Manager, so androidx.credentials' getCredential never answers.
// This shadow of android.credentials.CredentialManager (registered in robolectric.properties) answers a
// GetSignInWithGoogleOption with a Google ID token credential for the configured test account.
package stubs

import android.content.Context
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64
import java.util.concurrent.Executor
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(CredentialManager::class, minSdk = 34)
class GoogleSignInStandIn {
    data class Account(val sub: String, val email: String, val name: String)

    @Implementation
    fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        val asked = request.credentialOptions.any {
            it.credentialRetrievalData.getString(GoogleIdTokenCredential.BUNDLE_KEY_GOOGLE_ID_TOKEN_SUBTYPE) ==
                GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL
        }
        val a = account
        executor.execute {
            when {
                !asked -> callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL))
                a == null -> callback.onError(GetCredentialException(GetCredentialException.TYPE_USER_CANCELED))
                else -> callback.onResult(GetCredentialResponse(Credential(
                    GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL,
                    GoogleIdTokenCredential.Builder().setId(a.email).setDisplayName(a.name).setIdToken(idToken(a)).build().data,
                )))
            }
        }
    }

    companion object {
        /** The account the sheet offers; null: the user closes the sheet. */
        @JvmStatic
        var account: Account? = Account("100000000000000000001", "tester@example.com", "Test Advertiser")

        /** An unsigned JWT carrying the claims the backend reads. */
        private fun idToken(a: Account): String {
            val enc = Base64.getUrlEncoder().withoutPadding()
            fun part(json: String) = enc.encodeToString(json.toByteArray())
            val claims = JSONObject(mapOf("sub" to a.sub, "email" to a.email, "name" to a.name)).toString()
            return part("""{"alg":"none","typ":"JWT"}""") + "." + part(claims) + "."
        }
    }
}
