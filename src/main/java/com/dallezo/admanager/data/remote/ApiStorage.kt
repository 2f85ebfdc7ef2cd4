/*
 * Serializable storage counters; every field defaults to zero when missing from decoded input.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ApiStorage(
    val used: Long = 0L,
    val limit: Long = 0L,
    val available: Long = 0L,
    val count: Int = 0
)
