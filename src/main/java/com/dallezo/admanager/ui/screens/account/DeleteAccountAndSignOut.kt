/*
 * Deletes the account and then clears the stored session. If deletion throws, it shows the error
 * as a toast and leaves the session in place.
 */
package com.dallezo.admanager.ui.screens.account

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dallezo.admanager.repo
import com.dallezo.admanager.sessionStore
import com.dallezo.admanager.ui.components.toast

/** Called by [SettingsScreen]. */
internal suspend fun deleteAccountAndSignOut(
    context: Context,
    deleting: MutableState<Boolean>,
    confirmDelete: MutableState<Boolean>,
) {
    deleting.value = true
    try {
        repo.deleteAccount(); sessionStore.clear()
    } catch (e: Exception) {
        toast(context, e.message ?: "Could not delete account")
    }
    // These run after success or a caught exception, so both flags end false.
    deleting.value = false; confirmDelete.value = false
}
