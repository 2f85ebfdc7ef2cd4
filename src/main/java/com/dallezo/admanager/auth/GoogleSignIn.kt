package com.dallezo.admanager.auth

import android.content.Context
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

/**
 * Native "Sign in with Google" using Credential Manager.
 *
 * [SERVER_CLIENT_ID] is the OAuth 2.0 web client id; [isConfigured] is false
 * while it still starts with "REPLACE".
 */
object GoogleSignIn {
    // Web OAuth client ID (ends in .apps.googleusercontent.com).
    private const val SERVER_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"

    val isConfigured: Boolean get() = !SERVER_CLIENT_ID.startsWith("REPLACE")

    /** Returns the Google ID token, or null if the user cancelled. */
    suspend fun getIdToken(activityContext: Context): String? {
        // The returned ID token is issued for this server client id.
        val option = GetSignInWithGoogleOption.Builder(SERVER_CLIENT_ID).build()
        val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
        return try {
            // Needs an activity context so the sign-in sheet can be shown.
            val result = CredentialManager.create(activityContext).getCredential(activityContext, request)
            val cred = result.credential
            // Only a Google ID token credential is accepted; any other credential throws
            // IllegalStateException.
            if (cred is CustomCredential && cred.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                GoogleIdTokenCredential.createFrom(cred.data).idToken
            } else {
                error("Unexpected sign-in response")
            }
        } catch (_: GetCredentialCancellationException) {
            null // user dismissed the sheet
        }
    }
}
