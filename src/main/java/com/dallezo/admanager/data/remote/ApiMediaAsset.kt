/*
 * Holds one media asset as sent by the remote API, decoded with kotlinx.serialization, where every
 * field with a default may be missing from the payload.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, name, url or mediaType is missing; a missing status reads as under_review.
 */
@Serializable
data class ApiMediaAsset(
    val id: String,
    val name: String,
    val fileName: String = "",
    val url: String,
    val thumbnailUrl: String? = null,
    val mediaType: String,
    val mime: String = "",
    val sizeBytes: Long = 0,
    val width: Int? = null,
    val height: Int? = null,
    val duration: Double? = null,
    val status: String = "under_review",
    val rejectionReason: String? = null,
    val createdAt: String = "",
    // Campaign usage counts, 0 when absent from the payload
    val usageCount: Int = 0,
    val liveCampaigns: Int = 0,
)
