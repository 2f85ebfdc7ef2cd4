/*
 * Holds a campaign checkout request payload that kotlinx.serialization turns into JSON or reads
 * back from it.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

/**
 * couponCode defaults to null, so by default the encoder leaves it out unless encodeDefaults is
 * enabled.
 */
@Serializable
data class CheckoutBody(
    val name: String,
    val objective: String,
    val description: String?,
    val network: String,
    val adSeconds: Int,
    val venueIds: List<String>,
    val startDate: String,
    val endDate: String,
    val couponCode: String? = null,
    val creatives: List<CheckoutCreative>
)
