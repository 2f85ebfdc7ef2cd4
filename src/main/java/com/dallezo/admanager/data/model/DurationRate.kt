/*
 * Serializable value type that pairs a whole number of seconds with a Double multiplier.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DurationRate(
    val seconds: Int,
    val multiplier: Double
)
