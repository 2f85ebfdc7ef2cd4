/*
 * Shows one campaign's details: it loads the campaign by id through rememberLoad and
 * repo.campaign, then shows it in a scrolling body with a fixed action row beneath it. DetailBody
 * builds the body as a header, an optional rejection banner, a five-step progress stepper, a
 * creative preview, then cards for information, locations, pricing and activity. The stepper's
 * position comes from stageIndex, whose numbers index into stages, so the two must stay in step.
 * CreativePreview picks an image source and falls back to a placeholder when there is none or
 * loading fails. The invoice and run-again actions only call the callbacks passed in.
 */
package com.dallezo.admanager.ui.screens.campaigns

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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.LocalMall
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.Train
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material.icons.outlined.WarningAmber
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dallezo.admanager.data.model.Campaign
import com.dallezo.admanager.data.model.CampaignStatus
import com.dallezo.admanager.data.model.MediaType
import com.dallezo.admanager.repo
import com.dallezo.admanager.ui.components.AppCard
import com.dallezo.admanager.ui.components.BackTopBar
import com.dallezo.admanager.ui.components.IconTile
import com.dallezo.admanager.ui.components.KeyValueRow
import com.dallezo.admanager.ui.components.LoadContent
import com.dallezo.admanager.ui.components.Pill
import com.dallezo.admanager.ui.components.PillColors
import com.dallezo.admanager.ui.components.PrimaryButton
import com.dallezo.admanager.ui.components.SecondaryButton
import com.dallezo.admanager.ui.components.StatusPill
import com.dallezo.admanager.ui.components.openUrl
import com.dallezo.admanager.ui.components.rememberLoad
import com.dallezo.admanager.ui.components.rupees
import com.dallezo.admanager.ui.components.rupeesWithPaise
import com.dallezo.admanager.ui.screens.home.ActivityRow
import com.dallezo.admanager.ui.theme.Brand

/**
 * Ordered steps of the progress stepper. Only each pair's position and label are read when
 * drawing; the status half is not consulted, so the order here must match the numbers stageIndex
 * returns.
 */
private val stages = listOf(
    CampaignStatus.PAYMENT_PENDING to "Paid",
    CampaignStatus.UNDER_REVIEW to "Review",
    CampaignStatus.SCHEDULED to "Scheduled",
    CampaignStatus.ACTIVE to "Live",
    CampaignStatus.COMPLETED to "Done",
)

/**
 * Maps every status to a stepper position, or -1 for no progress. Several statuses share a slot:
 * APPROVED and REJECTED sit on Review, and PAUSED sits on Live. This is a when expression with no
 * else branch, so any new status value needs its own branch here before the code compiles.
 */
private fun stageIndex(s: CampaignStatus): Int = when (s) {
    CampaignStatus.DRAFT, CampaignStatus.CANCELLED -> -1
    CampaignStatus.PAYMENT_PENDING -> 0
    CampaignStatus.UNDER_REVIEW, CampaignStatus.APPROVED, CampaignStatus.REJECTED -> 1
    CampaignStatus.SCHEDULED -> 2
    CampaignStatus.ACTIVE, CampaignStatus.PAUSED -> 3
    CampaignStatus.COMPLETED -> 4
}

@Composable
fun CampaignDetailScreen(id: String, onBack: () -> Unit, onRunAgain: () -> Unit, onInvoice: () -> Unit) {
    // The campaign id goes to rememberLoad as well as into the loader lambda, and the resulting
    // state drives LoadContent below.
    val state = rememberLoad(id) { repo.campaign(id) }
    Column(Modifier.fillMaxSize()) {
        BackTopBar("Campaign", onBack)
        // The weight makes the loaded content fill the height left under the top bar; the lambda
        // receives the loaded campaign as c.
        LoadContent(state, Modifier.weight(1f)) { c ->
            Column(Modifier.fillMaxSize()) {
                // Weighting this column to take the remaining height keeps the action row below it
                // pinned at the bottom, and only this column scrolls.
                Column(
                    Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 20.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // DetailBody emits its sections straight into this column, so each top-level
                    // section gets the 14dp spacing set above.
                    DetailBody(c)
                }

                // Sticky actions
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(Brand.surface)
                        .navigationBarsPadding()
                        .padding(horizontal = 20.dp, vertical = 14.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both buttons take weight 1f and split the row width equally; the 52dp height
                    // is set here through the modifier, while PrimaryButton takes it as a
                    // parameter.
                    SecondaryButton("Invoice", modifier = Modifier.weight(1f).height(52.dp), onClick = onInvoice, icon = Icons.Outlined.Download)
                    PrimaryButton("Run again", onClick = onRunAgain, modifier = Modifier.weight(1f), icon = Icons.Outlined.ContentCopy, height = 52.dp)
                }
            }
        }
    }
}

