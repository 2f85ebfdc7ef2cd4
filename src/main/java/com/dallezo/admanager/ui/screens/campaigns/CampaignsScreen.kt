/*
 * Shows the campaigns loaded from repo and lets the user narrow them with a text search and a row
 * of status chips. The two callbacks open a campaign or the create flow. The search text and the
 * selected status live in saveable state at the top of CampaignsScreen, and each recomposition
 * reruns both filters over the loaded data before drawing rows. CampaignCard draws each row,
 * deriving a progress fraction and a coloured status line from the campaign's status and day
 * counts, and Meta lays out the small icon-and-text lines inside it.
 */
package com.dallezo.admanager.ui.screens.campaigns

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dallezo.admanager.repo
import com.dallezo.admanager.data.model.Campaign
import com.dallezo.admanager.data.model.CampaignStatus
import com.dallezo.admanager.ui.components.AppCard
import com.dallezo.admanager.ui.components.EmptyState
import com.dallezo.admanager.ui.components.Load
import com.dallezo.admanager.ui.components.LoadContent
import com.dallezo.admanager.ui.components.PrimaryButton
import com.dallezo.admanager.ui.components.SelectChip
import com.dallezo.admanager.ui.components.StatusPill
import com.dallezo.admanager.ui.components.rememberLoad
import com.dallezo.admanager.ui.components.rupees
import com.dallezo.admanager.ui.theme.Brand

@Composable
fun CampaignsScreen(onCampaign: (String) -> Unit, onCreate: () -> Unit) {
    // The loader runs repo.campaigns(), and its result arrives as a Load value that both the
    // header count and LoadContent below read.
    val state = rememberLoad { repo.campaigns() }
    // rememberSaveable keeps the query and the chip selection across configuration changes such as
    // rotation.
    var query by rememberSaveable { mutableStateOf("") }
    var filter by rememberSaveable { mutableStateOf(Filter.ALL) }

    Column(Modifier.fillMaxSize()) {
        // Header with the "New" create button.
        Row(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 12.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            Column(Modifier.weight(1f)) {
                Text("Campaigns", style = MaterialTheme.typography.headlineMedium)
                (state.value as? Load.Ok)?.data?.size?.let {
                    Text("$it total", color = Brand.muted, fontSize = 13.sp)
                }
            }
            PrimaryButton("New", onCreate, icon = Icons.Outlined.Add, height = 44.dp)
        }

        // Search.
        OutlinedTextField(
            query,
            { query = it },
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            placeholder = CampaignSearchField.placeholder,
            leadingIcon = CampaignSearchField.leadingIcon,
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = Brand.surface,
                unfocusedContainerColor = Brand.surface,
                focusedBorderColor = Brand.indigo,
                unfocusedBorderColor = Brand.line,
            ),
        )

        // Status filter pills.
        Row(
            Modifier
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // There is one chip per Filter entry, and tapping a chip replaces the single selected
            // value, so only one status filter is active at a time.
            Filter.entries.forEach {
                SelectChip(it.label, filter == it, { filter = it }, dashed = true)
            }
        }

        // LoadContent hands over the loaded list only on success. The filtering below runs on
        // every recomposition, so typing re-filters at once without another repository call.
        LoadContent(state) { all ->
            val list = all
                .filter { filter.match(it.status) }
                .filter {
                    // A blank query (empty or only spaces) lets every campaign through. Otherwise
                    // the match ignores case and may hit either the name or the code, so "sum"
                    // finds a campaign named "Summer Sale".
                    query.isBlank() || it.name.contains(query, true) || it.code.contains(query, true)
                }
            // The same empty message and create button appear whether no campaigns exist at all or
            // the current filters exclude every one.
            if (list.isEmpty()) {
                Box(Modifier.padding(horizontal = 20.dp)) {
                    EmptyState(
                        Icons.Outlined.Campaign,
                        "No campaigns here",
                        "Create a campaign to get your brand on screens.",
                    ) { PrimaryButton("Create campaign", onCreate, icon = Icons.Outlined.Add) }
                }
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keying rows by id keeps each card's remembered state tied to its campaign as
                    // filtering changes the list. Compose lazy lists reject duplicate keys, so ids
                    // must be unique.
                    items(list, key = { it.id }) { c -> CampaignCard(c) { onCampaign(c.id) } }
                }
            }
        }
    }
}

/** Campaign list card; the footer shows a status line and the amount, with a progress bar while active. */
@Composable
internal fun CampaignCard(c: Campaign, onClick: () -> Unit) {
    // The whole card is the click target and reports back through onClick, which the list wires to
    // onCampaign with this campaign's id.
    AppCard(Modifier.fillMaxWidth(), onClick = onClick) {
        Row(verticalAlignment = Alignment.Top) {
            Column(Modifier.weight(1f)) {
                Text(c.name, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text(c.code, color = Brand.muted, fontSize = 12.sp)
            }
            StatusPill(c.status)
        }
        Spacer(Modifier.height(12.dp))
        // A locationCount of 1 reads "1 location"; any other count, including 0, takes the plural
        // "s".
        Meta(Icons.Outlined.Place, "${c.locationCount} location${if (c.locationCount == 1) "" else "s"}")
        Spacer(Modifier.height(6.dp))
        Meta(Icons.Outlined.CalendarMonth, "${c.startDate} → ${c.endDate} · ${c.days} days")
        Spacer(Modifier.height(12.dp))

        // A progress value exists only for an active campaign with a known day and a positive
        // length, and the days > 0 check prevents division by zero. For example, progressDay 3
        // with days 10 gives 0.3. remember(c) recomputes the value when a different campaign value
        // is passed in.
        val progress = remember(c) {
            val d = c.progressDay
            if (c.status == CampaignStatus.ACTIVE && d != null && c.days > 0) d.toFloat() / c.days else null
        }
        if (progress != null) {
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .clip(RoundedCornerShape(6.dp)),
                color = Brand.greenBright,
                trackColor = Brand.lineSoft,
            )
            Spacer(Modifier.height(12.dp))
        } else {
            // Cards without a progress bar get a 1 dp divider in its place, so the footer still
            // has a separator above it.
            Box(Modifier.fillMaxWidth().height(1.dp).background(Brand.lineSoft))
            Spacer(Modifier.height(12.dp))
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Each listed status gets its own wording and colour. Any other status falls back to
            // its own label in the muted colour.
            val (statusTitle, statusColor) = when (c.status) {
                // A missing progressDay is shown as day 1, so an active campaign reads "Day 1 of
                // 10 · on air" even before progress is known.
                CampaignStatus.ACTIVE -> "Day ${c.progressDay ?: 1} of ${c.days} · on air" to Brand.green
                CampaignStatus.PAYMENT_PENDING -> "Complete payment" to Brand.amber
                CampaignStatus.REJECTED -> "Action needed" to Brand.red
                CampaignStatus.COMPLETED -> "Run finished" to Brand.muted
                CampaignStatus.PAUSED -> "Paused" to Brand.amber
                else -> c.status.label to Brand.muted
            }
            // The weight pushes the amount to the right edge, and the status text takes whatever
            // width is left.
            Text(
                statusTitle,
                Modifier.weight(1f),
                color = statusColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(rupees(c.amount), fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}

@Composable
private fun Meta(icon: ImageVector, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The null content description marks the icon as decorative, since the text beside it
        // carries the meaning.
        Icon(icon, null, Modifier.size(16.dp), tint = Brand.muted)
        Spacer(Modifier.width(6.dp))
        Text(text, color = Brand.muted, fontSize = 13.sp)
    }
}
