package com.dallezo.admanager.ui.screens.account

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun SettingsScreen(onBack: () -> Unit) {
    Text("Settings")
}
