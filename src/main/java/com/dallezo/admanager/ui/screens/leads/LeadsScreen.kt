package com.dallezo.admanager.ui.screens.leads

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallezo.admanager.data.model.Lead
import com.dallezo.admanager.data.model.LeadStatus
import com.dallezo.admanager.repo
import com.dallezo.admanager.ui.components.AppCard
import com.dallezo.admanager.ui.components.EmptyState
import com.dallezo.admanager.ui.components.LoadContent
import com.dallezo.admanager.ui.components.Pill
import com.dallezo.admanager.ui.components.PillColors
import com.dallezo.admanager.ui.components.PrimaryButton
import com.dallezo.admanager.ui.components.rememberLoad
import com.dallezo.admanager.ui.components.toast
import com.dallezo.admanager.ui.theme.Brand

@Composable
fun LeadsScreen(onAddLead: () -> Unit) {
    // Reloaded each time the tab is shown again, so a lead just added appears on return.
    val state = rememberLoad { repo.leads() }
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 12.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            Column(Modifier.weight(1f)) {
                Text("Leads", style = MaterialTheme.typography.headlineMedium)
                Text("Enquiries from your ads", color = Brand.muted, fontSize = 13.sp)
            }
            PrimaryButton("Add lead", onAddLead, icon = Icons.Outlined.Add, height = 44.dp)
        }

        LoadContent(state) { o ->
            LazyColumn(
                contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            Stat("${o.total}", "Total leads", Modifier.weight(1f))
                            Stat("${o.newThisWeek}", "New this week", Modifier.weight(1f))
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            Stat("${o.converted}", "Converted", Modifier.weight(1f))
                            Stat("${o.followUpsDue}", "Follow-ups due", Modifier.weight(1f))
                        }
                    }
                }
                item {
                    AppCard(Modifier.fillMaxWidth()) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text("Lead capture URL", fontWeight = FontWeight.Bold)
                                Text("Send website and QR form entries here", color = Brand.muted, fontSize = 12.sp)
                                Spacer(Modifier.height(6.dp))
                                Text(o.captureUrl, color = Brand.indigo, fontSize = 13.sp)
                            }
                            IconButton({
                                clipboard.setText(AnnotatedString(o.captureUrl))
                                toast(context, "Link copied")
                            }) { Icon(Icons.Outlined.ContentCopy, "Copy link", tint = Brand.ink) }
                        }
                    }
                }
                if (o.leads.isEmpty()) item {
                    EmptyState(Icons.Outlined.Groups, "No leads yet", "Enquiries from your campaigns and the ones you add show up here.")
                }
                items(o.leads, key = { it.id }) { LeadCard(it) }
            }
        }
    }
}

/** A total and its label, read out together. */
@Composable
private fun Stat(value: String, label: String, modifier: Modifier) {
    AppCard(modifier.semantics(mergeDescendants = true) {}) {
        Text(value, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
        Text(label, color = Brand.muted, fontSize = 12.sp)
    }
}

private fun statusColors(s: LeadStatus) = when (s) {
    LeadStatus.NEW -> PillColors(Brand.blueSoft, Brand.blue)
    LeadStatus.CONTACTED, LeadStatus.INTERESTED -> PillColors(Brand.goldSoft, Brand.amber)
    LeadStatus.CONVERTED -> PillColors(Brand.greenSoft, Brand.green)
    LeadStatus.LOST -> PillColors(Brand.grey, Brand.muted)
}

@Composable
private fun LeadCard(l: Lead) {
    AppCard(Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.Top) {
            Column(Modifier.weight(1f)) {
                Text(l.name, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                // Blank parts are left out rather than shown as empty separators.
                Text(listOf(l.phone, l.city).filter { it.isNotBlank() }.joinToString(" · "), color = Brand.muted, fontSize = 13.sp)
            }
            Pill(l.status.label, statusColors(l.status), small = true)
        }
        if (l.enquiry.isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            Text(l.enquiry, color = Brand.body, fontSize = 13.sp)
        }
        Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Pill(l.source.label, PillColors(Brand.indigoSoft, Brand.indigo), small = true)
            if (l.campaignCode != null) {
                Spacer(Modifier.width(8.dp))
                Text(l.campaignCode, color = Brand.muted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.weight(1f))
            Text(l.createdAt, color = Brand.muted, fontSize = 12.sp)
        }
    }
}
