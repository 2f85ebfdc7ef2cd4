/*
 * Supplies the bold, brand-indigo "Mark all read" text as a RowScope lambda, the shape a Material
 * 3 button's content slot takes.
 */
package com.dallezo.admanager.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.dallezo.admanager.ui.theme.Brand

internal val markAllReadLabel: @Composable RowScope.() -> Unit = {
    Text("Mark all read", color = Brand.indigo, fontWeight = FontWeight.Bold)
}
