/*
 * Saves the edited profile through the repository. On success it shows a toast and calls onSaved;
 * on failure it puts the exception message into errorMsg.
 */
package com.dallezo.admanager.ui.screens.account

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dallezo.admanager.repo
import com.dallezo.admanager.data.model.Profile
import com.dallezo.admanager.ui.components.toast

/** Saves the profile edited in [ProfileForm]. */
internal suspend fun saveProfileForm(
    context: Context,
    onSaved: () -> Unit,
    busy: MutableState<Boolean>,
    errorMsg: MutableState<String?>,
    p: MutableState<Profile>,
) {
    // Clearing errorMsg first removes any message left over from a previous attempt.
    busy.value = true; errorMsg.value = null
    try {
        repo.saveProfile(p.value); toast(context, "Profile saved"); onSaved()
    } catch (e: Exception) {
        errorMsg.value = e.message
    }
    busy.value = false
}
