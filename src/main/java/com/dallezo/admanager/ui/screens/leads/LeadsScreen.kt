package com.dallezo.admanager.ui.screens.leads

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun LeadsScreen(onAddLead: () -> Unit) {
    Text("Leads")
}
