package com.dallezo.admanager.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallezo.admanager.data.model.ActivityItem
import com.dallezo.admanager.ui.theme.Brand

/** One activity entry: a dot in the colour of its kind, the text and its time. */
@Composable
fun ActivityRow(item: ActivityItem, divider: Boolean) {
    val dot = when (item.kind) {
        "success" -> Brand.greenBright
        "warning" -> Brand.primary
        "error" -> Brand.redBright
        else -> Brand.blue
    }
    Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.Top) {
        Box(Modifier.padding(top = 5.dp).size(8.dp).clip(CircleShape).background(dot))
        Spacer(Modifier.width(12.dp))
        Column {
            Text(item.text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text(item.time, color = Brand.muted, fontSize = 12.sp)
        }
    }
    if (divider) Box(Modifier.fillMaxWidth().height(1.dp).background(Brand.lineSoft))
}
