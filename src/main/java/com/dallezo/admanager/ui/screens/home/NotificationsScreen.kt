/*
 * Shows the notification feed with a filter, grouped sections and a mark-all-read action.
 * NotificationsScreen loads the list through rememberLoad from repo.notifications() and keeps the
 * chosen filter in local state. On each recomposition it filters the loaded list, groups it by
 * label and lays it out in one LazyColumn. Each row is drawn by NotificationRow, which takes its
 * icon and colours from iconFor by kind. "Mark all read" runs the repository call in the screen's
 * coroutine scope and then reloads the feed, so unread counts and tints come only from reloaded
 * data.
 */
package com.dallezo.admanager.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.CurrencyRupee
import androidx.compose.material.icons.outlined.NotificationsNone
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.Tv
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dallezo.admanager.repo
import com.dallezo.admanager.data.model.AppNotification
import com.dallezo.admanager.ui.components.BackTopBar
import com.dallezo.admanager.ui.components.EmptyState
import com.dallezo.admanager.ui.components.IconTile
import com.dallezo.admanager.ui.components.Load
import com.dallezo.admanager.ui.components.LoadContent
import com.dallezo.admanager.ui.components.SelectChip
import com.dallezo.admanager.ui.components.rememberLoad
import com.dallezo.admanager.ui.theme.Brand

import kotlinx.coroutines.launch

@Composable
fun NotificationsScreen(
    onBack: () -> Unit,
    onOpenCampaign: (String) -> Unit,
) {
    val feed = rememberLoad { repo.notifications() }
    val scope = rememberCoroutineScope()
    // The filter only narrows the already loaded list and never triggers a new load; any value
    // other than "unread" or "payment" shows everything.
    var filter by remember { mutableStateOf("all") }  // all | unread | payment

    Column(Modifier.fillMaxSize()) {
        // The count is taken from the whole feed, not the filtered list, and only when the state
        // is Load.Ok; while loading or after a failure it reads "0 unread". For example, 5
        // notifications with 2 unread give "2 unread" even under the Payments filter.
        BackTopBar("Notifications",
            subtitle = "${(feed.value as? Load.Ok)?.data?.count { it.unread } ?: 0} unread",
            onBack = onBack,
            trailing = {
                TextButton(onClick = {
                    scope.launch {                   // fire-and-forget
                        // runCatching drops any failure from marking, and reload still runs after
                        // the call returns, so the list always shows what the repository now
                        // returns.
                        runCatching { repo.markAllNotificationsRead() }
                        feed.reload()
                    }
                }) {
                    Text("Mark all read", color = Brand.primaryDark, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                }
            })

        Row(Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
            // Each chip writes the same string that the when block below matches on, so renaming a
            // filter value means changing both places.
            SelectChip("All", filter == "all", { filter = "all" }, true)
            Spacer(Modifier.width(8.dp))
            SelectChip("Unread", filter == "unread", { filter = "unread" }, true)
            Spacer(Modifier.width(8.dp))
            SelectChip("Payments", filter == "payment", { filter = "payment" }, true)
        }

        // LoadContent hands over the list only once it has loaded; all is the full, unfiltered
        // feed.
        LoadContent(feed) { all ->
            val items = when (filter) {
                "unread" -> all.filter { it.unread }
                "payment" -> all.filter { it.kind == "payment" }
                else -> all
            }
            // Emptiness is checked after filtering. Picking Payments when no item has kind
            // "payment" shows this empty state even though other notifications exist.
            if (items.isEmpty()) {
                Box(Modifier.padding(20.dp)) {
                    EmptyState(Icons.Outlined.NotificationsNone,
                        "You're all caught up", "New updates about your campaigns will show here.")
                }
            } else {
                LazyColumn(contentPadding = PaddingValues(bottom = 24.dp)) {
                    // grouped by group label
                    val groups = items.groupBy { it.group }
                    // groupBy keeps groups in the order their labels first appear, and items keep
                    // their order within each group, so section order follows the order the
                    // repository returns.
                    groups.forEach { (label, rows) ->
                        item {
                            // group header: small muted bold uppercase
                            Text(label.uppercase(), color = Brand.muted, fontSize = 12.sp,
                                fontWeight = FontWeight.Bold, letterSpacing = 0.8.sp,
                                modifier = Modifier.padding(start = 20.dp, top = 18.dp, bottom = 8.dp))
                        }
                        // All groups share one LazyColumn, so ids must be unique across the whole
                        // feed; LazyColumn rejects duplicate keys.
                        items(rows, key = { it.id }) { n ->
                            NotificationRow(n) {
                                // A row without a campaign id opens nothing. Otherwise that
                                // campaign is opened.
                                if (!n.campaignId.isNullOrEmpty()) onOpenCampaign(n.campaignId)
                            }
                        }
                    }
                }
            }
        }
    }
}

// tile bg/fg + icon per notification kind.
private fun iconFor(kind: String): Triple<ImageVector, Color, Color> = when (kind) {
    "completed" -> Triple(Icons.Outlined.Check, Brand.indigoSoft, Brand.indigoDark)
    "approved" -> Triple(Icons.Outlined.Check, Brand.indigoSoft, Brand.indigoDark)
    "review" -> Triple(Icons.Outlined.Schedule, Brand.goldSoft, Brand.amber)
    "payment" -> Triple(Icons.Outlined.CurrencyRupee, Brand.greenSoft, Brand.green)
    "rejected" -> Triple(Icons.Outlined.Cancel, Brand.redSoft, Brand.red)
    "live" -> Triple(Icons.Outlined.Tv, Brand.greenSoft, Brand.green)
    else -> Triple(Icons.Outlined.NotificationsNone, Brand.ink, Brand.gold)
}

/**
 * The whole row, separator included, is one click target. Kinds that iconFor does not know fall
 * back to the bell icon on ink and gold.
 */
@Composable
private fun NotificationRow(n: AppNotification, onClick: () -> Unit) {
    // icon tile + text column (title, body, time) + optional unread dot
    val (icon, bg, fg) = iconFor(n.kind)
    // The background comes before clickable, so the press ripple draws over the unread tint.
    Column(
        Modifier
            .background(if (n.unread) Color(0xFFFFFBEB) else Color.White)   // unread rows get a warm tint
            .clickable(onClick = onClick)
    ) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp), verticalAlignment = Alignment.Top) {
            IconTile(icon, bg, fg, size = 40.dp)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text the width left after the 40dp tile, the 12dp spacer and
            // the optional dot, so long text wraps rather than pushing the dot out of the row.
            Column(Modifier.weight(1f)) {
                Text(n.title, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(n.body, color = Brand.body, fontSize = 13.sp, lineHeight = 19.sp)
                Spacer(Modifier.height(4.dp))
                Text(n.time, color = Brand.muted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
            // The dot reads the same unread flag as the tint, so both clear together once a reload
            // returns the item as read.
            if (n.unread) {   // unread dot
                Spacer(Modifier.width(8.dp))
                Box(Modifier.padding(top = 4.dp).size(8.dp).clip(CircleShape).background(Brand.primary)
                        .align(Alignment.Top))
            }
        }
        // hairline separator
        Box(Modifier.fillMaxWidth().height(1.dp).background(Brand.lineSoft))
    }
}
