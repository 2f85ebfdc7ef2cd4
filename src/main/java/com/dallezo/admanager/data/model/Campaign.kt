/*
 * Holds one campaign as an immutable serializable record that bundles its schedule, pricing,
 * creative media, locations and activity history.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

/**
 * When decoding, the nine properties without defaults must be present or kotlinx.serialization
 * fails; the others fall back to their defaults. Dates stay plain strings and are never checked
 * against days.
 */
@Serializable
data class Campaign(
    val id: String,
    val code: String,
    val name: String,
    val status: CampaignStatus,
    val startDate: String,
    val endDate: String,
    val days: Int,
    val amount: Double,
    val locationCount: Int,
    val objective: String = "",
    val network: String = "",
    val adSlotSec: Int = 10,
    val estimatedPlays: Int = 0,
    val creativeName: String? = null,
    val creativeInfo: String? = null,
    val creativeUrl: String? = null,
    val creativeThumbnailUrl: String? = null,
    val creativeType: MediaType = MediaType.IMAGE,
    val locations: List<Location> = emptyList(),
    val subtotal: Double = 0.0,
    val gst: Double = 0.0,
    val invoiceNumber: String? = null,
    val paidAt: String? = null,
    val rejectionReason: String? = null,
    val progressDay: Int? = null,
    val activity: List<ActivityItem> = emptyList()
)
