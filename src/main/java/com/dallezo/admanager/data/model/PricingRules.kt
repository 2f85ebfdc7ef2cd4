/*
 * Holds a serializable set of pricing settings (tax percent, minimum booking days, duration and
 * location tiers, duration rates, plays per screen per day), each with a built-in default.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

/**
 * When decoding with kotlinx.serialization, any field absent from the input takes the default
 * shown here.
 */
@Serializable
data class PricingRules(
    val gstPercent: Double = 18.0,
    val minBookingDays: Int = 1,
    val durationDiscounts: List<DurationTier> = listOf(
        DurationTier(30, 3.0),
        DurationTier(90, 5.0),
        DurationTier(180, 10.0)
    ),
    val locationDiscounts: List<LocationTier> = listOf(
        LocationTier(5, 3.0),
        LocationTier(10, 5.0)
    ),
    val durations: List<DurationRate> = listOf(
        DurationRate(10, 1.0),
        DurationRate(15, 1.4),
        DurationRate(20, 1.8),
        DurationRate(30, 2.5)
    ),
    val playsPerScreenPerDay: Int = 96
)
