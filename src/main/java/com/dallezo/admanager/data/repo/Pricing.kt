package com.dallezo.admanager.data.repo

import com.dallezo.admanager.data.model.Location
import com.dallezo.admanager.data.model.PricingRules

/**
 * The whole pricing model, in one place.
 *
 * Each location carries its own per-day price. The chosen ad duration scales
 * the price by its configured multiplier. Volume discounts apply by how many
 * locations + how many days. GST is added last, after discounts. Money is
 * computed in whole paise (long).
 */
object Pricing {

    /** Ad durations the advertiser can book, in seconds. */
    val durations: List<Int> = listOf(10, 15, 20, 30)

    /** Multiplier for a given duration; 1.0 base, or a configured override. */
    fun multiplier(rules: PricingRules, sec: Int): Double =
        rules.durations.firstOrNull { it.seconds == sec }?.multiplier ?: 1.0

    /**
     * Full quote for a booking.
     * @param locations the selected locations (each carries its own per-day price)
     * @param days number of campaign days
     * @param sec chosen ad duration in seconds
     */
    fun quote(rules: PricingRules, locations: List<Location>, days: Int, sec: Int): Quote {
        // A duration with no configured entry prices at 1.0.
        val mult = multiplier(rules, sec)

        // Sum each network's locations over all days, then apply the duration
        // multiplier to that network's total. All whole paise.
        val subtotalPaise = locations.groupBy { it.network }.values.sumOf { group ->
            val perDay = group.sumOf { Math.round(it.pricePerDay * 100) }
            // Rounding happens once per network after the multiplier. Example: 150000 paise/day ×
            // 7 days × 1.5 = 1575000 paise.
            Math.round(perDay * days * mult)
        }

        // Volume discounts: highest matching tier wins for duration and locations.
        val durPct = rules.durationDiscounts
            .sortedByDescending { it.minDays }
            .firstOrNull { days >= it.minDays }?.percent ?: 0.0
        // Counts every selected location across all networks.
        val locPct = rules.locationDiscounts
            .sortedByDescending { it.minCount }
            .firstOrNull { locations.size >= it.minCount }?.percent ?: 0.0

        // Both percents are taken from the same undiscounted subtotal, so they add rather than
        // compound. Example: 10% and 5% of 100000 give 10000 + 5000.
        val durDiscount = Math.round(subtotalPaise * durPct / 100.0)
        val locDiscount = Math.round(subtotalPaise * locPct / 100.0)
        // Keeps the total from going negative when the percents sum past 100.
        val afterDiscount = (subtotalPaise - durDiscount - locDiscount).coerceAtLeast(0)
        // GST applies to the discounted amount. Example: 85000 at 18% gives 15300.
        val gst = Math.round(afterDiscount * rules.gstPercent / 100.0)

        return Quote(
            subtotal = subtotalPaise / 100.0,
            durationPercent = durPct,
            durationDiscount = durDiscount / 100.0,
            locationPercent = locPct,
            locationDiscount = locDiscount / 100.0,
            gstPercent = rules.gstPercent,
            gst = gst / 100.0,
            total = (afterDiscount + gst) / 100.0,
        )
    }
}
