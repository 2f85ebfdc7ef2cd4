/*
 * Defines the login screen's fixed text labels as RowScope lambdas, the shape Material 3 button
 * content slots take. Each label is bold or heavier, and only colour and size vary between them.
 */
package com.dallezo.admanager.ui.screens.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.dallezo.admanager.ui.theme.Brand

/**
 * Drawn in Google blue; this mark alone uses ExtraBold at 19.sp.
 */
internal val googleMarkLabel: @Composable RowScope.() -> Unit = {
    Text("G", color = Color(0xFF4285F4), fontSize = 19.sp, fontWeight = FontWeight.ExtraBold)
}

/**
 * Uses the default font size. Only the footer links below set a smaller one.
 */
internal val changeNumberLabel: @Composable RowScope.() -> Unit = {
    Text("Change number", color = Brand.indigo, fontWeight = FontWeight.Bold)
}

internal val resendCodeLabel: @Composable RowScope.() -> Unit = {
    Text("Resend code", color = Brand.indigo, fontWeight = FontWeight.Bold)
}

/**
 * This footer link and the Privacy Policy link use 12.sp, so they render smaller than the action
 * labels above.
 */
internal val termsLabel: @Composable RowScope.() -> Unit = {
    Text("Terms", color = Brand.indigo, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

internal val privacyPolicyLabel: @Composable RowScope.() -> Unit = {
    Text("Privacy Policy", color = Brand.indigo, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
