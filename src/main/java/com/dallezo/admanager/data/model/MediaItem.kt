/*
 * Holds one media asset's size, dimensions, review status and campaign usage as a serializable
 * value.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing when decoding, so only id, name, type and sizeBytes are
 * required, and status falls back to UNDER_REVIEW.
 */
@Serializable
data class MediaItem(
    val id: String,
    val name: String,
    val type: MediaType,
    val sizeBytes: Long,
    val width: Int = 0,
    val height: Int = 0,
    val durationSec: Int? = null,
    val uploadedAt: String = "",
    val status: MediaStatus = MediaStatus.UNDER_REVIEW,
    val usedInCampaigns: Int = 0,
    val liveCampaigns: Int = 0,
    val rejectionReason: String? = null,
    val mime: String = "",
    val thumbnailUrl: String? = null,
    val url: String? = null,
)
