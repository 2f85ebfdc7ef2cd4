/*
 * Raises a support ticket from the trimmed subject and body. On success it clears the inputs,
 * shows a toast and reloads the ticket list. On failure it puts the exception message into
 * errorMsg and keeps the inputs.
 */
package com.dallezo.admanager.ui.screens.account

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dallezo.admanager.repo
import com.dallezo.admanager.data.model.Ticket
import com.dallezo.admanager.ui.components.LoadState
import com.dallezo.admanager.ui.components.toast

/** Called by [SupportScreen]. */
internal suspend fun submitSupportTicket(
    context: Context,
    tickets: LoadState<List<Ticket>>,
    busy: MutableState<Boolean>,
    errorMsg: MutableState<String?>,
    subject: MutableState<String>,
    body: MutableState<String>,
) {
    busy.value = true; errorMsg.value = null
    try {
        // Only the sent values are trimmed, so "  Hi " is sent as "Hi" while the field keeps the
        // spaces.
        repo.raiseTicket(subject.value.trim(), body.value.trim())
        subject.value = ""; body.value = ""
        toast(context, "Ticket submitted")
        tickets.reload()
    } catch (e: Exception) {
        errorMsg.value = e.message
    }
    busy.value = false
}
