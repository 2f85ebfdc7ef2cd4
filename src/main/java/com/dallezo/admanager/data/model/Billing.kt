/*
 * Holds one billing summary: payment totals, GST paid, latest payment, amount awaiting and
 * invoices.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

/**
 * Property names become the serialized keys, so renaming one changes the expected format.
 */
@Serializable
data class Billing(
    val totalPaid: Double,
    val successfulPayments: Int,
    val gstPaid: Double,
    val lastPayment: Double,
    val lastPaymentDate: String,
    val awaiting: Double,
    val invoices: List<Invoice>
)
