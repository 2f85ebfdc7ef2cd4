package com.dallezo.admanager.ui.screens.account

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun MoreScreen(onBilling: () -> Unit, onNotifications: () -> Unit, onProfile: () -> Unit, onSettings: () -> Unit, onSupport: () -> Unit, onMedia: () -> Unit) {
    Text("More")
}
