package com.dallezo.admanager.ui.screens.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallezo.admanager.ui.components.IconTile
import com.dallezo.admanager.ui.components.Pill
import com.dallezo.admanager.ui.components.PillColors
import com.dallezo.admanager.ui.theme.Brand

/** One sign-in method in [securityCard]: its tile, name, state line and an On / Off pill. */
@Composable
internal fun SecurityRow(
    icon: ImageVector,
    bg: Color,
    fg: Color,
    title: String,
    subtitle: String,
    on: Boolean,
    divider: Boolean = true,
) {
    Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        IconTile(icon, bg, fg, size = 40.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.Bold)
            Text(subtitle, color = Brand.muted, fontSize = 12.sp)
        }
        Pill(if (on) "On" else "Off", if (on) PillColors(Brand.greenSoft, Brand.green) else PillColors(Brand.grey, Brand.muted), small = true)
    }
    if (divider) Box(Modifier.fillMaxWidth().height(1.dp).background(Brand.lineSoft))
}
