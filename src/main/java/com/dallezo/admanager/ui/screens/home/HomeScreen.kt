package com.dallezo.admanager.ui.screens.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun HomeScreen(onCreate: () -> Unit, onOpenCampaign: (String) -> Unit, onSeeAll: () -> Unit, onNotifications: () -> Unit) {
    Text("Home")
}
