/*
 * Serializable payload tying a campaign and order to a payment id and signature.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class VerifyPaymentBody(
    val campaignId: String,
    val orderId: String,
    val razorpayPaymentId: String,
    val signature: String,
)
