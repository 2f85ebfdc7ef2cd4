package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

/**
 * PaymentOrder — a Razorpay order: order id, amount in paise, currency and
 * key, plus the funded campaign id and the test-mode flag.
 */
@Serializable
data class PaymentOrder(
    val campaignId: String,
    val razorpayOrderId: String,
    val amountPaise: Long,
    val currency: String = "INR",
    val keyId: String = "",
    val testMode: Boolean = false
)
