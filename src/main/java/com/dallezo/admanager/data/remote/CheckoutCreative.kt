/*
 * Holds one media asset's URL, filename, type, byte size, pixel dimensions, optional duration and
 * venue ids for kotlinx.serialization.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

/**
 * Only venueIds has a default, so decoded input may omit it and get an empty list.
 */
@Serializable
data class CheckoutCreative(
    val mediaAssetId: String,
    val url: String,
    val filename: String,
    val mime: String,
    val mediaType: String,
    val sizeBytes: Long,
    val width: Int,
    val height: Int,
    val duration: Double?,
    val venueIds: List<String> = emptyList(),
)
