/*
 * Sends the new password along with the current one to the repository, keeping savingPw true for
 * the call. On success it clears both fields, shows a toast and reloads the security state. On
 * failure it shows the exception message instead.
 */
package com.dallezo.admanager.ui.screens.account

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dallezo.admanager.repo
import com.dallezo.admanager.data.model.AccountSecurity
import com.dallezo.admanager.ui.components.LoadState
import com.dallezo.admanager.ui.components.toast

/** Called by [SettingsScreen]. */
internal suspend fun changePassword(
    context: Context,
    hasPassword: Boolean,
    security: LoadState<AccountSecurity>,
    savingPw: MutableState<Boolean>,
    password: MutableState<String>,
    currentPassword: MutableState<String>,
) {
    savingPw.value = true
    try {
        repo.setPassword(password.value, currentPassword.value)
        // The fields are cleared only after the call returns, so a failed attempt keeps the typed
        // values for a retry.
        password.value = ""; currentPassword.value = ""
        toast(context, if (hasPassword) "Password changed" else "Password set")
        security.reload()
    } catch (e: Exception) {
        toast(context, e.message ?: "Could not set password")
    }
    // This runs after success or a caught exception, so the saving flag is reset in both cases.
    savingPw.value = false
}
