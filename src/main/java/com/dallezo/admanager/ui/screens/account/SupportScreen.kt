package com.dallezo.admanager.ui.screens.account

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.dallezo.admanager.BuildConfig
import com.dallezo.admanager.repo
import com.dallezo.admanager.ui.components.AppCard
import com.dallezo.admanager.ui.components.LoadContent
import com.dallezo.admanager.ui.components.PrimaryButton
import com.dallezo.admanager.ui.components.openUrl
import com.dallezo.admanager.ui.components.rememberLoad
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun SupportScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val tickets = rememberLoad { repo.tickets() }
    val subject = rememberSaveable { mutableStateOf("") }
    val body = rememberSaveable { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val errorMsg = remember { mutableStateOf<String?>(null) }

    Page("Help & support", onBack) {
        AppCard(Modifier.fillMaxWidth(), onClick = { openUrl(context, "mailto:${BuildConfig.SUPPORT_EMAIL}") }, content = emailCard)
        Text("Raise a ticket", style = MaterialTheme.typography.titleMedium)
        FormField("Subject", subject.value, { subject.value = it })
        FormField("Describe the problem", body.value, { body.value = it }, singleLine = false)
        FormError(errorMsg.value)
        // Main: the toast (and any navigation) that ends it needs the main thread, whatever dispatcher
        // the composition has (the test host's resumes on the network thread).
        PrimaryButton(
            if (busy.value) "Submitting…" else "Submit ticket",
            { scope.launch(Dispatchers.Main) { submitSupportTicket(context, tickets, busy, errorMsg, subject, body) } },
            Modifier.fillMaxWidth(),
            enabled = !busy.value,
        )
        LoadContent(tickets) { ticketsList(it) }
    }
}