@Composable
private fun CreativePreview(c: Campaign) {
    val context = LocalContext.current
    // Prefer the thumbnail; images fall back to the creative URL itself.
    val model = c.creativeThumbnailUrl
        ?: if (c.creativeType == MediaType.IMAGE) c.creativeUrl else null
    // Keyed on model, so the failure flag resets to false whenever the image source changes and a
    // new load is attempted.
    var failed by remember(model) { mutableStateOf(false) }
    val isVideo = c.creativeType == MediaType.VIDEO
    // startsWith("http") accepts both http and https links; anything else, including null, leaves
    // the box not clickable.
    val tappable = c.creativeUrl?.startsWith("http") == true

    Box(
        Modifier
            .fillMaxWidth()
            .height(220.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(Brand.ink)
            .clickable(enabled = tappable) { c.creativeUrl?.let { openUrl(context, it) } },
        contentAlignment = Alignment.Center,
    ) {
        // The spinner is added before AsyncImage, so in the Box's stacking order it sits
        // underneath the image as a loading placeholder.
        if (model != null && !failed) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp, color = Brand.primary)
            AsyncImage(
                model = model,
                contentDescription = "Creative: ${c.creativeName ?: ""}",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
                onError = { failed = true },
            )
            // The play badge is only an overlay; taps are handled by the outer Box, which opens
            // creativeUrl.
            if (isVideo) {
                Box(
                    Modifier
                        .size(52.dp)
                        .clip(CircleShape)
                        .background(Color(0x99000000)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Outlined.PlayArrow, "Play video", tint = Color.White, modifier = Modifier.size(30.dp))
                }
            }
        } else {
            // Reached when there is no image source or the load failed; the icon follows the media
            // type and the text tells the two cases apart.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(
                    if (isVideo) Icons.Outlined.Videocam else Icons.Outlined.Image,
                    null,
                    tint = Color(0xFFCFCFCF),
                    modifier = Modifier.size(32.dp),
                )
                Text(
                    if (failed) "Preview unavailable" else "No preview yet",
                    color = Color(0xFFCFCFCF),
                    fontSize = 12.sp,
                )
            }
        }
    }
}

/**
 * Has no wrapping container of its own: every top-level element below becomes a direct child of
 * the caller's scrolling column and is spaced by it.
 */
