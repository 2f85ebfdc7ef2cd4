/*
 * Serializable pair of a month string and the amount recorded for it.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MonthSpend(
    val month: String,
    val amount: Double,
)
