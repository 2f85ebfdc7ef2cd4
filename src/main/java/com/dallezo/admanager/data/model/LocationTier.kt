/*
 * Serializable pair of a minimum count and a percent value.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

@Serializable
data class LocationTier(
    val minCount: Int,
    val percent: Double
)
