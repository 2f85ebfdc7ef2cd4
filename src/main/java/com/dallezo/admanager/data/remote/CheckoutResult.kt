/*
 * Carries checkout data decoded through kotlinx.serialization.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

/**
 * Missing campaignCode, testMode or keyId decode to their declared defaults.
 */
@Serializable
data class CheckoutResult(
    val campaignId: String,
    val campaignCode: String = "",
    val orderId: String,
    val amountPaise: Long,
    val testMode: Boolean = false,
    val keyId: String = "",
)
