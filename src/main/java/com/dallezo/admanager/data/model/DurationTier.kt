/*
 * Serializable value type that pairs a minimum day count with a Double percentage.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DurationTier(
    val minDays: Int,
    val percent: Double
)
