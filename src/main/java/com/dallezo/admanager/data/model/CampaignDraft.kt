/*
 * Bundles a campaign's network, location ids, start and end dates as strings, ad length in
 * seconds, texts and an optional creative.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization needs NetworkType and MediaItem to be serializable as well.
 */
@Serializable
data class CampaignDraft(
    val network: NetworkType,
    val locationIds: List<String>,
    val startDate: String,
    val endDate: String,
    val adDurationSec: Int,
    val name: String,
    val objective: String,
    val notes: String,
    val creative: MediaItem?
)
