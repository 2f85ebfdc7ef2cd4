/*
 * Holds a serializable snapshot of lead counts, the leads themselves, and a capture URL string.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

@Serializable
data class LeadsOverview(
    val total: Int,
    val newThisWeek: Int,
    val converted: Int,
    val followUpsDue: Int,
    val leads: List<Lead>,
    val captureUrl: String
)
