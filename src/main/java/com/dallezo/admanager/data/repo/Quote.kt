package com.dallezo.admanager.data.repo

/** The result of a [Pricing.quote]. Amounts are in rupees for display. */
data class Quote(
    val subtotal: Double,
    val durationPercent: Double,
    val durationDiscount: Double,
    val locationPercent: Double,
    val locationDiscount: Double,
    val gstPercent: Double,
    val gst: Double,
    val total: Double,
) {
    /**
     * When the discounts exceed the subtotal, total is clamped at zero rather than following this
     * sum.
     */
    val discount: Double get() = durationDiscount + locationDiscount
}
