package com.dallezo.admanager.ui.screens.create

/** Outcome of a campaign payment. */
sealed interface PaymentResult {
    /**
     * The payment reference may be null even on success.
     */
    data class Success(
        val campaignId: String, val campaignName: String,
        val amount: Double, val paymentId: String?,
    ) : PaymentResult

    /**
     * Failure still carries the amount; flags default to false, so a plain error is assumed unless
     * set.
     */
    data class Failure(
        val message: String, val amount: Double,
        val cancelled: Boolean = false,
        /** Whether the user should be pointed to support about this payment. */
        val needsSupport: Boolean = false,
        /** Payment reference, if one was issued. */
        val paymentId: String? = null,
    ) : PaymentResult
}
