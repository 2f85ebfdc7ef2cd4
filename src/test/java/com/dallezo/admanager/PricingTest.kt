package com.dallezo.admanager

import com.dallezo.admanager.data.model.DurationTier
import com.dallezo.admanager.data.model.Location
import com.dallezo.admanager.data.model.LocationTier
import com.dallezo.admanager.data.model.NetworkType
import com.dallezo.admanager.data.model.PricingRules
import com.dallezo.admanager.data.repo.Pricing
import org.junit.Assert.assertEquals
import org.junit.Test

class PricingTest {
    private fun places(n: Int, perDay: Double = 1000.0) =
        List(n) { Location("l$it", "Place $it", "City", "UP", "Mall", NetworkType.MALL, 2, pricePerDay = perDay) }

    @Test
    fun quoteRules() {
        val rules = PricingRules()
        // The duration's multiplier scales the subtotal; a duration without one prices at 1.0.
        assertEquals(2800.0, Pricing.quote(rules, places(1), 2, 15).subtotal, 0.0)
        assertEquals(2000.0, Pricing.quote(rules, places(1), 2, 25).subtotal, 0.0)

        // 100 days passes the 30- and 90-day tiers: the higher (5%) applies; 10 places take 5%, not 3%.
        val q = Pricing.quote(rules, places(10, 100.0), 100, 10)
        assertEquals(100_000.0, q.subtotal, 0.0)
        assertEquals(5.0, q.durationPercent, 0.0)
        assertEquals(5000.0, q.durationDiscount, 0.0)
        assertEquals(5000.0, q.locationDiscount, 0.0)
        // GST is 18% of what is left after both discounts.
        assertEquals(16_200.0, q.gst, 0.0)
        assertEquals(106_200.0, q.total, 0.0)

        // Discounts past 100% leave nothing to pay, not a negative total.
        val steep = rules.copy(durationDiscounts = listOf(DurationTier(1, 60.0)), locationDiscounts = listOf(LocationTier(1, 60.0)))
        val free = Pricing.quote(steep, places(1), 3, 10)
        assertEquals(0.0, free.gst, 0.0)
        assertEquals(0.0, free.total, 0.0)
    }
}
