package com.dallezo.admanager.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Tv
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallezo.admanager.data.model.Dashboard
import com.dallezo.admanager.repo
import com.dallezo.admanager.ui.components.AppCard
import com.dallezo.admanager.ui.components.EmptyState
import com.dallezo.admanager.ui.components.IconTile
import com.dallezo.admanager.ui.components.LoadContent
import com.dallezo.admanager.ui.components.PrimaryButton
import com.dallezo.admanager.ui.components.rememberLoad
import com.dallezo.admanager.ui.components.rupees
import com.dallezo.admanager.ui.screens.campaigns.CampaignCard
import com.dallezo.admanager.ui.theme.Brand

/**
 * The dashboard reloads each time the home tab comes back into view, so counts and the unread
 * badge follow what was done on other screens.
 */
@Composable
fun HomeScreen(onCreate: () -> Unit, onOpenCampaign: (String) -> Unit, onSeeAll: () -> Unit, onNotifications: () -> Unit) {
    val state = rememberLoad { repo.dashboard() }
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        LoadContent(state) { d ->
            Column(
                Modifier.verticalScroll(rememberScrollState()).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(if (d.firstName.isBlank()) "Hello" else "Hello, ${d.firstName}", style = MaterialTheme.typography.headlineMedium)
                        Text("Here's how your ads are doing", color = Brand.muted, fontSize = 13.sp)
                    }
                    IconButton(onClick = onNotifications) {
                        BadgedBox(badge = {
                            if (d.unreadNotifications > 0) Badge(containerColor = Brand.primary, contentColor = Brand.ink) {
                                Text("${d.unreadNotifications}")
                            }
                        }) { Icon(Icons.Outlined.Notifications, "Notifications", tint = Brand.ink) }
                    }
                }
                PrimaryButton("Create campaign", onCreate, Modifier.fillMaxWidth(), icon = Icons.Outlined.Add)
                Counts(d)
                Spend(d)
                AppCard(Modifier.fillMaxWidth()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        IconTile(Icons.Outlined.Tv, Brand.greenSoft, Brand.green)
                        Spacer(Modifier.width(12.dp))
                        Column {
                            Text("${d.liveScreens} screens live", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            if (d.liveScreenCategory.isNotBlank()) Text(d.liveScreenCategory, color = Brand.muted, fontSize = 13.sp)
                        }
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Latest campaigns", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                    TextButton(onClick = onSeeAll) { Text("See all", color = Brand.indigo, fontWeight = FontWeight.Bold) }
                }
                if (d.latest.isEmpty()) {
                    EmptyState(Icons.Outlined.Campaign, "No campaigns yet", "Create a campaign to get your brand on screens.")
                }
                d.latest.forEach { c -> CampaignCard(c) { onOpenCampaign(c.id) } }
                if (d.recentActivity.isNotEmpty()) {
                    AppCard(Modifier.fillMaxWidth(), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)) {
                        Text("Recent activity", Modifier.padding(top = 8.dp), style = MaterialTheme.typography.titleMedium)
                        d.recentActivity.forEachIndexed { i, a -> ActivityRow(a, i < d.recentActivity.lastIndex) }
                    }
                }
            }
        }
    }
}

@Composable
private fun Counts(d: Dashboard) {
    AppCard(Modifier.fillMaxWidth()) {
        Row {
            listOf(
                "Total" to d.totalCampaigns, "Active" to d.active, "In review" to d.underReview,
                "Upcoming" to d.upcoming, "Completed" to d.completed,
            ).forEach { (label, n) ->
                // Merged, so each count is read together with its label.
                Column(Modifier.weight(1f).semantics(mergeDescendants = true) {}, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("$n", fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                    Text(label, color = Brand.muted, fontSize = 11.sp)
                }
            }
        }
    }
}

/** Total spend, and one bar per month scaled to the highest month. */
@Composable
private fun Spend(d: Dashboard) {
    AppCard(Modifier.fillMaxWidth()) {
        Text("Total spend", color = Brand.muted, fontSize = 13.sp)
        Text(rupees(d.totalSpend), fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
        val max = d.monthlySpend.maxOfOrNull { it.amount }?.takeIf { it > 0 } ?: 1.0
        if (d.monthlySpend.isNotEmpty()) Spacer(Modifier.height(14.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            d.monthlySpend.forEach { m ->
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(Modifier.height(64.dp), contentAlignment = Alignment.BottomCenter) {
                        Box(
                            Modifier.fillMaxWidth().fillMaxHeight((m.amount / max).toFloat().coerceAtLeast(0.04f))
                                .clip(RoundedCornerShape(6.dp)).background(Brand.primary),
                        )
                    }
                    Text(m.month, color = Brand.muted, fontSize = 11.sp)
                }
            }
        }
    }
}
