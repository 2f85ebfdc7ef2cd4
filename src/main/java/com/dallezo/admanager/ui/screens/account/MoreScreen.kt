package com.dallezo.admanager.ui.screens.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.NotificationsNone
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dallezo.admanager.sessionStore
import com.dallezo.admanager.ui.components.AppCard
import com.dallezo.admanager.ui.components.IconTile
import com.dallezo.admanager.ui.theme.Brand
import kotlinx.coroutines.launch

@Composable
fun MoreScreen(onBilling: () -> Unit, onNotifications: () -> Unit, onProfile: () -> Unit, onSettings: () -> Unit, onSupport: () -> Unit, onMedia: () -> Unit) {
    val session by sessionStore.session.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).statusBarsPadding().padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text("More", style = MaterialTheme.typography.headlineMedium)
        AppCard(Modifier.fillMaxWidth(), onClick = onProfile) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconTile(Icons.Outlined.Person, Brand.indigoSoft, Brand.indigo)
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(session?.name.orEmpty(), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    Text("Signed in", color = Brand.muted, fontSize = 13.sp)
                }
            }
        }
        AppCard(Modifier.fillMaxWidth(), contentPadding = PaddingValues(0.dp)) {
            MenuRow(Icons.Outlined.PhotoLibrary, "Media library", onMedia)
            MenuRow(Icons.Outlined.Receipt, "Billing & invoices", onBilling)
            MenuRow(Icons.Outlined.NotificationsNone, "Notifications", onNotifications)
            MenuRow(Icons.Outlined.Person, "Business profile", onProfile)
            MenuRow(Icons.Outlined.Settings, "Settings", onSettings)
            MenuRow(Icons.AutoMirrored.Outlined.HelpOutline, "Help & support", onSupport, divider = false)
        }
        // The login screen follows on its own: AppRoot shows it once the session is cleared.
        AppCard(Modifier.fillMaxWidth(), onClick = { scope.launch { signOutAndClear() } }, content = logOutCard)
    }
}

@Composable
private fun MenuRow(icon: ImageVector, title: String, onClick: () -> Unit, divider: Boolean = true) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        IconTile(icon, Brand.grey, Brand.label, size = 40.dp)
        Spacer(Modifier.width(12.dp))
        Text(title, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
        Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, null, tint = Brand.muted)
    }
    if (divider) Box(Modifier.fillMaxWidth().height(1.dp).background(Brand.lineSoft))
}
