/*
 * Turns a campaign draft into a checkout request, sends it through api.checkout and maps the reply
 * into a PaymentOrder. Missing or invalid creative metadata is replaced with defaults before
 * sending, and only one creative is ever included.
 */
package com.dallezo.admanager.data.repo

import com.dallezo.admanager.data.model.CampaignDraft
import com.dallezo.admanager.data.model.MediaType
import com.dallezo.admanager.data.model.NetworkType
import com.dallezo.admanager.data.model.PaymentOrder
import com.dallezo.admanager.data.remote.CheckoutBody
import com.dallezo.admanager.data.remote.CheckoutCreative
import java.net.URI

/**
 * Shapes a draft into the backend CheckoutBody that creates a campaign and
 * its payment order. The creative's path is taken from its URL when that
 * points under /api/files/, otherwise a fallback path is sent.
 */
suspend fun RemoteRepository.checkout(draft: CampaignDraft): PaymentOrder {
    // A draft with no creative fails here with IllegalStateException, before any network call.
    val m = draft.creative ?: error("Choose a file for your campaign")
    val fileUrl = m.url?.let { runCatching { URI(it).path }.getOrNull() }
        ?.takeIf { it.startsWith("/api/files/") } ?: "/api/files/creative"
    // Blank name or mime gets a default, a negative size becomes 0, and width or height below 1
    // become 1.
    val creative = CheckoutCreative(
        mediaAssetId = m.id,
        url = fileUrl,
        filename = m.name.ifBlank { "creative" },
        mime = m.mime.ifBlank { if (m.type == MediaType.VIDEO) "video/mp4" else "image/jpeg" },
        mediaType = if (m.type == MediaType.VIDEO) "video" else "image",
        sizeBytes = m.sizeBytes.coerceAtLeast(0),
        width = m.width.coerceAtLeast(1),
        height = m.height.coerceAtLeast(1),
        duration = m.durationSec?.toDouble(),
    )
    val body = CheckoutBody(
        name = draft.name,
        objective = draft.objective,
        description = draft.notes.takeIf { it.isNotBlank() },
        network = when (draft.network) {
            NetworkType.RAILWAY -> "railway"
            NetworkType.MALL -> "mall"
            // MIXED is sent as "all".
            NetworkType.MIXED -> "all"
        },
        adSeconds = draft.adDurationSec,
        venueIds = draft.locationIds,
        startDate = draft.startDate,
        endDate = draft.endDate,
        creatives = listOf(creative),
    )
    // Exceptions from this call reach the caller unchanged; the reply's orderId becomes
    // razorpayOrderId.
    val order = api.checkout(body)
    return PaymentOrder(
        campaignId = order.campaignId,
        razorpayOrderId = order.orderId,
        amountPaise = order.amountPaise,
        keyId = order.keyId,
        testMode = order.testMode,
    )
}