@Composable
private fun DetailBody(c: Campaign) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(c.name, style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.width(10.dp))
            StatusPill(c.status)
        }
        Text(c.code, color = Brand.muted, fontSize = 12.sp)
    }

    // Rejection banner
    if (c.status == CampaignStatus.REJECTED) {
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(Brand.redSoft)
                .padding(16.dp),
            verticalAlignment = Alignment.Top,
        ) {
            IconTile(Icons.Outlined.WarningAmber, Color.White, Brand.red)
            Spacer(Modifier.width(12.dp))
            Column {
                Text("Not approved for screens", color = Brand.redDeep, fontWeight = FontWeight.Bold)
                Text(c.rejectionReason.orEmpty(), color = Brand.redDeep, fontSize = 13.sp)
                Text("Our team will contact you about next steps.", color = Brand.redDeep, fontSize = 13.sp)
            }
        }
    }

    // Progress stepper
    AppCard(Modifier.fillMaxWidth()) {
        // Example: SCHEDULED gives cur 2, so circles 0 to 2 (Paid, Review, Scheduled) are filled,
        // connectors 0 and 1 are filled, and the Scheduled label is highlighted. DRAFT or
        // CANCELLED gives -1, so nothing is filled or highlighted.
        val cur = stageIndex(c.status)
        Row(verticalAlignment = Alignment.CenterVertically) {
            stages.forEachIndexed { i, _ ->
                val done = i <= cur
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .clip(CircleShape)
                        .background(if (done) Brand.primary else Brand.lineSoft),
                    contentAlignment = Alignment.Center,
                ) {
                    if (done) Icon(Icons.Outlined.Check, null, modifier = Modifier.size(14.dp), tint = Brand.ink)
                }
                // Connectors are drawn only between circles, so five steps give four weighted bars
                // that share the width left by the fixed-size circles.
                if (i < stages.lastIndex) {
                    Box(
                        Modifier
                            .weight(1f)
                            .height(3.dp)
                            .padding(horizontal = 2.dp)
                            .background(if (i < cur) Brand.primary else Brand.lineSoft),
                    )
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // Labels are spread with SpaceBetween in their own row, so they line up with the
            // circles only approximately, not by measurement.
            stages.forEachIndexed { i, (_, label) ->
                Text(
                    label,
                    color = if (i == cur) Brand.indigoDark else Brand.muted,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }

    // Creative
    AppCard(Modifier.fillMaxWidth()) {
        Text("Creative", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(12.dp))
        CreativePreview(c)
        Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.Top) {
            // The name takes the remaining width so creativeInfo stays right-aligned; a missing
            // name reads "No creative".
            Text(c.creativeName ?: "No creative", modifier = Modifier.weight(1f), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text(c.creativeInfo.orEmpty(), color = Brand.muted, fontSize = 13.sp)
        }
    }

    // Campaign information
    AppCard(Modifier.fillMaxWidth(), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)) {
        Text("Campaign information", modifier = Modifier.padding(top = 8.dp), style = MaterialTheme.typography.titleMedium)
        // Blank or whitespace-only text falls back to a dash; the same applies to Network below.
        KeyValueRow("Objective", c.objective.takeIf { it.isNotBlank() } ?: "—")
        KeyValueRow("Schedule", "${c.startDate} → ${c.endDate}")
        KeyValueRow("Duration", "${c.days} days")
        KeyValueRow("Ad slot", "${c.adSlotSec} sec · ~${c.estimatedPlays} plays")
        KeyValueRow("Network", c.network.takeIf { it.isNotBlank() } ?: "—", false)
    }

    // Locations
    AppCard(Modifier.fillMaxWidth()) {
        // The header count is the larger of the loaded list size and locationCount. For example, 2
        // listed locations with a locationCount of 5 shows "Locations (5)", while only two rows
        // are drawn.
        Text("Locations (${c.locations.size.coerceAtLeast(c.locationCount)})", style = MaterialTheme.typography.titleMedium)
        c.locations.forEach { l ->
            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The match is case-insensitive, so any category containing "rail" gets the train
                // icon in indigo; every other category gets the mall icon in gold.
                val isRail = l.category.contains("rail", true)
                IconTile(
                    if (isRail) Icons.Outlined.Train else Icons.Outlined.LocalMall,
                    if (isRail) Brand.indigoSoft else Brand.goldSoft,
                    if (isRail) Brand.indigo else Brand.amber,
                    size = 44.dp,
                )
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(l.name, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Text("${l.category} · ${l.city}", color = Brand.muted, fontSize = 13.sp)
                }
                Text("${rupees(l.pricePerDay)}/day", fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
        }
    }

    // Pricing & invoice
    AppCard(Modifier.fillMaxWidth(), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)) {
        Text("Pricing & payment", modifier = Modifier.padding(top = 8.dp), style = MaterialTheme.typography.titleMedium)
        KeyValueRow("Subtotal", rupeesWithPaise(c.subtotal))
        // The 18% in the label is fixed text; the figure shown is c.gst as given and is not
        // computed here.
        KeyValueRow("GST (18%)", rupeesWithPaise(c.gst))
        KeyValueRow("Total", rupeesWithPaise(c.amount), false, bold = true, valueColor = Brand.indigo)
        // The invoice strip appears only when an invoice number exists. Its "Paid" pill shows
        // whenever that strip shows, even if paidAt is null and the date line is left out.
        if (c.invoiceNumber != null) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Brand.bg)
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Outlined.Receipt, null, tint = Brand.ink)
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    Text(c.invoiceNumber, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    if (c.paidAt != null) Text("Paid ${c.paidAt}", color = Brand.muted, fontSize = 12.sp)
                }
                Pill("Paid", PillColors(Brand.greenSoft, Brand.green), false)
            }
        }
    }

    // Activity
    if (c.activity.isNotEmpty()) {
        AppCard(Modifier.fillMaxWidth(), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)) {
            Text("Activity log", modifier = Modifier.padding(top = 8.dp), style = MaterialTheme.typography.titleMedium)
            // The second argument is true for every row except the last.
            c.activity.forEachIndexed { i, ev -> ActivityRow(ev, i < c.activity.lastIndex) }
        }
    }
    // Adds a little extra room after the last card, on top of the parent's 14dp spacing, before
    // the fixed action row.
    Spacer(Modifier.height(8.dp))
}
