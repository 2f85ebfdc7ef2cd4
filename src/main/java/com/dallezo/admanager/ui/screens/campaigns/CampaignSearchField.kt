package com.dallezo.admanager.ui.screens.campaigns

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dallezo.admanager.ui.theme.Brand

// Non-capturing composable lambdas for the campaign search field, kept as single shared instances.
internal object CampaignSearchField {
    /**
     * Stored as a val, so the same lambda instance is handed to the search field on every
     * recomposition.
     */
    val placeholder: @Composable () -> Unit = {
        Text("Search by name or CMP code", color = Brand.muted)
    }
    /**
     * The null content description marks the icon as decorative for accessibility services.
     */
    val leadingIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Search, null, tint = Brand.muted)
    }
}
